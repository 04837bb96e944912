/*
 * Holds a fixed table of public int constants, one per drawable name, that other code reads by
 * name and never changes at run time. The table has no methods, no instances and no mutable state,
 * so nothing here needs to be called in any order. Each field is a constant variable initialised
 * from a literal, so Java copies its value into every class that references it at compile time.
 * Fields are grouped by name prefix, and within most groups the values rise by one from field to
 * field. Nothing in the class ties related fields together; any pattern in the values holds only
 * as written.
 */
package com.huawei.hiclass.classroom.wbds;

/**
 * The '$' is a legal identifier character, so this is an ordinary top-level class named
 * R$drawable. Its binary name matches the one Java gives a member class drawable inside a class R
 * in this package, so the two cannot both be compiled into one output. Being final with only a
 * private constructor, it can be neither subclassed nor instantiated, and every field is read
 * statically, for example R$drawable.ic_save.
 */
public final class R$drawable {
    /**
     * 布局-el_gfw_rwb_preview.xml内部，背景
     */
    public static final int hiclassroom_el_gfw_rwb_preview_bg = 2131230879;

    /**
     * From abc_ab_share_pack_mtrl_alpha to the end of the class, each field's value is greater
     * than the one above it, so the table can be searched by value in declaration order. The first
     * field, hiclassroom_el_gfw_rwb_preview_bg at 2131230879, sits outside that order: its value
     * falls between hiclassroom_click_effect_background (2131230867) and hiclassroom_ic_delete
     * (2131230910). A lookup by value therefore has to check that field on its own.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    /**
     * Each _anim field is a separate constant from its base name, here 2131230732 against
     * 2131230731 for abc_btn_check_material. The radio pair below follows the same layout at
     * 2131230737 and 2131230738. The class holds no link between the two, so a caller that wants
     * the animated form has to name it.
     */
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * The _000 and _015 endings are part of the field names only; they are not indices, and no
     * code here builds a field name or value from them.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;

    /**
     * editor text
     */
    public static final int abc_edit_text_material = 2131230748;
    public static final int abc_ic_ab_back_material = 2131230749;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_voice_search_api_material = 2131230761;
    public static final int abc_item_background_holo_dark = 2131230762;
    public static final int abc_item_background_holo_light = 2131230763;
    public static final int abc_list_divider_material = 2131230764;
    public static final int abc_list_divider_mtrl_alpha = 2131230765;
    public static final int abc_list_focused_holo = 2131230766;
    public static final int abc_list_longpressed_holo = 2131230767;
    public static final int abc_list_pressed_holo_dark = 2131230768;
    public static final int abc_list_pressed_holo_light = 2131230769;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230770;
    public static final int abc_list_selector_background_transition_holo_light = 2131230771;
    public static final int abc_list_selector_disabled_holo_dark = 2131230772;
    public static final int abc_list_selector_disabled_holo_light = 2131230773;
    public static final int abc_list_selector_holo_dark = 2131230774;
    public static final int abc_list_selector_holo_light = 2131230775;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230776;
    public static final int abc_popup_background_mtrl_mult = 2131230777;
    public static final int abc_ratingbar_indicator_material = 2131230778;
    public static final int abc_ratingbar_material = 2131230779;
    public static final int abc_ratingbar_small_material = 2131230780;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230783;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230785;
    public static final int abc_seekbar_thumb_material = 2131230786;
    public static final int abc_seekbar_tick_mark_material = 2131230787;
    public static final int abc_seekbar_track_material = 2131230788;
    public static final int abc_spinner_mtrl_am_alpha = 2131230789;
    public static final int abc_spinner_textfield_background_material = 2131230790;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    /**
     * The hide and show pair are neighbours at 2131230814 and 2131230815. As with every pair in
     * this class, reading one gives no access to the other; each must be referenced by its own
     * name.
     */
    public static final int avd_hide_password = 2131230814;
    public static final int avd_show_password = 2131230815;
    /**
     * The checkbox group holds four values from 2131230817 to 2131230820: the two still states and
     * the two transitions between them, named by their start and end state. The radio group below
     * has the same four-field layout at 2131230821 to 2131230824.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230817;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230818;
    public static final int btn_checkbox_unchecked_mtrl = 2131230819;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230820;
    public static final int btn_radio_off_mtrl = 2131230821;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230822;
    public static final int btn_radio_on_mtrl = 2131230823;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230824;
    public static final int design_bottom_navigation_item_background = 2131230832;
    public static final int design_fab_background = 2131230833;

    /**
     * visible & unvisible pic
     */
    public static final int design_ic_visibility = 2131230834;
    /**
     * Three sets of visibility-named fields carry different values: design_ic_visibility and
     * design_ic_visibility_off (2131230834, 2131230835), hwedittext_ic_visibility_password and its
     * _off form (2131231287, 2131231286), and ic_visible and ic_unvisible (2131231544,
     * 2131231543). Swapping one set for another changes the value passed on.
     */
    public static final int design_ic_visibility_off = 2131230835;
    public static final int design_password_eye = 2131230836;
    public static final int design_snackbar_background = 2131230837;
    /**
     * Eight emui_ divider fields run from 2131230839 to 2131230846. Each named variant is followed
     * at the next value by its _dark twin; for example emui_horizontal_divider is 2131230843 and
     * emui_horizontal_divider_dark is 2131230844.
     */
    public static final int emui_horizontal_bolded_divider = 2131230839;
    public static final int emui_horizontal_bolded_divider_dark = 2131230840;
    public static final int emui_horizontal_bolded_divider_no_padding = 2131230841;
    public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131230842;
    public static final int emui_horizontal_divider = 2131230843;
    public static final int emui_horizontal_divider_dark = 2131230844;
    public static final int emui_horizontal_divider_nopadding = 2131230845;
    public static final int emui_horizontal_divider_nopadding_dark = 2131230846;
    public static final int gradient_color_background = 2131230848;
    /**
     * The hiclassroom_ fields are spread widely in value, from 2131230857 to 2131231105, with
     * other prefixes' values falling between them. Their order in the class reflects the ascending
     * values rather than any grouping by feature.
     */
    public static final int hiclassroom_bind_phone_dialog_corner_bg = 2131230857;
    public static final int hiclassroom_click_background_selector = 2131230866;
    public static final int hiclassroom_click_effect_background = 2131230867;

