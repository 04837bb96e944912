/*
 * Maps each view ID name to a fixed int value for lookups by symbol. Most fields are compile-time
 * constants that javac inlines into every reader. The seven bind_ fields declared without an
 * initializer are blank finals set in the static block, so reading them initializes this class,
 * and they cannot serve as switch case labels. Values rise strictly in name order by character
 * code (digits, then uppercase, then underscore, then lowercase), from 2131361807 to 2131363217,
 * with no repeats and no overlap with the R$drawable range.
 */
package com.huawei.hiclass.businessdelivery;

/**
 * Constant holder only: final, with a private constructor, so every member is reached statically.
 */
public final class R$id {
    /**
     * Lowest ID in the class, 2131361807.
     */
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * The 32 accessibility_custom_action_ values fill 2131361808 to 2131361839 in string order,
     * not numeric order. Adding n to accessibility_custom_action_0 is therefore wrong: 2131361808
     * + 2 = 2131361810, which is accessibility_custom_action_10, not accessibility_custom_action_2
     * (2131361820). Map an index to its field through an explicit table.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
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
     * Comes after accessibility_custom_action_19 (2131361819) because "2" sorts after "19" as a
     * string.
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
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    /**
     * The value steps by 3 from action (2131361840) to action_bar (2131361843), so IDs cannot be
     * derived by counting fields.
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
    /**
     * Follows action_text (2131361862) because '_' has a lower character code than 's'.
     */
    public static final int actions = 2131361864;
    public static final int activity_chooser_view_content = 2131361866;
    public static final int add = 2131361867;
    public static final int alertTitle = 2131361887;
    public static final int allsize_textview = 2131361889;
    public static final int always = 2131361890;
    public static final int appsize_textview = 2131361898;
    public static final int async = 2131361901;
    /**
     * The first of six bind_phone_ blank finals, and together with bind_view_agree seven in all.
     * They have no initializer here and get their values in the static block; each read is a real
     * field access rather than an inlined literal.
     */
    public static final int bind_phone_cancel;
    public static final int bind_phone_cmc;
    public static final int bind_phone_country_code;
    public static final int bind_phone_get_cmc;
    public static final int bind_phone_get_cmc_timer;
    public static final int bind_phone_phoneNumber;
    /**
     * Unlike its bind_phone_ neighbours, this one is a compile-time constant. Its value 2131361927
     * sits between bind_phone_phoneNumber (2131361926) and bind_view_agree (2131361929), so
     * callers see an inlined literal for this field but live field reads for the fields around it.
     */
    public static final int bind_phone_select_country = 2131361927;
    public static final int bind_view_agree;
    public static final int blocking = 2131361932;
    public static final int bottom = 2131361933;
    public static final int buttonPanel = 2131361956;
    public static final int cancel_bg = 2131361986;
    public static final int cancel_imageview = 2131361988;
    public static final int changeSizeFirst = 2131362003;
    public static final int checkbox = 2131362004;
    public static final int checked = 2131362005;
    public static final int chronometer = 2131362009;
    public static final int content = 2131362061;
    public static final int contentPanel = 2131362062;
    /**
     * Sorts after contentPanel (2131362062) because 'P' precedes '_'; its value is 2131362066.
     */
    public static final int content_layout = 2131362066;
    public static final int content_textview = 2131362068;
    public static final int custom = 2131362081;
    public static final int customPanel = 2131362082;
    public static final int decor_content_parent = 2131362087;
    public static final int default_activity_button = 2131362088;
    public static final int dialog_button = 2131362132;
    public static final int divider = 2131362150;
    public static final int download_info_progress = 2131362155;
    public static final int edit_query = 2131362160;
    public static final int enable_service_text = 2131362200;
    public static final int end = 2131362201;
    public static final int expand_activities_button = 2131362221;
    public static final int expanded_menu = 2131362224;
    public static final int fast = 2131362275;
    public static final int filledRing = 2131362282;
    public static final int forever = 2131362298;
    public static final int group_divider = 2131362313;
    public static final int hms_message_text = 2131362409;
    public static final int hms_progress_bar = 2131362410;
    public static final int hms_progress_text = 2131362411;
    public static final int home = 2131362412;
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
    public static final int icon = 2131362562;
    public static final int icon_group = 2131362563;
    public static final int image = 2131362570;
    public static final int info = 2131362578;
    public static final int italic = 2131362585;
    public static final int item_touch_helper_previous_elevation = 2131362586;
    public static final int left = 2131362673;
    /**
     * line1 and line3 differ by 1 in value (2131362679 and 2131362680), so the digit in a name
     * gives no offset to compute with.
     */
    public static final int line1 = 2131362679;
    public static final int line3 = 2131362680;
    public static final int listMode = 2131362682;
    public static final int list_item = 2131362684;
    public static final int ll_load_more = 2131362705;
    public static final int load_more_progressbar = 2131362727;
    public static final int load_more_text = 2131362728;
    public static final int message = 2131362766;
    public static final int multiply = 2131362805;
    public static final int name_layout = 2131362809;
    public static final int name_textview = 2131362810;
    public static final int never = 2131362817;
    /**
     * noRing (2131362819) precedes none (2131362822) because uppercase 'R' has a lower character
     * code than lowercase 'n'.
     */
    public static final int noRing = 2131362819;
    public static final int none = 2131362822;
    public static final int normal = 2131362823;
    public static final int notification_background = 2131362827;
    public static final int notification_main_column = 2131362828;
    public static final int notification_main_column_container = 2131362829;
    public static final int off = 2131362831;
    public static final int on = 2131362832;
    public static final int parentPanel = 2131362851;
    public static final int progress_circular = 2131362881;
    public static final int progress_horizontal = 2131362882;
    public static final int radio = 2131362901;
    public static final int right = 2131362917;
    public static final int right_icon = 2131362919;
    public static final int right_side = 2131362920;
    public static final int screen = 2131362961;
    public static final int scrollIndicatorDown = 2131362963;
    public static final int scrollIndicatorUp = 2131362964;
    public static final int scrollView = 2131362965;
    /**
     * scrollView (2131362965) precedes scroll_layout (2131362966) because 'V' has a lower
     * character code than '_'.
     */
    public static final int scroll_layout = 2131362966;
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
    public static final int shortcut = 2131362990;
    public static final int size_layout = 2131362995;
    public static final int slow = 2131362998;
    public static final int spacer = 2131363010;
    public static final int split_action_bar = 2131363014;
    /**
     * The three src_ values are consecutive, from 2131363017 to 2131363019.
     */
    public static final int src_atop = 2131363017;
    public static final int src_in = 2131363018;
    public static final int src_over = 2131363019;
    public static final int start = 2131363021;
    public static final int submenuarrow = 2131363035;
    public static final int submit_area = 2131363036;
    public static final int tabMode = 2131363048;
    /**
     * The tag_ values are not a single run: 2131363051 to 2131363054, then 2131363061, then
     * 2131363063 to 2131363065.
     */
    public static final int tag_accessibility_actions = 2131363051;
    public static final int tag_accessibility_clickable_spans = 2131363052;
    public static final int tag_accessibility_heading = 2131363053;
    public static final int tag_accessibility_pane_title = 2131363054;
    public static final int tag_screen_reader_focusable = 2131363061;
    public static final int tag_transition_group = 2131363063;
    public static final int tag_unhandled_key_event_manager = 2131363064;
    public static final int tag_unhandled_key_listeners = 2131363065;
    public static final int text = 2131363069;
    /**
     * Follows text (2131363069) with the next value, 2131363070; the digit '2' sorts before the
     * uppercase 'S' of textSpacerNoButtons.
     */
    public static final int text2 = 2131363070;
    public static final int textSpacerNoButtons = 2131363072;
    public static final int textSpacerNoTitle = 2131363073;
    public static final int third_app_dl_progress_text = 2131363094;
    public static final int third_app_dl_progressbar = 2131363095;
    public static final int third_app_warn_text = 2131363096;
    public static final int tickRing = 2131363099;
    public static final int time = 2131363100;
    public static final int title = 2131363103;
    public static final int titleDividerNoCustom = 2131363104;
    public static final int title_template = 2131363109;
    public static final int top = 2131363119;
    public static final int topPanel = 2131363120;
    public static final int unchecked = 2131363168;
    public static final int uniform = 2131363169;
    public static final int up = 2131363171;
    public static final int version_layout = 2131363178;
    public static final int version_textview = 2131363179;
    /**
     * Follows version_textview because "vers" sorts before "vert" ('s' before 't').
     */
    public static final int verticalOffset = 2131363180;
    public static final int wrapFirst = 2131363216;
    /**
     * Highest ID in the class, 2131363217.
     */
    public static final int wrap_content = 2131363217;

    /**
     * Private and empty, and nothing in the class calls it, so the class is never instantiated.
     */
    private R$id() {
    }

    static {
        // Runs once during class initialization and must assign each blank final exactly once;
        // deleting a line here stops the class from compiling. The six bind_phone_ values are
        // consecutive, from 2131361921 to 2131361926, and line up with the constant
        // bind_phone_select_country at 2131361927.
        bind_phone_cancel = 2131361921;
        bind_phone_cmc = 2131361922;
        bind_phone_country_code = 2131361923;
        bind_phone_get_cmc = 2131361924;
        bind_phone_get_cmc_timer = 2131361925;
        bind_phone_phoneNumber = 2131361926;
        // Set to 2131361929, two above bind_phone_select_country, keeping the ascending name order
        // across the constant and blank-final fields.
        bind_view_agree = 2131361929;
    }
}
