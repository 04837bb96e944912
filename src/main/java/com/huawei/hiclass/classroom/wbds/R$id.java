/*
 * Holds a flat table of named int constants inside a final class that cannot be instantiated or
 * subclassed. Each field is a public static final int with a literal initializer, so it is a
 * compile-time constant usable anywhere Java wants an int constant expression, including switch
 * case labels. No field refers to another, and there is no shared state, setup step or call order
 * to respect. The values climb strictly in the same order the names are listed, and that order
 * follows the character codes of the names, so no two fields share a value.
 */
package com.huawei.hiclass.classroom.wbds;

/**
 * The class is public and named exactly like its file, as Java requires for a public top-level
 * class. The dollar sign is a legal identifier character, so other code names this type literally
 * as R$id. With the class final and its only constructor private, reading the static fields is the
 * only way to use it.
 */
public final class R$id {
    /**
     * Capitalised names come first because uppercase letters have lower character codes than
     * lowercase ones. BOTTOM_END at 2131361793 is the smallest value in the table. Every field is
     * a constant variable, so javac copies the literal into each class that reads it. A class
     * compiled against an earlier copy of this table keeps its old numbers until it is recompiled
     * as well.
     */
    public static final int BOTTOM_END = 2131361793;
    /**
     * BOTTOM_START follows BOTTOM_END directly at 2131361794, but TOP_END jumps to 2131361804. The
     * values are ordered but not contiguous, so adding an offset to one field's value does not
     * reliably land on its neighbour.
     */
    public static final int BOTTOM_START = 2131361794;
    public static final int TOP_END = 2131361804;
    public static final int TOP_START = 2131361805;
    /**
     * TOP_START at 2131361805 is the last capitalised entry, and this field at 2131361807 is the
     * first lowercase one. The value between them belongs to no field in this class, so a reverse
     * lookup from an int can miss.
     */
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * The 32 accessibility_custom_action fields fill the unbroken run 2131361808 to 2131361839.
     * They are ordered by their suffixes as text, not as numbers, which is why _1 is followed here
     * by _10 rather than _2.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
    /**
     * _10 sits at 2131361810, one past _1 at 2131361809, because the text "10" sorts after "1" and
     * before "2".
     */
    public static final int accessibility_custom_action_10 = 2131361810;
    public static final int accessibility_custom_action_11 = 2131361811;
    public static final int accessibility_custom_action_12 = 2131361812;
    public static final int accessibility_custom_action_13 = 2131361813;
    public static final int accessibility_custom_action_14 = 2131361814;
    public static final int accessibility_custom_action_15 = 2131361815;
    public static final int accessibility_custom_action_16 = 2131361816;
    public static final int accessibility_custom_action_17 = 2131361817;
    public static final int accessibility_custom_action_18 = 2131361818;
    public static final int accessibility_custom_action_19 = 2131361819;
    /**
     * _2 lands at 2131361820, twelve past _0 at 2131361808 rather than two, because the ten
     * suffixes _10 through _19 sort ahead of it. Taking _0's value plus an index therefore picks a
     * different field for any index from 2 up. For example, 2131361808 + 2 is 2131361810, which is
     * _10, not _2.
     */
    public static final int accessibility_custom_action_2 = 2131361820;
    public static final int accessibility_custom_action_20 = 2131361821;
    public static final int accessibility_custom_action_21 = 2131361822;
    public static final int accessibility_custom_action_22 = 2131361823;
    public static final int accessibility_custom_action_23 = 2131361824;
    public static final int accessibility_custom_action_24 = 2131361825;
    public static final int accessibility_custom_action_25 = 2131361826;
    public static final int accessibility_custom_action_26 = 2131361827;
    public static final int accessibility_custom_action_27 = 2131361828;
    public static final int accessibility_custom_action_28 = 2131361829;
    public static final int accessibility_custom_action_29 = 2131361830;
    /**
     * _3 at 2131361831 falls between _29 at 2131361830 and _30 at 2131361832. A name that is a
     * prefix of another always sorts before it, and "3" sorts after every suffix starting with
     * "2".
     */
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    /**
     * From _4 to _9 the suffixes are single digits, so text order and numeric order agree again.
     * They take 2131361834 through 2131361839, which closes the 32-value run.
     */
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    /**
     * action at 2131361840 is followed by action_bar at 2131361843, skipping two values. The
     * entries between 2131361840 and 2131361864 are spaced unevenly, for example action_divider at
     * 2131361852 then action_image at 2131361856.
     */
    public static final int action = 2131361840;
    public static final int action_bar = 2131361843;
    public static final int action_bar_activity_content = 2131361844;
    public static final int action_bar_container = 2131361845;
    public static final int action_bar_root = 2131361846;
    public static final int action_bar_spinner = 2131361847;
    public static final int action_bar_subtitle = 2131361848;
    public static final int action_bar_title = 2131361849;
    public static final int action_container = 2131361850;
    public static final int action_context_bar = 2131361851;
    public static final int action_divider = 2131361852;
    public static final int action_image = 2131361856;
    public static final int action_menu_divider = 2131361857;
    public static final int action_menu_presenter = 2131361858;
    public static final int action_mode_bar = 2131361859;
    public static final int action_mode_bar_stub = 2131361860;
    public static final int action_mode_close_button = 2131361861;
    public static final int action_text = 2131361862;
    public static final int actions = 2131361864;
    public static final int activity_chooser_view_content = 2131361866;
    public static final int add = 2131361867;
    /**
     * Mixed-case names sort by raw character codes too. alertTitle (2131361887) precedes
     * allsize_textview (2131361889) because 'e' comes before 'l'; the capital T never gets
     * compared.
     */
    public static final int alertTitle = 2131361887;
    public static final int allsize_textview = 2131361889;
    public static final int always = 2131361890;
    public static final int appsize_textview = 2131361898;
    public static final int async = 2131361901;
    public static final int auto = 2131361902;
    public static final int baseline = 2131361919;
    public static final int bind_phone_cancel = 2131361921;
    public static final int bind_phone_cmc = 2131361922;
    public static final int bind_phone_country_code = 2131361923;
    public static final int bind_phone_get_cmc = 2131361924;
    public static final int bind_phone_get_cmc_timer = 2131361925;
    public static final int bind_phone_phoneNumber = 2131361926;
    public static final int bind_phone_select_country = 2131361927;
    public static final int bind_view_agree = 2131361929;
    public static final int blocking = 2131361932;
    public static final int bottom = 2131361933;
    public static final int brush_container = 2131361947;
    public static final int bubble = 2131361949;
    public static final int bubble_type = 2131361950;
    public static final int buttonPanel = 2131361956;
    public static final int button_type = 2131361962;
    public static final int cancel_bg = 2131361986;
    public static final int cancel_button = 2131361987;
    public static final int cancel_imageview = 2131361988;
    public static final int card_type = 2131361998;
    public static final int center = 2131361999;
    /**
     * changeSizeFirst at 2131362003 comes just before checkbox at 2131362004, since 'a' sorts
     * before 'e' at the third character. The internal capitals only matter when two names agree up
     * to that point.
     */
    public static final int changeSizeFirst = 2131362003;
    public static final int checkbox = 2131362004;
    public static final int checked = 2131362005;
    public static final int chip = 2131362006;
    public static final int chip_group = 2131362007;
    public static final int chronometer = 2131362009;
    public static final int classic = 2131362013;
    public static final int clear = 2131362014;
    public static final int clear_text = 2131362015;
    public static final int collapse_btn = 2131362021;
    public static final int color_container = 2131362022;
    public static final int color_select = 2131362023;
    public static final int column = 2131362024;
    public static final int column_reverse = 2131362026;
    public static final int columnlayout_wbsr_sub_screenshot = 2131362029;
    public static final int confirm_button = 2131362030;
    public static final int container = 2131362059;
    public static final int content = 2131362061;
    public static final int contentPanel = 2131362062;
    public static final int content_layout = 2131362066;
    public static final int content_textview = 2131362068;
    public static final int content_type = 2131362069;
    public static final int coordinator = 2131362078;
    public static final int custom = 2131362081;
    public static final int customPanel = 2131362082;
    public static final int cut = 2131362083;
    public static final int dark = 2131362084;
    public static final int date_picker_actions = 2131362086;
    public static final int decor_content_parent = 2131362087;
    public static final int default_activity_button = 2131362088;
    public static final int design_bottom_sheet = 2131362095;
    public static final int design_menu_item_action_area = 2131362096;
    public static final int design_menu_item_action_area_stub = 2131362097;
    public static final int design_menu_item_text = 2131362098;
    public static final int design_navigation_view = 2131362099;
    public static final int dialog_button = 2131362132;
    public static final int disassociating_container = 2131362148;
    public static final int disassociating_progress_bar = 2131362149;
    public static final int divider = 2131362150;
    public static final int dot = 2131362152;
    public static final int download_info_progress = 2131362155;
    public static final int dropdown_menu = 2131362156;
    public static final int edit_query = 2131362160;
    public static final int el_actionbar_sub_title = 2131362162;
    public static final int el_actionbar_title = 2131362163;
    public static final int el_detail_actionbar_title = 2131362164;
    public static final int el_detail_hw_handwriting = 2131362165;
    public static final int el_detail_layout = 2131362166;
    public static final int el_detail_ssf = 2131362167;
    /**
     * el_detailact_Thumbnail at 2131362168 comes after el_detail_ssf at 2131362167. At the tenth
     * character, the underscore (code 95) sorts below lowercase 'a' (code 97), so every el_detail_
     * name precedes every el_detailact_ name.
     */
    public static final int el_detailact_Thumbnail = 2131362168;
    public static final int el_detailact_ssf = 2131362169;
    public static final int el_empty_layout_img_sub_screenshot = 2131362170;
    public static final int el_empty_layout_text_sub_screenshot = 2131362171;
    public static final int el_iv_detail_back = 2131362172;
    public static final int el_iv_detail_del = 2131362173;
    public static final int el_iv_detail_page_next = 2131362174;
    public static final int el_iv_detail_page_pre = 2131362175;
    public static final int el_list_detail_layout_sub_screenshot = 2131362176;
    public static final int el_ll_detail_whiteboard = 2131362177;
    public static final int el_mgmt_container_sub_screenshot = 2131362179;
    public static final int el_rl_detail_contents = 2131362180;
    public static final int el_rl_detailact_contents = 2131362181;
    public static final int el_rl_detailact_sub_title = 2131362182;
    public static final int el_rl_detailact_title = 2131362183;
    public static final int el_rl_screenshot_contents = 2131362184;
    public static final int el_rv_outer_layout = 2131362185;
    public static final int el_rv_wbsr_list = 2131362186;
    public static final int el_rv_wbsr_list_sc = 2131362187;
    public static final int el_sub_title_shot = 2131362188;
    public static final int el_tv_detail_page_info = 2131362189;
    public static final int el_tv_detailact_page_info = 2131362190;
    public static final int el_tv_wbs_stat = 2131362191;
    public static final int el_tv_wbsr_mgmt = 2131362192;
    public static final int el_wbsr_detail_name = 2131362193;
    public static final int empty_record_image = 2131362198;
    public static final int empty_record_text = 2131362199;
    public static final int enable_service_text = 2131362200;
    public static final int end = 2131362201;
    public static final int erase = 2131362206;
    public static final int erase_all = 2131362207;
    public static final int erase_big = 2131362208;
    public static final int erase_container = 2131362209;
    public static final int erase_normal = 2131362210;
    public static final int erase_small = 2131362211;
    /**
     * The five erase_storke_level fields form an unbroken run from 2131362212 to 2131362216. With
     * single-digit suffixes, text order equals numeric order here, so level n holds 2131362211 + n
     * for n from 1 to 5.
     */
    public static final int erase_storke_level_1 = 2131362212;
    public static final int erase_storke_level_2 = 2131362213;
    public static final int erase_storke_level_3 = 2131362214;
    public static final int erase_storke_level_4 = 2131362215;
    public static final int erase_storke_level_5 = 2131362216;
    public static final int et_naming = 2131362218;
    public static final int et_rename = 2131362219;
    public static final int expand_activities_button = 2131362221;
    public static final int expand_btn = 2131362222;
    public static final int expanded_menu = 2131362224;
    /**
     * expanded_tag_flowlayout (2131362225) precedes expanded_tag_view (2131362226) because 'f'
     * sorts before 'v'. expanded_menu at 2131362224 comes before both since 'm' sorts before 't'.
     */
    public static final int expanded_tag_flowlayout = 2131362225;
    public static final int expanded_tag_view = 2131362226;
    public static final int fade = 2131362273;
    public static final int fast = 2131362275;
    public static final int fill = 2131362276;
    public static final int filled = 2131362281;
    /**
     * filled at 2131362281 precedes filledRing at 2131362282 because a name that is a prefix of
     * another sorts first. filter_chip at 2131362283 follows, since 'l' comes before 't' at the
     * fourth character.
     */
    public static final int filledRing = 2131362282;
    public static final int filter_chip = 2131362283;
    public static final int filter_tag_item = 2131362284;
    public static final int filter_text_view = 2131362285;
    public static final int fixed = 2131362287;
    public static final int flex_end = 2131362292;
    public static final int flex_start = 2131362293;
    public static final int floating_large = 2131362294;
    public static final int floating_medium = 2131362295;
    public static final int floating_small = 2131362296;
    public static final int forever = 2131362298;
    public static final int fragment_container_view_tag = 2131362300;
    public static final int ghost_view = 2131362304;
    public static final int ghost_view_holder = 2131362305;
    public static final int glide_custom_view_target_tag = 2131362306;
    public static final int global_screenshot_flash_mini = 2131362307;
    public static final int global_screenshot_preview = 2131362308;
    public static final int global_screenshot_preview_layout = 2131362309;
    public static final int gone = 2131362310;
    public static final int group_divider = 2131362313;
    public static final int guide_close = 2131362320;
    public static final int guide_container = 2131362321;
    public static final int headline = 2131362344;
    public static final int hiclassroom_disassociating = 2131362354;
    public static final int hiclassroom_hw_subtab_screen_shot1 = 2131362379;
    public static final int hiclassroom_hw_subtab_screen_shot2 = 2131362380;
    public static final int hiclassroom_loading_text = 2131362381;
    public static final int hms_message_text = 2131362409;
    public static final int hms_progress_bar = 2131362410;
    public static final int hms_progress_text = 2131362411;
    public static final int home = 2131362412;
    public static final int hw_graffit = 2131362419;
    public static final int hw_swipe_refresh = 2131362421;
    public static final int hwedittext_edit = 2131362476;
    public static final int hwedittext_error_layout_linear = 2131362477;
    public static final int hwedittext_icon = 2131362478;
    public static final int hwedittext_text_assist = 2131362479;
    public static final int hwid_button_theme_full_title = 2131362482;
    public static final int hwid_button_theme_no_title = 2131362483;
    public static final int hwid_color_policy_black = 2131362484;
    public static final int hwid_color_policy_blue = 2131362485;
    public static final int hwid_color_policy_gray = 2131362486;
    public static final int hwid_color_policy_red = 2131362487;
    public static final int hwid_color_policy_white = 2131362488;
    public static final int hwid_color_policy_white_with_border = 2131362489;
    public static final int hwid_corner_radius_large = 2131362490;
    public static final int hwid_corner_radius_medium = 2131362491;
    public static final int hwid_corner_radius_small = 2131362492;
    public static final int hwsubtab_function_icon = 2131362556;
    public static final int hwsubtab_view_container = 2131362557;
    public static final int hwswiperefreshlayout_headview = 2131362558;
    public static final int hwswiperefreshlayout_layout = 2131362559;
    public static final int hwswiperefreshlayout_progressbar = 2131362560;
    public static final int hwswiperefreshlayout_textview = 2131362561;
    public static final int icon = 2131362562;
    public static final int icon_group = 2131362563;
    public static final int id_layout_edit = 2131362565;
    public static final int id_layout_preview = 2131362566;
    public static final int id_layout_read = 2131362567;
    public static final int id_right_menu_tools = 2131362568;
    public static final int image = 2131362570;
    public static final int info = 2131362578;
    public static final int invisible = 2131362584;
    public static final int italic = 2131362585;
    public static final int item_touch_helper_previous_elevation = 2131362586;
    public static final int iv_close = 2131362594;
    /**
     * iv_close at 2131362594 precedes iv_close_03 at 2131362595 by the same prefix rule. The _03
     * suffix is plain text in the name and plays no part in the value beyond its sort position.
     */
    public static final int iv_close_03 = 2131362595;
    public static final int iv_content_snapshot = 2131362596;
    public static final int iv_delete = 2131362597;
    public static final int iv_drag_03 = 2131362599;
    public static final int iv_edit = 2131362600;
    public static final int iv_el_jt_03 = 2131362601;
    public static final int iv_el_max_03 = 2131362602;
    public static final int iv_el_min_03 = 2131362603;
    public static final int iv_min_close = 2131362609;
    public static final int iv_min_to_default = 2131362610;
    public static final int iv_open = 2131362615;
    public static final int iv_page_next_03 = 2131362616;
    public static final int iv_page_next_max_03 = 2131362617;
    public static final int iv_page_prev_03 = 2131362618;
    public static final int iv_page_prev_max_03 = 2131362619;
    public static final int iv_phone_close_03 = 2131362620;
    public static final int iv_pic = 2131362621;
    public static final int iv_print = 2131362623;
    public static final int iv_rect = 2131362625;
    public static final int iv_rename = 2131362626;
    public static final int iv_return = 2131362627;
    public static final int iv_reverse_ss = 2131362628;
    public static final int iv_save_03 = 2131362629;
    public static final int iv_ssf_bg = 2131362630;
    public static final int iv_wbsr_tn = 2131362632;
    public static final int iv_whiteboard_preview = 2131362634;
    public static final int labeled = 2131362637;
    public static final int large = 2131362638;
    public static final int largeLabel = 2131362639;
    public static final int left = 2131362673;
    public static final int light = 2131362677;
    public static final int line = 2131362678;
    /**
     * line1 at 2131362679, line3 at 2131362680 and linear at 2131362681 are consecutive. Digits
     * have lower character codes than letters, so both numbered names sort ahead of linear.
     */
    public static final int line1 = 2131362679;
    public static final int line3 = 2131362680;
    public static final int linear = 2131362681;
    /**
     * listMode at 2131362682 precedes list_item at 2131362684 because capital 'M' (code 77) sorts
     * below the underscore (code 95). This is the reverse of the lowercase case shown for
     * el_detail_ and el_detailact_.
     */
    public static final int listMode = 2131362682;
    public static final int list_item = 2131362684;
    public static final int ll_clear = 2131362694;
    public static final int ll_left_title_layout = 2131362704;
    public static final int ll_load_more = 2131362705;
    public static final int ll_menu_del = 2131362707;
    public static final int ll_menu_rename = 2131362708;
    public static final int ll_page_info_03 = 2131362716;
    public static final int ll_page_info_max_03 = 2131362717;
    public static final int ll_show_data = 2131362720;
    public static final int ll_ssf_03 = 2131362721;
    public static final int ll_wbd_03 = 2131362725;
    public static final int load_more_progressbar = 2131362727;
    public static final int load_more_text = 2131362728;
    public static final int loading = 2131362729;
    public static final int loading_progress_bar = 2131362733;
    public static final int main_cp = 2131362740;
    public static final int masked = 2131362744;
    public static final int medium = 2131362757;
    /**
     * menu_color_1 through menu_color_7 take the unbroken run 2131362758 to 2131362764, so color n
     * holds 2131362757 + n. That base value, 2131362757, is medium on the line just above.
     */
    public static final int menu_color_1 = 2131362758;
    public static final int menu_color_2 = 2131362759;
    public static final int menu_color_3 = 2131362760;
    public static final int menu_color_4 = 2131362761;
    public static final int menu_color_5 = 2131362762;
    public static final int menu_color_6 = 2131362763;
    public static final int menu_color_7 = 2131362764;
    public static final int message = 2131362766;
    public static final int middle = 2131362767;
    public static final int mini = 2131362768;
    public static final int month_grid = 2131362775;
    public static final int month_navigation_bar = 2131362776;
    public static final int month_navigation_fragment_toggle = 2131362777;
    public static final int month_navigation_next = 2131362778;
    public static final int month_navigation_previous = 2131362779;
    public static final int month_title = 2131362780;
    public static final int mtrl_calendar_day_selector_frame = 2131362785;
    public static final int mtrl_calendar_days_of_week = 2131362786;
    public static final int mtrl_calendar_frame = 2131362787;
    public static final int mtrl_calendar_main_pane = 2131362788;
    public static final int mtrl_calendar_months = 2131362789;
    public static final int mtrl_calendar_selection_frame = 2131362790;
    public static final int mtrl_calendar_text_input_frame = 2131362791;
    public static final int mtrl_calendar_year_selector_frame = 2131362792;
    public static final int mtrl_card_checked_layer_id = 2131362793;
    public static final int mtrl_child_content_container = 2131362794;
    public static final int mtrl_internal_children_alpha_tag = 2131362795;
    public static final int mtrl_picker_fullscreen = 2131362796;
    public static final int mtrl_picker_header = 2131362797;
    public static final int mtrl_picker_header_selection_text = 2131362798;
    public static final int mtrl_picker_header_title_and_selection = 2131362799;
    public static final int mtrl_picker_header_toggle = 2131362800;
    public static final int mtrl_picker_text_input_date = 2131362801;
    /**
     * mtrl_picker_text_input_range_end (2131362802) comes before
     * mtrl_picker_text_input_range_start (2131362803) because 'e' sorts before 's'. Their order
     * follows spelling, not meaning.
     */
    public static final int mtrl_picker_text_input_range_end = 2131362802;
    public static final int mtrl_picker_text_input_range_start = 2131362803;
    public static final int mtrl_picker_title_text = 2131362804;
    public static final int multiply = 2131362805;
    public static final int name_layout = 2131362809;
    public static final int name_textview = 2131362810;
    public static final int navigation_header_container = 2131362811;
    public static final int never = 2131362817;
    public static final int noRing = 2131362819;
    public static final int none = 2131362822;
    public static final int normal = 2131362823;
    public static final int notification_background = 2131362827;
    public static final int notification_main_column = 2131362828;
    public static final int notification_main_column_container = 2131362829;
    public static final int nowrap = 2131362830;
    /**
     * off at 2131362831 precedes on at 2131362832 because 'f' sorts before 'n'. Two-letter and
     * three-letter names sharing a first letter are ordered only by their characters.
     */
    public static final int off = 2131362831;
    public static final int on = 2131362832;
    public static final int operate_delete = 2131362842;
    public static final int operate_layout = 2131362843;
    public static final int outline = 2131362845;
    public static final int packed = 2131362846;
    public static final int parallax = 2131362849;
    public static final int parent = 2131362850;
    public static final int parentPanel = 2131362851;
    public static final int parent_matrix = 2131362852;
    public static final int parent_view = 2131362853;
    public static final int password_toggle = 2131362854;
    public static final int pen = 2131362857;
    public static final int pen_color = 2131362858;
    public static final int pen_container = 2131362859;
    public static final int percent = 2131362860;
    public static final int pin = 2131362868;
    public static final int progress_circular = 2131362881;
    public static final int progress_horizontal = 2131362882;
    public static final int quit_screen_shot = 2131362900;
    public static final int radio = 2131362901;
    public static final int record_recycler_view = 2131362902;
    public static final int right = 2131362917;
    public static final int right_icon = 2131362919;
    public static final int right_side = 2131362920;
    public static final int rl_dlg_rename_wbsr = 2131362922;
    public static final int rl_preview_mask = 2131362926;
    public static final int rl_preview_mask_container = 2131362927;
    public static final int rl_sub_title = 2131362928;
    public static final int rl_wb_content_layout_wrapper = 2131362930;
    public static final int rl_wbd_tb_03 = 2131362931;
    public static final int root_view = 2131362934;
    public static final int rounded = 2131362935;
    public static final int row = 2131362936;
    public static final int row_reverse = 2131362940;
    public static final int rv_hot_words = 2131362942;
    public static final int save_non_transition_alpha = 2131362945;
    public static final int save_overlay_view = 2131362946;
    public static final int save_screen_shot = 2131362947;
    public static final int scale = 2131362948;
    public static final int scale_image = 2131362950;
    public static final int screen = 2131362961;
    /**
     * The five scroll-prefixed names show the character ranking in one place: 'I' < 'V' < '_' <
     * 'a'. So scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_layout and scrollable
     * take 2131362963 to 2131362967 in that order.
     */
    public static final int scrollIndicatorDown = 2131362963;
    public static final int scrollIndicatorUp = 2131362964;
    public static final int scrollView = 2131362965;
    public static final int scroll_layout = 2131362966;
    public static final int scrollable = 2131362967;
    public static final int search_badge = 2131362969;
    public static final int search_bar = 2131362970;
    public static final int search_button = 2131362971;
    public static final int search_close_btn = 2131362972;
    public static final int search_edit_frame = 2131362973;
    public static final int search_go_btn = 2131362974;
    public static final int search_mag_icon = 2131362975;
    public static final int search_plate = 2131362977;
    public static final int search_src_text = 2131362978;
    public static final int search_voice_btn = 2131362979;
    public static final int select_dialog_listview = 2131362981;
    public static final int selected = 2131362982;
    public static final int shadow_background = 2131362989;
    public static final int shortcut = 2131362990;
    public static final int single_icon = 2131362994;
    public static final int size_layout = 2131362995;
    public static final int slide = 2131362997;
    public static final int slow = 2131362998;
    public static final int small = 2131362999;
    public static final int smallLabel = 2131363000;
    public static final int smallest = 2131363001;
    public static final int snackbar_action = 2131363002;
    public static final int snackbar_text = 2131363003;
    public static final int space_around = 2131363007;
    public static final int space_between = 2131363008;
    public static final int space_evenly = 2131363009;
    public static final int spacer = 2131363010;
    public static final int split_action_bar = 2131363014;
    public static final int spread = 2131363015;
    public static final int spread_inside = 2131363016;
    /**
     * src_atop, src_in and src_over ascend from 2131363017 to 2131363019 in plain alphabetical
     * order. start at 2131363021 follows after a one-value gap.
     */
    public static final int src_atop = 2131363017;
    public static final int src_in = 2131363018;
    public static final int src_over = 2131363019;
    public static final int start = 2131363021;
    public static final int start_icon = 2131363022;
    /**
     * storke_level_1 through storke_level_5 form a second unbroken run, 2131363025 to 2131363029,
     * so level n holds 2131363024 + n. This run starts 813 values above erase_storke_level_1, so a
     * level number alone does not tell the two groups apart.
     */
    public static final int storke_level_1 = 2131363025;
    public static final int storke_level_2 = 2131363026;
    public static final int storke_level_3 = 2131363027;
    public static final int storke_level_4 = 2131363028;
    public static final int storke_level_5 = 2131363029;
    public static final int stretch = 2131363030;
    public static final int sub_tab_view_pager_screenshot = 2131363032;
    public static final int sub_tab_widget_title_screenshot = 2131363033;
    public static final int submenuarrow = 2131363035;
    public static final int submit_area = 2131363036;
    public static final int summary = 2131363037;
    /**
     * tabMode at 2131363048 precedes tab_menu_layout_read at 2131363050, again because a capital
     * letter ranks below the underscore.
     */
    public static final int tabMode = 2131363048;
    public static final int tab_menu_layout_read = 2131363050;
    public static final int tag_accessibility_actions = 2131363051;
    public static final int tag_accessibility_clickable_spans = 2131363052;
    public static final int tag_accessibility_heading = 2131363053;
    public static final int tag_accessibility_pane_title = 2131363054;
    public static final int tag_container = 2131363055;
    public static final int tag_filter_container = 2131363056;
    public static final int tag_horizontal_recycler_view = 2131363057;
    public static final int tag_screen_reader_focusable = 2131363061;
    public static final int tag_transition_group = 2131363063;
    public static final int tag_unhandled_key_event_manager = 2131363064;
    public static final int tag_unhandled_key_listeners = 2131363065;
    public static final int test_checkbox_android_button_tint = 2131363067;
    public static final int test_checkbox_app_button_tint = 2131363068;
    /**
     * text, text2, textSpacerNoButtons, text_input_end_icon and textinput_counter appear in rising
     * order. After the shared prefix, end of name < digit < capital < underscore < lowercase.
     */
    public static final int text = 2131363069;
    public static final int text2 = 2131363070;
    public static final int textSpacerNoButtons = 2131363072;
    public static final int textSpacerNoTitle = 2131363073;
    public static final int text_input_end_icon = 2131363085;
    public static final int text_input_start_icon = 2131363086;
    public static final int textinput_counter = 2131363089;
    public static final int textinput_error = 2131363090;
    public static final int textinput_helper_text = 2131363091;
    public static final int third_app_dl_progress_text = 2131363094;
    public static final int third_app_dl_progressbar = 2131363095;
    public static final int third_app_warn_text = 2131363096;
    public static final int thumbnail = 2131363097;
    public static final int tickRing = 2131363099;
    public static final int time = 2131363100;
    public static final int title = 2131363103;
    public static final int titleDividerNoCustom = 2131363104;
    public static final int title_template = 2131363109;
    public static final int top = 2131363119;
    public static final int topPanel = 2131363120;
    public static final int top_icon = 2131363121;
    public static final int touch_outside = 2131363124;
    public static final int transition_current_scene = 2131363126;
    public static final int transition_layout_save = 2131363127;
    public static final int transition_position = 2131363128;
    public static final int transition_scene_layoutid_cache = 2131363129;
    public static final int transition_transform = 2131363130;
    public static final int translucent = 2131363131;
    public static final int tv_clear_all = 2131363142;
    public static final int tv_el_title_03 = 2131363145;
    public static final int tv_page_info_03 = 2131363154;
    public static final int tv_page_info_max_03 = 2131363155;
    public static final int tv_pixel_erase = 2131363156;
    public static final int tv_strokes_erase = 2131363158;
    public static final int tv_wbsr_name_hot_word = 2131363163;
    public static final int tv_wbsr_time = 2131363164;
    public static final int tv_wbsr_ttl = 2131363165;
    public static final int unchecked = 2131363168;
    public static final int uniform = 2131363169;
    public static final int unlabeled = 2131363170;
    public static final int up = 2131363171;
    public static final int v_scan = 2131363176;
    public static final int version_layout = 2131363178;
    public static final int version_textview = 2131363179;
    public static final int verticalOffset = 2131363180;
    public static final int viewPager = 2131363186;
    public static final int view_offset_helper = 2131363187;
    public static final int visible = 2131363192;
    public static final int visible_removing_fragment_view_tag = 2131363193;
    public static final int wb_content_layout = 2131363196;
    public static final int wb_impl = 2131363197;
    public static final int wbd_board_layout = 2131363198;
    /**
     * wbdhsare_graffiti_tool_container (2131363199) sorts before wbdshare_viewpager_ssf
     * (2131363200) because 'h' precedes 's' at the fourth character. The field names are used
     * exactly as spelled.
     */
    public static final int wbdhsare_graffiti_tool_container = 2131363199;
    public static final int wbdshare_viewpager_ssf = 2131363200;
    public static final int wbdshare_viewpager_writing = 2131363201;
    public static final int wbs_detail_delete = 2131363202;
    public static final int wbs_detail_edit = 2131363203;
    public static final int wbs_detail_print = 2131363204;
    public static final int wbsr_item_container = 2131363205;
    public static final int wbsr_ll_toast = 2131363206;
    public static final int wbsr_tv_toast_message = 2131363207;
    public static final int white_board_visible_button = 2131363208;
    public static final int whiteboard_bottom_menu = 2131363209;
    public static final int whiteboard_impl = 2131363210;
    public static final int whiteboard_preview = 2131363211;
    public static final int whiteboard_preview_masking_layer = 2131363212;
    public static final int whiteboard_toolbar = 2131363213;
    /**
     * wrap, wrapFirst, wrap_content and wrap_reverse end the table. wrap_reverse at 2131363218 is
     * the largest value, so all 532 fields fall between 2131361793 and 2131363218. That span is
     * 1425 apart and sits well below Integer.MAX_VALUE (2147483647), so every literal fits in an
     * int without overflow.
     */
    public static final int wrap = 2131363215;
    public static final int wrapFirst = 2131363216;
    public static final int wrap_content = 2131363217;
    public static final int wrap_reverse = 2131363218;

    /**
     * A private no-argument constructor keeps code outside this class from creating instances. It
     * also keeps any subclass from being written, reinforcing the final modifier.
     */
    private R$id() {
    }
}