    /**
     * 删除
     */
    public static final int hiclassroom_ic_delete = 2131230910;

    /**
     * 编辑
     */
    public static final int hiclassroom_ic_edit = 2131230920;
    /**
     * hiclassroom_ic_exit_edit (2131230922) is a separate value from hiclassroom_ic_edit
     * (2131230920). Likewise hiclassroom_menu_print (2131230978) differs from hiclassroom_ic_print
     * (2131230939), so the menu and icon forms are not interchangeable.
     */
    public static final int hiclassroom_ic_exit_edit = 2131230922;
    public static final int hiclassroom_ic_print = 2131230939;
    public static final int hiclassroom_ic_rename = 2131230945;
    /**
     * The toolbar forms are distinct from the plain icons of the same action:
     * hiclassroom_ic_toolbar_delete is 2131230953 while hiclassroom_ic_delete is 2131230910, and
     * hiclassroom_ic_toolbar_rename is 2131230954 while hiclassroom_ic_rename is 2131230945.
     */
    public static final int hiclassroom_ic_toolbar_delete = 2131230953;
    public static final int hiclassroom_ic_toolbar_rename = 2131230954;

    /**
     * 打印
     */
    public static final int hiclassroom_menu_print = 2131230978;

    /**
     * 翻页
     */
    public static final int hiclassroom_page_arrow_bg_selector = 2131230992;
    public static final int hiclassroom_press_background_selector = 2131230996;
    /**
     * The plain and _white history icons are adjacent values, 2131231046 and 2131231047.
     * hiclassroom_tool_ic_whiteboard, at 2131231095, is a different constant again.
     */
    public static final int hiclassroom_tool_ic_history_whiteboard = 2131231046;
    public static final int hiclassroom_tool_ic_history_whiteboard_white = 2131231047;
    public static final int hiclassroom_tool_ic_whiteboard = 2131231095;
    public static final int hiclassroom_whiteboard_page_background = 2131231104;
    public static final int hiclassroom_whiteboard_preview_rect = 2131231105;
    /**
     * Twelve fields run from 2131231119 to 2131231130, each base name followed directly by its
     * _dark form. For example, divider_horizontal is 2131231119 and divider_horizontal_dark is
     * 2131231120. This layout holds only as the values are written here, so code should look up a
     * dark variant by name rather than by adding one.
     */
    public static final int hwbottomnavigationview_divider_horizontal = 2131231119;
    public static final int hwbottomnavigationview_divider_horizontal_dark = 2131231120;
    public static final int hwbottomnavigationview_divider_vertical = 2131231121;
    public static final int hwbottomnavigationview_divider_vertical_dark = 2131231122;
    public static final int hwbottomnavigationview_item_background_focus = 2131231123;
    public static final int hwbottomnavigationview_item_background_focus_dark = 2131231124;
    public static final int hwbottomnavigationview_item_background_hovered_or_pressed = 2131231125;
    public static final int hwbottomnavigationview_item_background_hovered_or_pressed_dark = 2131231126;
    public static final int hwbottomnavigationview_item_background_press = 2131231127;
    public static final int hwbottomnavigationview_item_background_press_dark = 2131231128;
    public static final int hwbottomnavigationview_item_background_selector = 2131231129;
    public static final int hwbottomnavigationview_item_background_selector_dark = 2131231130;

