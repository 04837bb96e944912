/*
 * Maps each string name to a unique int, with fields sorted by name and values rising in
 * declaration order from 2131820544 to 2131821413. Every field is a static final int set by a
 * literal, so it is a compile-time constant. The Java compiler copies each value into any class
 * that reads it, and such fields may serve as switch case labels. An edited value therefore
 * reaches callers only once they are recompiled. The class is final and its only constructor is
 * private, so it holds no instance state.
 */
package com.huawei.hiclass.classroom.wbds;

public final class R$string {
  /**
   * The abc_ fields take one value each from 2131820544 to 2131820570, a contiguous run of 27 that
   * matches the 27 fields.
   */
  public static final int abc_action_bar_home_description = 2131820544;

  public static final int abc_action_bar_up_description = 2131820545;

  public static final int abc_action_menu_overflow_description = 2131820546;

  public static final int abc_action_mode_done = 2131820547;

  public static final int abc_activity_chooser_view_see_all = 2131820548;

  public static final int abc_activitychooserview_choose_application = 2131820549;

  public static final int abc_capital_off = 2131820550;

  public static final int abc_capital_on = 2131820551;

  public static final int abc_menu_alt_shortcut_label = 2131820552;

  public static final int abc_menu_ctrl_shortcut_label = 2131820553;

  public static final int abc_menu_delete_shortcut_label = 2131820554;

  public static final int abc_menu_enter_shortcut_label = 2131820555;

  public static final int abc_menu_function_shortcut_label = 2131820556;

  public static final int abc_menu_meta_shortcut_label = 2131820557;

  public static final int abc_menu_shift_shortcut_label = 2131820558;

  public static final int abc_menu_space_shortcut_label = 2131820559;

  public static final int abc_menu_sym_shortcut_label = 2131820560;

  public static final int abc_prepend_shortcut_label = 2131820561;

  public static final int abc_search_hint = 2131820562;

  public static final int abc_searchview_description_clear = 2131820563;

  public static final int abc_searchview_description_query = 2131820564;

  public static final int abc_searchview_description_search = 2131820565;

  public static final int abc_searchview_description_submit = 2131820566;

  public static final int abc_searchview_description_voice = 2131820567;

  public static final int abc_shareactionprovider_share_with = 2131820568;

  public static final int abc_shareactionprovider_share_with_application = 2131820569;

  public static final int abc_toolbar_collapse_description = 2131820570;

  /**
   * This value sits 29 above the previous one, 2131820570, so the sequence has gaps and no
   * identifier can be found by offsetting from a neighbour.
   */
  public static final int all = 2131820599;

  /**
   * Every _pressed field in this class is exactly one above its base name, e.g. 2131820599 and
   * 2131820600 here, and biology with biology_pressed at 2131820603 and 2131820604.
   */
  public static final int all_pressed = 2131820600;

  public static final int app_name = 2131820601;

  public static final int appbar_scrolling_view_behavior = 2131820602;

  public static final int biology = 2131820603;

  public static final int biology_pressed = 2131820604;

  /**
   * The value is 7 above biology_pressed, 2131820604, which is another gap in the numbering.
   */
  public static final int bottom_sheet_behavior = 2131820611;

  public static final int businessdelivery_exit_app_tip = 2131820614;

  /**
   * The three character_counter_ fields take the consecutive values 2131820616 through 2131820618.
   */
  public static final int character_counter_content_description = 2131820616;

  public static final int character_counter_overflowed_content_description = 2131820617;

  public static final int character_counter_pattern = 2131820618;

  public static final int chemistry = 2131820619;

  public static final int chemistry_pressed = 2131820620;

  public static final int chinese = 2131820621;

  public static final int chinese_pressed = 2131820622;

  public static final int chip_text = 2131820623;

  public static final int clear_text_end_icon_content_description = 2131820624;

  /**
   * This value is 4 above clear_text_end_icon_content_description, 2131820624.
   */
  public static final int emui_text_font_family_medium = 2131820628;

  public static final int emui_text_font_family_regular = 2131820629;

  public static final int english = 2131820630;

  public static final int english_pressed = 2131820631;

  public static final int error_icon_content_description = 2131820632;

