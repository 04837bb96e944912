/*
 * Maps each drawable name to a fixed int value, so other code can refer to a drawable by a symbol
 * instead of a bare literal. Every field but one is a compile-time constant that javac copies into
 * each class that reads it, so those reads never load this class, and a changed value reaches
 * callers only after they are recompiled. The single exception,
 * hiclassroom_bind_phone_dialog_corner_bg, is a blank final assigned in the static block, so
 * reading it loads and initializes this class and returns whatever that block stored. Values rise
 * strictly in declaration order from 2131230728 to 2131231648, so no two fields share a value.
 */
package com.huawei.hiclass.businessdelivery;

/**
 * Holds constants only: the class is final and its one constructor is private, so it can be
 * neither subclassed nor instantiated from outside, and every member is read statically.
 */
public final class R$drawable {
    /**
     * Lowest value in the class; the whole range 2131230728 to 2131231648 lies below the view IDs
     * in R$id, which start at 2131361807, so a drawable value here can never equal an ID value
     * there.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    /**
     * A name that extends an earlier one sorts directly after it and takes the next value:
     * abc_btn_check_material is 2131230731 and this one is 2131230732.
     */
    public static final int abc_btn_check_material_anim = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    /**
     * Numeric suffixes in names are labels, not offsets: 00001 and 00012 differ by 11, but the two
     * values, 2131230741 and 2131230742, differ by 1.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;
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
    /**
     * Values are not contiguous: abc_spinner_textfield_background_material is 2131230790 and this
     * one is 2131230793, a step of 3, so a drawable's value must never be computed by adding an
     * offset to a neighbouring field; always name the field itself.
     */
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    /**
     * Another gap: abc_text_cursor_material is 2131230797 and this is 2131230801, a step of 4,
     * even though the two names are listed next to each other.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    /**
     * The btn_ entries start 11 above abc_vector_test (2131230806 to 2131230817), then run
     * consecutively through 2131230824.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230817;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230818;
    public static final int btn_checkbox_unchecked_mtrl = 2131230819;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230820;
    public static final int btn_radio_off_mtrl = 2131230821;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230822;
    public static final int btn_radio_on_mtrl = 2131230823;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230824;
    /**
     * The eight divider entries run consecutively from 2131230839 to 2131230846, each _dark name
     * right after its plain twin; that pairing comes only from name order, so code should not
     * derive a dark value by adding 1.
     */
    public static final int emui_horizontal_bolded_divider = 2131230839;
    public static final int emui_horizontal_bolded_divider_dark = 2131230840;
    public static final int emui_horizontal_bolded_divider_no_padding = 2131230841;
    public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131230842;
    public static final int emui_horizontal_divider = 2131230843;
    public static final int emui_horizontal_divider_dark = 2131230844;
    public static final int emui_horizontal_divider_nopadding = 2131230845;
    public static final int emui_horizontal_divider_nopadding_dark = 2131230846;
    /**
     * Blank final with no initializer, given its value in the static block below. Because it is
     * not a constant expression, it cannot be used as a switch case label or an annotation value,
     * its reads are real field accesses that trigger class initialization, and deleting the static
     * assignment makes the class fail to compile.
     */
    public static final int hiclassroom_bind_phone_dialog_corner_bg;
    /**
     * Jumps 278 above the static-block value 2131230857 to 2131231135; the hwbutton_ entries then
     * run one apart up to 2131231187.
     */
    public static final int hwbutton_default_emui = 2131231135;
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
    public static final int hwbutton_selector_borderless_emui = 2131231183;
    public static final int hwbutton_selector_borderless_emui_dark = 2131231184;
    public static final int hwbutton_text_btn_default = 2131231185;
    public static final int hwbutton_text_btn_pressed = 2131231186;
    public static final int hwbutton_text_btn_pressed_dark = 2131231187;
    /**
     * Six consecutive values, 2131231297 to 2131231302, one per hwid_auth_button_ name in name
     * order.
     */
    public static final int hwid_auth_button_background = 2131231297;
    public static final int hwid_auth_button_normal = 2131231298;
    public static final int hwid_auth_button_round_black = 2131231299;
    public static final int hwid_auth_button_round_normal = 2131231300;
    public static final int hwid_auth_button_round_white = 2131231301;
    public static final int hwid_auth_button_white = 2131231302;
    /**
     * Entries listed next to each other are not always adjacent in value: the five hwprogressbar_
     * values are 2131231320, 2131231323, 2131231324, 2131231327 and 2131231331, steps of 3, 1, 3
     * and 4.
     */
    public static final int hwprogressbar_bg_emui = 2131231320;
    public static final int hwprogressbar_horizontal_emui = 2131231323;
    public static final int hwprogressbar_horizontal_emui_dark = 2131231324;
    public static final int hwprogressbar_primary_emui = 2131231327;
    public static final int hwprogressbar_secondary_emui = 2131231331;
    /**
     * Twelve consecutive values from 2131231609 to 2131231620, ending with
     * notify_panel_notification_icon_bg, which sorts after every notification_ name.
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
    /**
     * The dark and light variants sit one apart, 2131231643 and 2131231644, only because "dark"
     * sorts before "light".
     */
    public static final int tooltip_frame_dark = 2131231643;
    public static final int tooltip_frame_light = 2131231644;
    public static final int upsdk_cancel_bg = 2131231645;
    public static final int upsdk_cancel_normal = 2131231646;
    public static final int upsdk_cancel_pressed_bg = 2131231647;
    /**
     * Highest value in the class, 2131231648.
     */
    public static final int upsdk_third_download_bg = 2131231648;

    static {
        // Runs once, when the class is first initialized. The value 2131230857 still fits the
        // ascending order, between emui_horizontal_divider_nopadding_dark (2131230846) and
        // hwbutton_default_emui (2131231135).
        hiclassroom_bind_phone_dialog_corner_bg = 2131230857;
    }

    /**
     * Private and empty, and nothing in the class calls it, so no instance is ever created.
     */
    private R$drawable() {
    }
}