    /**
     * 通用button
     */
    public static final int hwbutton_default_emui = 2131231135;
    /**
     * The hwbutton_ fields form four families (default, default_small, emphasize, emphasize_small)
     * of twelve values each, from 2131231135 to 2131231182. The same member sits twelve apart from
     * one family to the next: _emui_drawable is 2131231140, 2131231152, 2131231164 and 2131231176.
     * Adding or removing a member in one family breaks that stride for every family after it.
     */
    public static final int hwbutton_default_emui_dark = 2131231136;
    public static final int hwbutton_default_emui_disable_drawable = 2131231137;
    public static final int hwbutton_default_emui_disable_drawable_dark = 2131231138;
    public static final int hwbutton_default_emui_disable_drawable_translucent = 2131231139;
    public static final int hwbutton_default_emui_drawable = 2131231140;
    public static final int hwbutton_default_emui_drawable_dark = 2131231141;
    public static final int hwbutton_default_emui_drawable_translucent = 2131231142;
    public static final int hwbutton_default_emui_pressed_layer = 2131231143;
    public static final int hwbutton_default_emui_pressed_layer_dark = 2131231144;
    public static final int hwbutton_default_emui_pressed_layer_translucent = 2131231145;
    public static final int hwbutton_default_emui_translucent = 2131231146;
    public static final int hwbutton_default_small_emui = 2131231147;
    public static final int hwbutton_default_small_emui_dark = 2131231148;
    public static final int hwbutton_default_small_emui_disable_drawable = 2131231149;
    public static final int hwbutton_default_small_emui_disable_drawable_dark = 2131231150;
    public static final int hwbutton_default_small_emui_disable_drawable_translucent = 2131231151;
    public static final int hwbutton_default_small_emui_drawable = 2131231152;
    public static final int hwbutton_default_small_emui_drawable_dark = 2131231153;
    public static final int hwbutton_default_small_emui_drawable_translucent = 2131231154;
    public static final int hwbutton_default_small_emui_pressed_layer = 2131231155;
    public static final int hwbutton_default_small_emui_pressed_layer_dark = 2131231156;
    public static final int hwbutton_default_small_emui_pressed_layer_translucent = 2131231157;
    public static final int hwbutton_default_small_emui_translucent = 2131231158;
    public static final int hwbutton_emphasize_emui = 2131231159;
    public static final int hwbutton_emphasize_emui_dark = 2131231160;
    public static final int hwbutton_emphasize_emui_disable_drawable = 2131231161;
    public static final int hwbutton_emphasize_emui_disable_drawable_dark = 2131231162;
    public static final int hwbutton_emphasize_emui_disable_drawable_translucent = 2131231163;
    public static final int hwbutton_emphasize_emui_drawable = 2131231164;
    public static final int hwbutton_emphasize_emui_drawable_dark = 2131231165;
    public static final int hwbutton_emphasize_emui_drawable_translucent = 2131231166;
    public static final int hwbutton_emphasize_emui_pressed_layer = 2131231167;
    public static final int hwbutton_emphasize_emui_pressed_layer_dark = 2131231168;
    public static final int hwbutton_emphasize_emui_pressed_layer_translucent = 2131231169;
    public static final int hwbutton_emphasize_emui_translucent = 2131231170;
    public static final int hwbutton_emphasize_small_emui = 2131231171;
    public static final int hwbutton_emphasize_small_emui_dark = 2131231172;
    public static final int hwbutton_emphasize_small_emui_disable_drawable = 2131231173;
    public static final int hwbutton_emphasize_small_emui_disable_drawable_dark = 2131231174;
    public static final int hwbutton_emphasize_small_emui_disable_drawable_translucent = 2131231175;
    public static final int hwbutton_emphasize_small_emui_drawable = 2131231176;
    public static final int hwbutton_emphasize_small_emui_drawable_dark = 2131231177;
    public static final int hwbutton_emphasize_small_emui_drawable_translucent = 2131231178;
    public static final int hwbutton_emphasize_small_emui_pressed_layer = 2131231179;
    public static final int hwbutton_emphasize_small_emui_pressed_layer_dark = 2131231180;
    public static final int hwbutton_emphasize_small_emui_pressed_layer_translucent = 2131231181;
    public static final int hwbutton_emphasize_small_emui_translucent = 2131231182;
    /**
     * The borderless selector and its _dark form follow the four families at 2131231183 and
     * 2131231184. The three text button fields that close the group run from 2131231185 to
     * 2131231187, and only the pressed state has a _dark form.
     */
    public static final int hwbutton_selector_borderless_emui = 2131231183;
    public static final int hwbutton_selector_borderless_emui_dark = 2131231184;
    public static final int hwbutton_text_btn_default = 2131231185;
    public static final int hwbutton_text_btn_pressed = 2131231186;
    public static final int hwbutton_text_btn_pressed_dark = 2131231187;
    /**
     * The hwedittext_ group runs from 2131231263 to 2131231293 without a skipped value. Most
     * entries are followed at the next value by a _dark form: _bg_error is 2131231263 and
     * _bg_error_dark is 2131231264.
     */
    public static final int hwedittext_bg_error = 2131231263;
    public static final int hwedittext_bg_error_dark = 2131231264;
    public static final int hwedittext_bg_error_press = 2131231265;
    public static final int hwedittext_bg_error_press_dark = 2131231266;
    public static final int hwedittext_bubble = 2131231267;
    public static final int hwedittext_bubble_dark = 2131231268;
    public static final int hwedittext_bubble_error = 2131231269;
    public static final int hwedittext_bubble_error_dark = 2131231270;
    public static final int hwedittext_cursor = 2131231271;
    public static final int hwedittext_default_bubble_emui = 2131231272;
    public static final int hwedittext_default_bubble_emui_dark = 2131231273;
    public static final int hwedittext_default_bubble_press_emui = 2131231274;
    public static final int hwedittext_default_bubble_press_emui_dark = 2131231275;
    public static final int hwedittext_default_linear_actived_emui = 2131231276;
    public static final int hwedittext_default_linear_actived_emui_dark = 2131231277;
    public static final int hwedittext_default_linear_emui = 2131231278;
    public static final int hwedittext_default_linear_emui_dark = 2131231279;
    public static final int hwedittext_default_linear_error_emui = 2131231280;
    public static final int hwedittext_default_linear_error_emui_dark = 2131231281;
    public static final int hwedittext_default_linear_press_emui = 2131231282;
    public static final int hwedittext_default_linear_press_emui_dark = 2131231283;
    public static final int hwedittext_error_linear_press_emui = 2131231284;
    public static final int hwedittext_error_linear_press_emui_dark = 2131231285;
    /**
     * In this pair the _off form has the lower value, 2131231286, and the on form follows at
     * 2131231287. That reverses the order used by design_ic_visibility and
     * design_ic_visibility_off above.
     */
    public static final int hwedittext_ic_visibility_off_password = 2131231286;
    public static final int hwedittext_ic_visibility_password = 2131231287;
    public static final int hwedittext_icon_res_hot_bubble = 2131231288;
    public static final int hwedittext_icon_res_hot_linear = 2131231289;
    public static final int hwedittext_linear = 2131231290;
    public static final int hwedittext_linear_dark = 2131231291;
    public static final int hwedittext_linear_error = 2131231292;
    public static final int hwedittext_linear_error_dark = 2131231293;
    /**
     * Six hwid_auth_button_ fields sit together at 2131231297 through 2131231302, covering the
     * background plus normal, white and round variants. The round set has black, normal and white
     * members.
     */
    public static final int hwid_auth_button_background = 2131231297;
    public static final int hwid_auth_button_normal = 2131231298;
    public static final int hwid_auth_button_round_black = 2131231299;
    public static final int hwid_auth_button_round_normal = 2131231300;
    public static final int hwid_auth_button_round_white = 2131231301;
    public static final int hwid_auth_button_white = 2131231302;
    /**
     * Five progress bar fields, whose values are not consecutive: 2131231320, 2131231323,
     * 2131231324, 2131231327 and 2131231331. Only the horizontal drawable has a _dark form.
     */
    public static final int hwprogressbar_bg_emui = 2131231320;