  public static final int exposed_dropdown_menu_content_description = 2131820633;

  public static final int fab_transformation_scrim_behavior = 2131820634;

  public static final int fab_transformation_sheet_behavior = 2131820635;

  /**
   * This value is 13 above fab_transformation_sheet_behavior, 2131820635, so neighbours that share
   * no prefix need not be close in value.
   */
  public static final int filter = 2131820648;

  public static final int geography = 2131820650;

  public static final int geography_pressed = 2131820651;

  public static final int hiclassrom_permission_comma = 2131820654;

  public static final int hiclassrom_permission_map_phone_state = 2131820655;

  /**
   * This value is 43 above the preceding 2131820655, and the hiclassroom_ values that follow are
   * sparse. For example, the hiclassroom_add value 2131820701 and the next value 2131820712 lie 11
   * apart.
   */
  public static final int hiclassroom_activate_get_smscode_fail = 2131820698;

  public static final int hiclassroom_add = 2131820701;

  public static final int hiclassroom_already_send_sms_code = 2131820712;

  public static final int hiclassroom_associated_devices = 2131820722;

  public static final int hiclassroom_close_diffcult = 2131820755;

  public static final int hiclassroom_data_load_error_and_check_network = 2131820778;

  public static final int hiclassroom_data_load_error_and_click_to_retry = 2131820779;

  public static final int hiclassroom_denied_permission_dialog_msg = 2131820803;

  public static final int hiclassroom_diffcult_all = 2131820814;

  public static final int hiclassroom_difficult_history = 2131820815;

  public static final int hiclassroom_get_sms_code_timer = 2131820853;

  public static final int hiclassroom_invalid_phone_number_input = 2131820879;

  public static final int hiclassroom_max_length_prompt = 2131820908;

  /**
   * From 2131820940 the values skip 2131820941 and then run 2131820942, 2131820943 and 2131820944
   * for the next three permission fields.
   */
  public static final int hiclassroom_permission_camera = 2131820940;

  public static final int hiclassroom_permission_distributed_virtualdevice = 2131820942;

  public static final int hiclassroom_permission_record_audio = 2131820943;

  public static final int hiclassroom_permission_storage = 2131820944;

  /**
   * The four pop_camera fields hold the consecutive values 2131820951 through 2131820954.
   */
  public static final int hiclassroom_pop_camera_disabled = 2131820951;

  public static final int hiclassroom_pop_camera_error_service = 2131820952;

  public static final int hiclassroom_pop_camera_open_error = 2131820953;

  public static final int hiclassroom_pop_camera_unable = 2131820954;

  /**
   * The three privacy_change fields take 2131820956, 2131820957 and 2131820958 in declaration
   * order.
   */
  public static final int hiclassroom_privacy_change_body1 = 2131820956;

  public static final int hiclassroom_privacy_change_body2 = 2131820957;

  public static final int hiclassroom_privacy_change_title = 2131820958;

  public static final int hiclassroom_qr_scan = 2131820962;

  /**
   * Part one and part two are adjacent, at 2131820965 and 2131820966.
   */
  public static final int hiclassroom_qr_scan_content_part_one = 2131820965;

  public static final int hiclassroom_qr_scan_content_part_two = 2131820966;

  public static final int hiclassroom_recently_used = 2131820970;

  public static final int hiclassroom_screenshot = 2131821006;

  /**
   * The three support_device fields run consecutively from 2131821040 to 2131821042.
   */
  public static final int hiclassroom_support_device_my_pad = 2131821040;

  public static final int hiclassroom_support_device_my_phone = 2131821041;

  public static final int hiclassroom_support_device_my_smartscreen = 2131821042;

  public static final int hiclassroom_unbind_my_other_device_hint = 2131821056;

  public static final int hiclassroom_valid_device_name = 2131821063;

  public static final int hiclassroom_white = 2131821078;

  public static final int hide_bottom_view_on_scroll_behavior = 2131821081;

  public static final int history = 2131821082;

  public static final int history_pressed = 2131821083;

  /**
   * The hms_ fields start at 2131821084 and rise by one through 2131821097. They then skip
   * 2131821098 and 2131821103, ending at 2131821109.
   */
  public static final int hms_abort = 2131821084;

