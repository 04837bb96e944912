/*
 * Holds int identifiers for string resources as public static final fields of a final class with a
 * private constructor. Callers only read the values statically, for example
 * R$string.load_more_text, and never create or extend the class. The constants are grouped by name
 * prefix, and their values rise from the top of the list to the bottom, each distinct from the
 * others.
 */
package com.huawei.hiclass.aieffect;

/**
 * String resource class
 */
public final class R$string {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it when that class is compiled; after a value here changes, those reading classes must be
     * compiled again or they keep the old number.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;

    public static final int abc_action_bar_up_description = 0x7f110001;

    public static final int abc_action_menu_overflow_description = 0x7f110002;

    public static final int abc_action_mode_done = 0x7f110003;

    public static final int abc_activity_chooser_view_see_all = 0x7f110004;

    public static final int abc_activitychooserview_choose_application = 0x7f110005;

    public static final int abc_capital_off = 0x7f110006;

    public static final int abc_capital_on = 0x7f110007;

    /**
     * The shortcut label constants take consecutive values from 0x7f110008 through 0x7f110011, one
     * per field in the order listed here.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

    public static final int abc_menu_function_shortcut_label = 0x7f11000c;

    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

    public static final int abc_menu_space_shortcut_label = 0x7f11000f;

    public static final int abc_menu_sym_shortcut_label = 0x7f110010;

    public static final int abc_prepend_shortcut_label = 0x7f110011;

    public static final int abc_search_hint = 0x7f110012;

    public static final int abc_searchview_description_clear = 0x7f110013;

    public static final int abc_searchview_description_query = 0x7f110014;

    public static final int abc_searchview_description_search = 0x7f110015;

    public static final int abc_searchview_description_submit = 0x7f110016;

    public static final int abc_searchview_description_voice = 0x7f110017;

    public static final int abc_shareactionprovider_share_with = 0x7f110018;

    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

    public static final int abc_toolbar_collapse_description = 0x7f11001a;

    /**
     * The sequence is not contiguous: it jumps from 0x7f11001a on the field above to 0x7f110054
     * here, so an identifier cannot be found by adding one to its neighbour's value and must be
     * read by name.
     */
    public static final int emui_text_font_family_medium = 0x7f110054;

    public static final int emui_text_font_family_regular = 0x7f110055;

    public static final int hiclassrom_permission_comma = 0x7f11006e;

    public static final int hiclassrom_permission_map_phone_state = 0x7f11006f;

    /**
     * This field, 0x7f11009d, follows hiclassrom_permission_map_phone_state at 0x7f11006f; the two
     * prefixes are spelled differently, so a search by one prefix does not find the fields under
     * the other.
     */
    public static final int hiclassroom_add = 0x7f11009d;

    public static final int hiclassroom_data_load_error_and_check_network = 0x7f1100ea;

    public static final int hiclassroom_data_load_error_and_click_to_retry = 0x7f1100eb;

    public static final int hiclassroom_denied_permission_dialog_msg = 0x7f110103;

    public static final int hiclassroom_max_length_prompt = 0x7f11016c;

    public static final int hiclassroom_permission_camera = 0x7f11018c;

    public static final int hiclassroom_permission_distributed_virtualdevice = 0x7f11018e;

    public static final int hiclassroom_permission_record_audio = 0x7f11018f;

    public static final int hiclassroom_permission_storage = 0x7f110190;

    public static final int hiclassroom_privacy_change_body1 = 0x7f11019c;

    public static final int hiclassroom_privacy_change_body2 = 0x7f11019d;

    public static final int hiclassroom_privacy_change_title = 0x7f11019e;

    public static final int hiclassroom_qr_scan = 0x7f1101a2;

    public static final int hiclassroom_qr_scan_content_part_one = 0x7f1101a5;

    public static final int hiclassroom_qr_scan_content_part_two = 0x7f1101a6;

    public static final int hiclassroom_recently_used = 0x7f1101aa;

    public static final int hiclassroom_unbind_my_other_device_hint = 0x7f110200;

    public static final int hiclassroom_valid_device_name = 0x7f110207;

    public static final int load_more_fialed = 0x7f110267;

    public static final int load_more_text = 0x7f110268;

    public static final int recycle_refreshing = 0x7f1102d6;

    public static final int search_menu_title = 0x7f1102e1;

    public static final int status_bar_notification_info_overflow = 0x7f1102e2;

    /**
     * The versioncheck constants occupy consecutive values 0x7f110307 through 0x7f11030b, one per
     * field in declaration order.
     */
    public static final int versioncheck_dialog_reminder = 0x7f110307;

    public static final int versioncheck_go_to_update = 0x7f110308;

    public static final int versioncheck_toast_warn_local_upgrade = 0x7f110309;

    public static final int versioncheck_toast_warn_remote_upgrade = 0x7f11030a;

    public static final int versioncheck_update_later = 0x7f11030b;

    public static final int videocallshare_disk_space_not_avaliable = 0x7f110317;

    public static final int videocallshare_edu_device = 0x7f110318;

    public static final int videocallshare_kidpad_camera_forbid = 0x7f110322;

    public static final int videocallshare_kidpad_mic_camera_forbid = 0x7f110323;

    public static final int videocallshare_kidpad_mic_forbid = 0x7f110324;

    /**
     * The one, two and three param constants are not consecutive: they hold 0x7f110331, 0x7f11033c
     * and 0x7f11033e, with other fields' values in between.
     */
    public static final int videocallshare_one_param = 0x7f110331;

    public static final int videocallshare_text_just = 0x7f11033a;

    public static final int videocallshare_text_yesterday = 0x7f11033b;

    public static final int videocallshare_three_param = 0x7f11033c;

    public static final int videocallshare_two_param = 0x7f11033e;

    /**
     * This is the last and highest constant, 0x7f11033f, one above videocallshare_two_param; a
     * field added below it with a smaller value would break the rising order the list otherwise
     * follows.
     */
    public static final int videocallshare_unknow_device = 0x7f11033f;

    /**
     * default constructor
     */
    private R$string() {
    }
}