    /**
     * 水平
     */
    public static final int hwprogressbar_horizontal_emui = 2131231323;
    public static final int hwprogressbar_horizontal_emui_dark = 2131231324;
    public static final int hwprogressbar_primary_emui = 2131231327;
    public static final int hwprogressbar_secondary_emui = 2131231331;
    /**
     * The hwsubtab_ fields run from 2131231424 to 2131231437. Most items come as a base, _dark and
     * _translucent triple in that order; for example item_focus is 2131231425, then 2131231426 and
     * 2131231427. The imagespan and underline fields have no variants.
     */
    public static final int hwsubtab_imagespan = 2131231424;
    public static final int hwsubtab_item_focus = 2131231425;
    public static final int hwsubtab_item_focus_dark = 2131231426;
    public static final int hwsubtab_item_focus_translucent = 2131231427;
    public static final int hwsubtab_item_hovered_or_pressed = 2131231428;
    public static final int hwsubtab_item_hovered_or_pressed_dark = 2131231429;
    public static final int hwsubtab_item_hovered_or_pressed_translucent = 2131231430;
    public static final int hwsubtab_item_shape = 2131231431;
    public static final int hwsubtab_item_shape_dark = 2131231432;
    public static final int hwsubtab_item_shape_translucent = 2131231433;
    public static final int hwsubtab_selector_item_bg = 2131231434;
    public static final int hwsubtab_selector_item_bg_dark = 2131231435;
    public static final int hwsubtab_selector_item_bg_translucent = 2131231436;
    public static final int hwsubtab_underline = 2131231437;
    /**
     * The fifteen hwtoggle_ fields make five triples of base, _dark and _translucent at
     * consecutive values. For instance, checked_bg is 2131231481, checked_bg_dark 2131231482 and
     * checked_bg_translucent 2131231483. The selector triple closes the group at 2131231493 to
     * 2131231495.
     */
    public static final int hwtoggle_checked_bg = 2131231481;
    public static final int hwtoggle_checked_bg_dark = 2131231482;
    public static final int hwtoggle_checked_bg_translucent = 2131231483;
    public static final int hwtoggle_checked_disable_bg = 2131231484;
    public static final int hwtoggle_checked_disable_bg_dark = 2131231485;
    public static final int hwtoggle_checked_disable_bg_translucent = 2131231486;
    public static final int hwtoggle_normal_bg = 2131231487;
    public static final int hwtoggle_normal_bg_dark = 2131231488;
    public static final int hwtoggle_normal_bg_translucent = 2131231489;
    public static final int hwtoggle_normal_disable_bg = 2131231490;
    public static final int hwtoggle_normal_disable_bg_dark = 2131231491;
    public static final int hwtoggle_normal_disable_bg_translucent = 2131231492;
    public static final int hwtoggle_selector_bg = 2131231493;
    public static final int hwtoggle_selector_bg_dark = 2131231494;
    public static final int hwtoggle_selector_bg_translucent = 2131231495;
    public static final int ic_calendar_black_24dp = 2131231498;
    public static final int ic_clear_black_24dp = 2131231505;
    public static final int ic_edit_black_24dp = 2131231508;
    /**
     * The ic_hiclass_ fields are not contiguous: cancel is 2131231509 and ok is 2131231516, with
     * picture, rename and zoom following at 2131231517 to 2131231519. ic_hiclass_rename is a
     * separate value from hiclassroom_ic_rename.
     */
    public static final int ic_hiclass_cancel = 2131231509;
    public static final int ic_hiclass_ok = 2131231516;
    public static final int ic_hiclass_picture = 2131231517;
    public static final int ic_hiclass_rename = 2131231518;
    public static final int ic_hiclass_zoom = 2131231519;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231521;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231522;
    public static final int ic_menu_arrow_down_black_24dp = 2131231524;
    public static final int ic_menu_arrow_up_black_24dp = 2131231525;
    public static final int ic_mtrl_checked_circle = 2131231526;
    public static final int ic_mtrl_chip_checked_black = 2131231527;
    public static final int ic_mtrl_chip_checked_circle = 2131231528;
    public static final int ic_mtrl_chip_close_circle = 2131231529;
    public static final int ic_public_arrow_down = 2131231530;
    public static final int ic_public_arrow_up = 2131231531;
    /**
     * ic_save is 2131231535. The two screenshot icons, plain and _black, are 2131231536 and
     * 2131231537, both distinct from wbdshare_ic_wbd_screenshot further down.
     */
    public static final int ic_save = 2131231535;
    public static final int ic_screenshot = 2131231536;
    public static final int ic_screenshot_black = 2131231537;