  public static final int hms_abort_message = 2131821085;

  public static final int hms_bindfaildlg_message = 2131821086;

  public static final int hms_bindfaildlg_title = 2131821087;

  public static final int hms_cancel = 2131821088;

  public static final int hms_check_failure = 2131821089;

  public static final int hms_checking = 2131821090;

  public static final int hms_confirm = 2131821091;

  public static final int hms_download_failure = 2131821092;

  public static final int hms_download_no_space = 2131821093;

  public static final int hms_download_retry = 2131821094;

  public static final int hms_downloading_loading = 2131821095;

  public static final int hms_install = 2131821096;

  public static final int hms_install_message = 2131821097;

  /**
   * This value is 2 above hms_install_message, 2131821097.
   */
  public static final int hms_push_channel = 2131821099;

  public static final int hms_push_google = 2131821100;

  public static final int hms_push_vmall = 2131821101;

  public static final int hms_retry = 2131821102;

  /**
   * This value is 2 above hms_retry, 2131821102, and the five fields after it continue one apart
   * up to 2131821109.
   */
  public static final int hms_update = 2131821104;

  public static final int hms_update_continue = 2131821105;

  public static final int hms_update_message = 2131821106;

  public static final int hms_update_message_new = 2131821107;

  public static final int hms_update_nettype = 2131821108;

  public static final int hms_update_title = 2131821109;

  public static final int hwbottomnavigationview_access_ability_message_text = 2131821114;

  public static final int hwedittext_font_family = 2131821115;

  public static final int hwid_huawei_login_button_text = 2131821116;

  public static final int icon_content_description = 2131821119;

  /**
   * The two load_more fields are adjacent, at 2131821159 and 2131821160, and 39 above
   * icon_content_description's 2131821119.
   */
  public static final int load_more_fialed = 2131821159;

  public static final int load_more_text = 2131821160;

  public static final int math = 2131821164;

  public static final int math_pressed = 2131821165;

  /**
   * The mtrl_ fields take every value from 2131821166 to 2131821199, a contiguous run of 34 that
   * matches the 34 fields.
   */
  public static final int mtrl_badge_numberless_content_description = 2131821166;

  public static final int mtrl_chip_close_icon_content_description = 2131821167;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131821168;

  public static final int mtrl_picker_a11y_next_month = 2131821169;

  public static final int mtrl_picker_a11y_prev_month = 2131821170;

  public static final int mtrl_picker_announce_current_selection = 2131821171;

  public static final int mtrl_picker_cancel = 2131821172;

  public static final int mtrl_picker_confirm = 2131821173;

  public static final int mtrl_picker_date_header_selected = 2131821174;

  public static final int mtrl_picker_date_header_title = 2131821175;

  public static final int mtrl_picker_date_header_unselected = 2131821176;

  public static final int mtrl_picker_day_of_week_column_header = 2131821177;

  public static final int mtrl_picker_invalid_format = 2131821178;

  public static final int mtrl_picker_invalid_format_example = 2131821179;

  public static final int mtrl_picker_invalid_format_use = 2131821180;

  public static final int mtrl_picker_invalid_range = 2131821181;

  public static final int mtrl_picker_navigate_to_year_description = 2131821182;

  public static final int mtrl_picker_out_of_range = 2131821183;

  public static final int mtrl_picker_range_header_only_end_selected = 2131821184;

  public static final int mtrl_picker_range_header_only_start_selected = 2131821185;

  public static final int mtrl_picker_range_header_selected = 2131821186;

  public static final int mtrl_picker_range_header_title = 2131821187;

  public static final int mtrl_picker_range_header_unselected = 2131821188;

  public static final int mtrl_picker_save = 2131821189;

  public static final int mtrl_picker_text_input_date_hint = 2131821190;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131821191;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131821192;

  public static final int mtrl_picker_text_input_day_abbr = 2131821193;

  public static final int mtrl_picker_text_input_month_abbr = 2131821194;

  public static final int mtrl_picker_text_input_year_abbr = 2131821195;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821196;

  public static final int mtrl_picker_toggle_to_day_selection = 2131821197;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131821198;

  public static final int mtrl_picker_toggle_to_year_selection = 2131821199;