    /**
     * 不可见
     */
    public static final int ic_unvisible = 2131231543;

    /**
     * 可见
     */
    public static final int ic_visible = 2131231544;

    /**
     * 截屏
     */
    public static final int left_down_screenshot_preview_bg = 2131231597;
    /**
     * The mtrl_ fields run from 2131231599 to 2131231607. Only the popup menu background has a
     * _dark form, at 2131231606.
     */
    public static final int mtrl_dialog_background = 2131231599;
    public static final int mtrl_dropdown_arrow = 2131231600;
    public static final int mtrl_ic_arrow_drop_down = 2131231601;
    public static final int mtrl_ic_arrow_drop_up = 2131231602;
    public static final int mtrl_ic_cancel = 2131231603;
    public static final int mtrl_ic_error = 2131231604;
    public static final int mtrl_popupmenu_background = 2131231605;
    public static final int mtrl_popupmenu_background_dark = 2131231606;
    public static final int mtrl_tabs_default_indicator = 2131231607;
    public static final int navigation_empty_icon = 2131231608;
    /**
     * Twelve notification-named fields share consecutive values from 2131231609 to 2131231620.
     * Their names pair _low and _normal backgrounds with _pressed states.
     */
    public static final int notification_action_background = 2131231609;
    public static final int notification_bg = 2131231610;
    public static final int notification_bg_low = 2131231611;
    public static final int notification_bg_low_normal = 2131231612;
    public static final int notification_bg_low_pressed = 2131231613;
    public static final int notification_bg_normal = 2131231614;
    public static final int notification_bg_normal_pressed = 2131231615;
    public static final int notification_icon_background = 2131231616;
    public static final int notification_template_icon_bg = 2131231617;
    public static final int notification_template_icon_low_bg = 2131231618;
    public static final int notification_tile_bg = 2131231619;
    public static final int notify_panel_notification_icon_bg = 2131231620;
    public static final int outline_black = 2131231621;
    public static final int selector_toolbar_icon = 2131231641;
    public static final int test_custom_background = 2131231642;
    public static final int tooltip_frame_dark = 2131231643;
    public static final int tooltip_frame_light = 2131231644;
    /**
     * Four upsdk_ fields, three for cancel and one for a download background, are consecutive at
     * 2131231645 through 2131231648.
     */
    public static final int upsdk_cancel_bg = 2131231645;
    public static final int upsdk_cancel_normal = 2131231646;
    public static final int upsdk_cancel_pressed_bg = 2131231647;
    public static final int upsdk_third_download_bg = 2131231648;
    /**
     * The wbdshare_ fields run from here to the end of the class with no value skipped, 2131231650
     * up to 2131231770. A value in that range belongs to exactly one wbdshare_ field.
     */
    public static final int wbdshare_anchor_point_64px = 2131231650;
    /**
     * The delete background has a base, a normal, a press and a selector form, at 2131231651
     * through 2131231654.
     */
    public static final int wbdshare_bg_delete = 2131231651;
    public static final int wbdshare_bg_delete_normal = 2131231652;
    public static final int wbdshare_bg_delete_press = 2131231653;
    public static final int wbdshare_bg_delete_selector = 2131231654;

    /**
     * 画笔颜色 背景
     */
    public static final int wbdshare_btn_menu_color = 2131231655;
    /**
     * The numbered menu colours sit one above the base for each step: _n equals 2131231655 plus n.
     * For example, wbdshare_btn_menu_color_3 is 2131231655 + 3 = 2131231658. The sequence stops at
     * _7, and nothing here checks an index outside 1 to 7.
     */
    public static final int wbdshare_btn_menu_color_1 = 2131231656;
    public static final int wbdshare_btn_menu_color_2 = 2131231657;
    public static final int wbdshare_btn_menu_color_3 = 2131231658;
    public static final int wbdshare_btn_menu_color_4 = 2131231659;
    public static final int wbdshare_btn_menu_color_5 = 2131231660;
    public static final int wbdshare_btn_menu_color_6 = 2131231661;
    public static final int wbdshare_btn_menu_color_7 = 2131231662;
    public static final int wbdshare_edit_corner_cursor = 2131231663;
    public static final int wbdshare_el_fragment_wbds_bg = 2131231664;
    /**
     * The eraser group mixes plain icons (erase, erase_clear, erase_pixel, erase_strokes) with a
     * selector and a text colour, at 2131231665 to 2131231670. These are separate values from the
     * wbdshare_ic_hiclass_eraser_ menu icons below.
     */
    public static final int wbdshare_erase = 2131231665;
    public static final int wbdshare_erase_clear = 2131231666;
    public static final int wbdshare_erase_pixel = 2131231667;
    public static final int wbdshare_erase_selector = 2131231668;
    public static final int wbdshare_erase_strokes = 2131231669;
    public static final int wbdshare_erase_text_color = 2131231670;
    /**
     * The five eraser stroke selectors are 2131231670 plus their number: _1 is 2131231671 and _5
     * is 2131231675. The pen stroke selectors follow the same layout at 2131231759 to 2131231763.
     */
    public static final int wbdshare_eraser_stroke_selector_1 = 2131231671;
    public static final int wbdshare_eraser_stroke_selector_2 = 2131231672;
    public static final int wbdshare_eraser_stroke_selector_3 = 2131231673;
    public static final int wbdshare_eraser_stroke_selector_4 = 2131231674;
    public static final int wbdshare_eraser_stroke_selector_5 = 2131231675;
    public static final int wbdshare_graffiti_tool_bg = 2131231676;
    public static final int wbdshare_graffiti_tool_common_bg = 2131231677;
    public static final int wbdshare_ic_back = 2131231678;
    public static final int wbdshare_ic_cancel = 2131231679;
    public static final int wbdshare_ic_clear_paint = 2131231680;
    public static final int wbdshare_ic_clear_paint_enabled = 2131231681;
    /**
     * Each plain eraser stroke icon n is 2131231681 + n, and its _select_ twin is five higher at
     * 2131231686 + n. For example, stroke_3 is 2131231684 and stroke_select_3 is 2131231689. The
     * offset of five equals the group size, so it holds only while both runs keep five members.
     */
    public static final int wbdshare_ic_eraser_stroke_1 = 2131231682;
    public static final int wbdshare_ic_eraser_stroke_2 = 2131231683;
    public static final int wbdshare_ic_eraser_stroke_3 = 2131231684;
    public static final int wbdshare_ic_eraser_stroke_4 = 2131231685;
    public static final int wbdshare_ic_eraser_stroke_5 = 2131231686;
    public static final int wbdshare_ic_eraser_stroke_select_1 = 2131231687;
    public static final int wbdshare_ic_eraser_stroke_select_2 = 2131231688;
    public static final int wbdshare_ic_eraser_stroke_select_3 = 2131231689;
    public static final int wbdshare_ic_eraser_stroke_select_4 = 2131231690;
    public static final int wbdshare_ic_eraser_stroke_select_5 = 2131231691;