  /**
   * This value is 3 above mtrl_picker_toggle_to_year_selection, 2131821199.
   */
  public static final int new_message = 2131821202;

  public static final int others = 2131821209;

  public static final int others_pressed = 2131821210;

  /**
   * The five password fields fill 2131821212 through 2131821216 without gaps.
   */
  public static final int password_toggle_content_description = 2131821212;

  public static final int path_password_eye = 2131821213;

  public static final int path_password_eye_mask_strike_through = 2131821214;

  public static final int path_password_eye_mask_visible = 2131821215;

  public static final int path_password_strike_through = 2131821216;

  /**
   * This value jumps 35 from path_password_strike_through, 2131821216.
   */
  public static final int physics = 2131821251;

  public static final int physics_pressed = 2131821252;

  public static final int picture_rename = 2131821253;

  public static final int politics = 2131821255;

  public static final int politics_pressed = 2131821256;

  /**
   * The two push_cat fields are adjacent, body at 2131821267 and head at 2131821268.
   */
  public static final int push_cat_body = 2131821267;

  public static final int push_cat_head = 2131821268;

  public static final int record_unsupport_reedit = 2131821269;

  public static final int recycle_refreshing = 2131821270;

  /**
   * This value is 9 above recycle_refreshing, 2131821270.
   */
  public static final int screenshot_delete_title = 2131821279;

  public static final int screenshot_et_pls_save_name = 2131821280;

  public static final int search_menu_title = 2131821281;

  public static final int status_bar_notification_info_overflow = 2131821282;

  public static final int tag_choose_hint = 2131821283;

  public static final int unclassified = 2131821289;

  public static final int unclassified_pressed = 2131821290;

  /**
   * The upsdk_ fields cover 2131821295 to 2131821317 with no gap, 23 values for the 23 fields.
   */
  public static final int upsdk_app_download_info_new = 2131821295;

  public static final int upsdk_app_download_installing = 2131821296;

  public static final int upsdk_app_size = 2131821297;

  public static final int upsdk_app_version = 2131821298;

  public static final int upsdk_appstore_install = 2131821299;

  public static final int upsdk_cancel = 2131821300;

  public static final int upsdk_checking_update_prompt = 2131821301;

  public static final int upsdk_choice_update = 2131821302;

  public static final int upsdk_detail = 2131821303;

  public static final int upsdk_getting_message_fail_prompt_toast = 2131821304;

  public static final int upsdk_mobile_dld_warn = 2131821305;

  public static final int upsdk_no_available_network_prompt_toast = 2131821306;

  public static final int upsdk_ota_app_name = 2131821307;

  public static final int upsdk_ota_cancel = 2131821308;

  public static final int upsdk_ota_force_cancel_new = 2131821309;

  public static final int upsdk_ota_notify_updatebtn = 2131821310;

  public static final int upsdk_ota_title = 2131821311;

  public static final int upsdk_storage_utils = 2131821312;

  public static final int upsdk_store_url = 2131821313;

  public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821314;

  public static final int upsdk_third_app_dl_install_failed = 2131821315;

  public static final int upsdk_third_app_dl_sure_cancel_download = 2131821316;

  public static final int upsdk_update_check_no_new_version = 2131821317;

  /**
   * The five versioncheck_ fields run from 2131821319 to 2131821323, one above another.
   */
  public static final int versioncheck_dialog_reminder = 2131821319;

  public static final int versioncheck_go_to_update = 2131821320;

  public static final int versioncheck_toast_warn_local_upgrade = 2131821321;

  public static final int versioncheck_toast_warn_remote_upgrade = 2131821322;

  public static final int versioncheck_update_later = 2131821323;

  /**
   * The videocallshare_ fields begin at 2131821324 and run contiguously for five fields to
   * 2131821328. After that the values are sparse, as the next field is 2131821333.
   */
  public static final int videocallshare_app_software_version = 2131821324;

  public static final int videocallshare_call_no_phone_number_dialog_cancel = 2131821325;

  public static final int videocallshare_call_no_phone_number_dialog_confirm = 2131821326;

  public static final int videocallshare_call_no_phone_number_dialog_text = 2131821327;

  public static final int videocallshare_call_no_phone_number_dialog_title = 2131821328;