    /**
     * gallery color
     */
    public static final int wbdshare_ic_gallery_edit_color_1 = 2131231692;
    /**
     * Each selected gallery colour is seven above its plain form, the size of the run. Plain
     * colour n is 2131231691 + n and selected n is 2131231698 + n; for example, colour_4 is
     * 2131231695 and selected_4 is 2131231702.
     */
    public static final int wbdshare_ic_gallery_edit_color_2 = 2131231693;
    public static final int wbdshare_ic_gallery_edit_color_3 = 2131231694;
    public static final int wbdshare_ic_gallery_edit_color_4 = 2131231695;
    public static final int wbdshare_ic_gallery_edit_color_5 = 2131231696;
    public static final int wbdshare_ic_gallery_edit_color_6 = 2131231697;
    public static final int wbdshare_ic_gallery_edit_color_7 = 2131231698;
    public static final int wbdshare_ic_gallery_edit_color_selected_1 = 2131231699;
    public static final int wbdshare_ic_gallery_edit_color_selected_2 = 2131231700;
    public static final int wbdshare_ic_gallery_edit_color_selected_3 = 2131231701;
    public static final int wbdshare_ic_gallery_edit_color_selected_4 = 2131231702;
    public static final int wbdshare_ic_gallery_edit_color_selected_5 = 2131231703;
    public static final int wbdshare_ic_gallery_edit_color_selected_6 = 2131231704;
    public static final int wbdshare_ic_gallery_edit_color_selected_7 = 2131231705;

    /**
     * 橡皮 Menu eraser_pixel 选中
     */
    public static final int wbdshare_ic_hiclass_eraser_pixel = 2131231706;

    /**
     * 橡皮 Menu eraser_pixel 未选中
     */
    public static final int wbdshare_ic_hiclass_eraser_pixel_off = 2131231707;

    /**
     * 橡皮 Menu eraser_strokes 选中
     */
    public static final int wbdshare_ic_hiclass_eraser_strokes = 2131231708;

    /**
     * 橡皮 Menu eraser_strokes 未选中
     */
    public static final int wbdshare_ic_hiclass_eraser_strokes_off = 2131231709;
    /**
     * wbdshare_ic_jt_back (2131231710) is a separate value from wbdshare_ic_back (2131231678).
     */
    public static final int wbdshare_ic_jt_back = 2131231710;

    /**
     * stroke
     */
    public static final int wbdshare_ic_pen_stroke_1 = 2131231711;
    /**
     * The pen stroke icons mirror the eraser stroke layout with a stride of five: pen_stroke_2 is
     * 2131231712 and pen_stroke_select_2 is 2131231717.
     */
    public static final int wbdshare_ic_pen_stroke_2 = 2131231712;
    public static final int wbdshare_ic_pen_stroke_3 = 2131231713;
    public static final int wbdshare_ic_pen_stroke_4 = 2131231714;
    public static final int wbdshare_ic_pen_stroke_5 = 2131231715;
    public static final int wbdshare_ic_pen_stroke_select_1 = 2131231716;
    public static final int wbdshare_ic_pen_stroke_select_2 = 2131231717;
    public static final int wbdshare_ic_pen_stroke_select_3 = 2131231718;
    public static final int wbdshare_ic_pen_stroke_select_4 = 2131231719;
    public static final int wbdshare_ic_pen_stroke_select_5 = 2131231720;
    public static final int wbdshare_ic_radius_shadow_shape = 2131231721;
    /**
     * The rubber icons are numbered from 0, unlike the other numbered wbdshare_ sets, which start
     * at 1: _0 is 2131231722 and _1 is 2131231723.
     */
    public static final int wbdshare_ic_rubber_0 = 2131231722;
    public static final int wbdshare_ic_rubber_1 = 2131231723;
    /**
     * Four svg-named fields: delete and delete_drag, then normal and press, at 2131231724 through
     * 2131231727.
     */
    public static final int wbdshare_ic_svg_delete = 2131231724;
    public static final int wbdshare_ic_svg_delete_drag = 2131231725;
    public static final int wbdshare_ic_svg_normal = 2131231726;
    public static final int wbdshare_ic_svg_press = 2131231727;
    /**
     * The tool up and down icons are adjacent, with down at the lower value, 2131231728, and up at
     * 2131231729.
     */
    public static final int wbdshare_ic_tool_down = 2131231728;
    public static final int wbdshare_ic_tool_up = 2131231729;
    /**
     * The erase-all fields form a trio of icon, _disable and _selector at 2131231730 to
     * 2131231732. The screenshot trio below repeats that order at 2131231736 to 2131231738.
     */
    public static final int wbdshare_ic_wbd_eraseall = 2131231730;
    public static final int wbdshare_ic_wbd_eraseall_disable = 2131231731;
    public static final int wbdshare_ic_wbd_eraseall_selector = 2131231732;