  public static final int videocallshare_device_default_note = 2131821333;

  public static final int videocallshare_disk_space_not_avaliable = 2131821335;

  public static final int videocallshare_edu_device = 2131821336;

  /**
   * The three kidpad fields are consecutive, from 2131821346 to 2131821348, 10 above
   * videocallshare_edu_device's 2131821336.
   */
  public static final int videocallshare_kidpad_camera_forbid = 2131821346;

  public static final int videocallshare_kidpad_mic_camera_forbid = 2131821347;

  public static final int videocallshare_kidpad_mic_forbid = 2131821348;

  public static final int videocallshare_my_account_unknow = 2131821355;

  public static final int videocallshare_notification_phone_number_change = 2131821360;

  /**
   * The values follow field order rather than the number in the name. one_param is 2131821361,
   * while three_param at 2131821372 is below two_param at 2131821374.
   */
  public static final int videocallshare_one_param = 2131821361;

  public static final int videocallshare_own_phone = 2131821362;

  public static final int videocallshare_phone_already_bind_by_other_account = 2131821363;

  public static final int videocallshare_protocol_version = 2131821367;

  public static final int videocallshare_sdk_version = 2131821369;

  public static final int videocallshare_text_just = 2131821370;

  public static final int videocallshare_text_yesterday = 2131821371;

  public static final int videocallshare_three_param = 2131821372;

  public static final int videocallshare_two_param = 2131821374;

  public static final int videocallshare_unknow_device = 2131821375;

  /**
   * The wbdshare_ fields from here are contiguous from 2131821378 to 2131821402, 25 values for 25
   * fields.
   */
  public static final int wbdshare_btn_cancel = 2131821378;

  public static final int wbdshare_btn_close = 2131821379;

  public static final int wbdshare_btn_save = 2131821380;

  public static final int wbdshare_clear = 2131821381;

  public static final int wbdshare_delete_prompt = 2131821382;

  public static final int wbdshare_delete_title = 2131821383;

  public static final int wbdshare_el_btn_confirm = 2131821384;

  public static final int wbdshare_el_details_default_page = 2131821385;

  public static final int wbdshare_el_no_screenshots = 2131821386;

  public static final int wbdshare_el_no_wbsr = 2131821387;

  public static final int wbdshare_el_no_whiteboard = 2131821388;

  public static final int wbdshare_el_record_cannot_deleted = 2131821389;

  public static final int wbdshare_el_tv_del = 2131821390;

  public static final int wbdshare_el_tv_mark_difficult = 2131821391;

  public static final int wbdshare_el_wbds_full_screenshot = 2131821392;

  public static final int wbdshare_el_wbds_records = 2131821393;

  public static final int wbdshare_el_whiteboard_name = 2131821394;

  public static final int wbdshare_empty_all_history = 2131821395;

  public static final int wbdshare_erase_all_hint = 2131821396;

  public static final int wbdshare_erase_pixel = 2131821397;

  public static final int wbdshare_erase_strokes = 2131821398;

  public static final int wbdshare_et_max_length_hint = 2131821399;

  public static final int wbdshare_et_pls_save_name = 2131821400;

  public static final int wbdshare_et_save_toast = 2131821401;

  public static final int wbdshare_generating_prints = 2131821402;

  /**
   * This value skips 2131821403, and the following fields run one apart up to 2131821409.
   */
  public static final int wbdshare_msg_cfm_save_rwb = 2131821404;

  public static final int wbdshare_record_cannot_del = 2131821405;

  public static final int wbdshare_record_cannot_modify = 2131821406;

  public static final int wbdshare_record_edit = 2131821407;

  public static final int wbdshare_record_print = 2131821408;

  public static final int wbdshare_remote_unsupport_erase_stroke = 2131821409;

  /**
   * This value jumps 3 from wbdshare_remote_unsupport_erase_stroke, 2131821409, and the last field
   * follows at 2131821413.
   */
  public static final int wbdshare_unknown_course = 2131821412;

  public static final int wbdshare_unknown_subject = 2131821413;

  /**
   * The private constructor stops any instance being created outside the class, so the fields are
   * read only through the class name.
   */
  private R$string() {}
}