    /**
     * 小白板，全屏
     */
    public static final int wbdshare_ic_wbd_fullscreen = 2131231733;
    /**
     * The _drag form of fullscreen follows it at 2131231734, and min_resize at 2131231735 is a
     * separate icon rather than a variant.
     */
    public static final int wbdshare_ic_wbd_fullscreen_drag = 2131231734;
    public static final int wbdshare_ic_wbd_min_resize = 2131231735;
    public static final int wbdshare_ic_wbd_screenshot = 2131231736;
    public static final int wbdshare_ic_wbd_screenshot_disable = 2131231737;
    public static final int wbdshare_ic_wbd_screenshot_selector = 2131231738;
    public static final int wbdshare_ic_wbd_thumnail = 2131231739;
    /**
     * The wbsr_ icons run from 2131231740 to 2131231746. Next and prev are each followed by a
     * _disable form: next 2131231742 and 2131231743, prev 2131231744 and 2131231745.
     */
    public static final int wbdshare_ic_wbsr_close = 2131231740;
    public static final int wbdshare_ic_wbsr_delete = 2131231741;
    public static final int wbdshare_ic_wbsr_next = 2131231742;
    public static final int wbdshare_ic_wbsr_next_disable = 2131231743;
    public static final int wbdshare_ic_wbsr_prev = 2131231744;
    public static final int wbdshare_ic_wbsr_prev_disable = 2131231745;
    public static final int wbdshare_ic_wbsr_save = 2131231746;

    /**
     * 全屏背景
     */
    public static final int wbdshare_iv_screen_bg_phone = 2131231747;
    /**
     * The wbsr background and its _phone form are adjacent at 2131231748 and 2131231749.
     * wbdshare_iv_screen_bg_phone, just above at 2131231747, has no plain counterpart here.
     */
    public static final int wbdshare_iv_wbsr_bg = 2131231748;
    public static final int wbdshare_iv_wbsr_bg_phone = 2131231749;
    public static final int wbdshare_mgmt_detail_bg = 2131231750;
    public static final int wbdshare_no_records = 2131231751;
    public static final int wbdshare_page_arrow_bg = 2131231752;

    /**
     * 上下页，选中效果
     */
    public static final int wbdshare_page_next_selector = 2131231753;
    /**
     * The previous selector is one above the next selector, 2131231754 against 2131231753. Both
     * differ from hiclassroom_page_arrow_bg_selector (2131230992) and wbdshare_page_arrow_bg
     * (2131231752).
     */
    public static final int wbdshare_page_previous_selector = 2131231754;
    /**
     * The pbd01 background and its _phone form are adjacent at 2131231755 and 2131231756.
     */
    public static final int wbdshare_pbd01_bg = 2131231755;
    public static final int wbdshare_pbd01_bg_phone = 2131231756;
    public static final int wbdshare_pen_bg = 2131231757;

    /**
     * 画笔颜色
     */
    public static final int wbdshare_pen_color = 2131231758;
    /**
     * The pen stroke selectors equal 2131231758 plus their number, so _1 is 2131231759. That base,
     * 2131231758, is wbdshare_pen_color itself, which sits directly above them.
     */
    public static final int wbdshare_pen_stroke_selector_1 = 2131231759;
    public static final int wbdshare_pen_stroke_selector_2 = 2131231760;
    public static final int wbdshare_pen_stroke_selector_3 = 2131231761;
    public static final int wbdshare_pen_stroke_selector_4 = 2131231762;
    public static final int wbdshare_pen_stroke_selector_5 = 2131231763;
    /**
     * Record list fields, the item and thumbnail backgrounds, are at 2131231764 and 2131231765.
     * They are separate from wbdshare_no_records (2131231751) and wbdshare_mgmt_detail_bg
     * (2131231750).
     */
    public static final int wbdshare_record_item_bg = 2131231764;
    public static final int wbdshare_record_thumbnail_bg = 2131231765;
    public static final int wbdshare_rwb_min_popup_bg = 2131231766;
    public static final int wbdshare_small_tag_bg = 2131231767;
    public static final int wbdshare_small_tag_divider = 2131231768;
    /**
     * wbdshare_toast_bg (2131231769) and wbdshare_wbsr_mgmt_bg (2131231770) close the ascending
     * run, and 2131231770 is the highest value in the class.
     */
    public static final int wbdshare_toast_bg = 2131231769;
    public static final int wbdshare_wbsr_mgmt_bg = 2131231770;

    /**
     * With the private constructor as the only constructor, no code outside this class can create
     * an instance, and final already rules out subclassing. All access goes through the static
     * fields.
     */
    private R$drawable() {}
}
