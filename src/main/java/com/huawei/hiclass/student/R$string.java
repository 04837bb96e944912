/*
 * Maps string resource names to the int IDs that Android resource lookups such as getString take,
 * with one public static final int per name and no methods or mutable state. Each value packs the
 * package byte 0x7f, a type byte 0x11 shared by every field here, and a 16-bit entry index in the
 * low half, so 0x7f11003a names entry 0x3a. Fields are listed in alphabetical name order, and
 * their values rise with that order from 0x7f110000 to 0x7f110365. Callers read the fields
 * directly, and because each field is a compile-time constant, its value is copied into the
 * calling class when that class is compiled.
 */
package com.huawei.hiclass.student;

/** 
  * ID of string
  *
 */
public final class R$string {
    /**
     * Entry index 0, the base for every later field. As a plain number, 0x7f110000 is 127 ×
     * 16777216 + 17 × 65536 = 2131820544. The top byte 0x7f is below 0x80, so this ID and every
     * other one in the class is a positive int.
     */
    public static final int abc_action_bar_home_description=0x7f110000;
    
    /**
     * Subtracting the base 0x7f110000 from 0x7f110001 leaves 1, so this is the second entry. Up to
     * the skipped value 0xe2 further down, each field's entry index equals its zero-based position
     * in this list.
     */
    public static final int abc_action_bar_up_description=0x7f110001;
    
    /**
     * The abc_ group fills entries 0 through 0x1a (26) with no skipped value, so its 27 fields are
     * consecutive.
     */
    public static final int abc_action_menu_overflow_description=0x7f110002;
    
    /**
     * This is a static final int with a constant initializer, so javac writes 0x7f110003 directly
     * into any class that reads it instead of reading the field at run time. A class compiled
     * earlier keeps whatever value it saw until it is recompiled.
     */
    public static final int abc_action_mode_done=0x7f110003;
    
    /**
     * As a compile-time constant, this value can serve as a case label in a switch over resource
     * IDs. Two fields with the same value would make such a switch fail to compile, and values
     * rise strictly down this class.
     */
    public static final int abc_activity_chooser_view_see_all=0x7f110004;
    
    public static final int abc_activitychooserview_choose_application=0x7f110005;
    
    /**
     * abc_capital_off and abc_capital_on take entries 6 and 7. Adjacent names in sort order get
     * adjacent IDs wherever no value is skipped between them.
     */
    public static final int abc_capital_off=0x7f110006;
    
    public static final int abc_capital_on=0x7f110007;
    
    /**
     * The abc_menu_*_shortcut_label fields fill entries 8 through 0x10 (16) in the alphabetical
     * order of their middle word: alt, ctrl, delete, enter, function, meta, shift, space, sym.
     */
    public static final int abc_menu_alt_shortcut_label=0x7f110008;
    
    public static final int abc_menu_ctrl_shortcut_label=0x7f110009;
    
    public static final int abc_menu_delete_shortcut_label=0x7f11000a;
    
    public static final int abc_menu_enter_shortcut_label=0x7f11000b;
    
    public static final int abc_menu_function_shortcut_label=0x7f11000c;
    
    public static final int abc_menu_meta_shortcut_label=0x7f11000d;
    
    public static final int abc_menu_shift_shortcut_label=0x7f11000e;
    
    public static final int abc_menu_space_shortcut_label=0x7f11000f;
    
    public static final int abc_menu_sym_shortcut_label=0x7f110010;
    
    /**
     * Entry 0x11 (17). It comes after the sym label because, comparing "abc_menu" with
     * "abc_prepend", 'm' sorts before 'p'.
     */
    public static final int abc_prepend_shortcut_label=0x7f110011;
    
    /**
     * Entry 0x12 (18). It precedes the abc_searchview_ fields because the '_' after "search"
     * (0x5F) sorts below 'v' (0x76).
     */
    public static final int abc_search_hint=0x7f110012;
    
    public static final int abc_searchview_description_clear=0x7f110013;
    
    public static final int abc_searchview_description_query=0x7f110014;
    
    public static final int abc_searchview_description_search=0x7f110015;
    
    public static final int abc_searchview_description_submit=0x7f110016;
    
    public static final int abc_searchview_description_voice=0x7f110017;
    
    public static final int abc_shareactionprovider_share_with=0x7f110018;
    
    public static final int abc_shareactionprovider_share_with_application=0x7f110019;
    
    /**
     * The last abc_ field, at entry 0x1a, which is 1 × 16 + 10 = 26.
     */
    public static final int abc_toolbar_collapse_description=0x7f11001a;
    
    /**
     * The first agc_ field, entry 0x1b (27). These 23 fields are ordered by comparing their names
     * character by character, digits before letters, and they occupy 0x1b through 0x31
     * consecutively.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470=0x7f11001b;
    
    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f11001c;
    
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f11001d;
    
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f11001e;
    
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f11001f;
    
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934=0x7f110020;
    
    /**
     * Entry 0x21 (33), the seventh agc_ field counted from 0x1b, since 0x21 − 0x1b = 6.
     */
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f110021;
    
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136=0x7f110022;
    
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB=0x7f110023;
    
    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f110024;
    
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f110025;
    
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f110026;
    
    public static final int agc_6C6B3B93A39A541F47CB95B8F08281F4958C96852C1DF3FBF88375A342464B0F=0x7f110027;
    
    /**
     * 0x7f110028 gives entry 0x28 (40). Because 0x28 − 0x1b = 13, this is the fourteenth agc_
     * field.
     */
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0=0x7f110028;
    
    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151=0x7f110029;
    
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f11002a;
    
    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f11002b;
    
    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E=0x7f11002c;
    
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f11002d;
    
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB=0x7f11002e;
    
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19=0x7f11002f;
    
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f110030;
    
    /**
     * The last agc_ field, entry 0x31 (49). The alert_ fields begin right after it at 0x32.
     */
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f110031;
    
    /**
     * Entry 0x32 (50). No value has been skipped yet, so 50 is also this field's zero-based
     * position in the list.
     */
    public static final int alert_cancel_button=0x7f110032;
    
    public static final int alert_info_1=0x7f110033;
    
    /**
     * alert_info_3 directly follows alert_info_1, one entry higher at 0x34. The entry index counts
     * fields in name order and has no relation to the digit in the name.
     */
    public static final int alert_info_3=0x7f110034;
    
    public static final int alert_info_connect=0x7f110035;
    
    public static final int alert_open_button=0x7f110036;
    
    /**
     * all and all_pressed take entries 0x37 and 0x38 (55 and 56). Each plain name that has a
     * _pressed twin in this class sits directly before that twin, because the shorter name sorts
     * first.
     */
    public static final int all=0x7f110037;
    
    public static final int all_pressed=0x7f110038;
    
    /**
     * Entry 0x39 (57). Android's Resources.getString(int) takes this int and returns the text
     * stored under it for the current configuration. An ID with no entry in the table makes that
     * call throw Resources.NotFoundException.
     */
    public static final int app_name=0x7f110039;
    
    /**
     * 0x3a works out as 3 × 16 + 10 = 58.
     */
    public static final int appbar_scrolling_view_behavior=0x7f11003a;
    
    public static final int biology=0x7f11003b;
    
    public static final int biology_pressed=0x7f11003c;
    
    /**
     * Six black_screen_ fields occupy 0x3d to 0x42 (61 to 66), ordered agree, apply, ignore,
     * organizer_tip, receiver_tip, wait.
     */
    public static final int black_screen_agree=0x7f11003d;
    
    public static final int black_screen_apply=0x7f11003e;
    
    public static final int black_screen_ignore=0x7f11003f;
    
    public static final int black_screen_organizer_tip=0x7f110040;
    
    public static final int black_screen_receiver_tip=0x7f110041;
    
    public static final int black_screen_wait=0x7f110042;
    
    public static final int bottom_sheet_behavior=0x7f110043;
    
    /**
     * bundle_size is at 0x44 (68) and bundle_version follows at 0x45. The two IDs differ only in
     * the lowest hex digit.
     */
    public static final int bundle_size=0x7f110044;
    
    public static final int bundle_version=0x7f110045;
    
    public static final int businessdelivery_exit_app_tip=0x7f110046;
    
    /**
     * Entry 0x47, which is 4 × 16 + 7 = 71.
     */
    public static final int changed_protocol_url_prefix=0x7f110047;
    
    public static final int character_counter_content_description=0x7f110048;
    
    public static final int character_counter_overflowed_content_description=0x7f110049;
    
    /**
     * character_counter_pattern closes the three character_counter_ fields at 0x4a (74). The
     * overflowed variant sorts before it because 'o' comes before 'p'.
     */
    public static final int character_counter_pattern=0x7f11004a;
    
    public static final int chemistry=0x7f11004b;
    
    public static final int chemistry_pressed=0x7f11004c;
    
    public static final int chinese=0x7f11004d;
    
    public static final int chinese_pressed=0x7f11004e;
    
    /**
     * Entry 0x4f (79), the last value before the second-lowest hex digit rolls over to 5.
     */
    public static final int chip_text=0x7f11004f;
    
    public static final int clear_text_end_icon_content_description=0x7f110050;
    
    public static final int collect_personal_info_list_url_prefix=0x7f110051;
    
    /**
     * Entry 0x52 (82). Several other fields also end in confirm, such as hms_confirm at 0x223 and
     * update_confirm at 0x2ec, and each of them is a separate ID.
     */
    public static final int confirm=0x7f110052;
    
    public static final int download_failed_error_info=0x7f110053;
    
    /**
     * The medium and regular emui_text_font_family_ fields take 0x54 and 0x55, because "medium"
     * sorts before "regular".
     */
    public static final int emui_text_font_family_medium=0x7f110054;
    
    public static final int emui_text_font_family_regular=0x7f110055;
    
    public static final int english=0x7f110056;
    
    public static final int english_pressed=0x7f110057;
    
    /**
     * Entry 0x58 (88). No value has been skipped yet, so the field's position and its entry index
     * still agree.
     */
    public static final int error_icon_content_description=0x7f110058;
    
    public static final int exposed_dropdown_menu_content_description=0x7f110059;
    
    public static final int fab_transformation_scrim_behavior=0x7f11005a;
    
    public static final int fab_transformation_sheet_behavior=0x7f11005b;
    
    /**
     * The faq_content_ fields take 0x5c to 0x61 (92 to 97) and the faq_title_ fields take 0x62 to
     * 0x67. So each title's ID is its matching content ID plus 6; for example, faq_title_01 is
     * 0x5c + 6 = 0x62.
     */
    public static final int faq_content_01=0x7f11005c;
    
    public static final int faq_content_02=0x7f11005d;
    
    public static final int faq_content_03=0x7f11005e;
    
    public static final int faq_content_04=0x7f11005f;
    
    public static final int faq_content_05=0x7f110060;
    
    public static final int faq_content_06=0x7f110061;
    
    public static final int faq_title_01=0x7f110062;
    
    public static final int faq_title_02=0x7f110063;
    
    public static final int faq_title_03=0x7f110064;
    
    public static final int faq_title_04=0x7f110065;
    
    public static final int faq_title_05=0x7f110066;
    
    public static final int faq_title_06=0x7f110067;
    
    public static final int filter=0x7f110068;
    
    /**
     * Entry 0x69 (105). It is a different entry from hiclassroom_find_new_version at 0x132 and
     * from hiclassroom_already_new_version at 0xa7.
     */
    public static final int found_new_version=0x7f110069;
    
    public static final int geography=0x7f11006a;
    
    public static final int geography_pressed=0x7f11006b;
    
    /**
     * Entry 0x6c (108). It sorts before the hiclassrom_ fields because the '_' after "hiclass"
     * (0x5F) comes before 'r' (0x72).
     */
    public static final int hiclass_login=0x7f11006c;
    
    /**
     * The nine hiclassrom_ fields fill 0x6d to 0x75. Their prefix has 'm' where hiclassroom_ has
     * 'o', which places all of them ahead of the hiclassroom_ fields.
     */
    public static final int hiclassrom_admin_request_success=0x7f11006d;
    
    public static final int hiclassrom_permission_comma=0x7f11006e;
    
    public static final int hiclassrom_permission_map_phone_state=0x7f11006f;
    
    public static final int hiclassrom_permission_reason_camera=0x7f110070;
    
    public static final int hiclassrom_permission_reason_distributed_virtualdevice=0x7f110071;
    
    public static final int hiclassrom_permission_reason_phone_state=0x7f110072;
    
    public static final int hiclassrom_send_admin_request_success=0x7f110073;
    
    public static final int hiclassrom_tutor_over=0x7f110074;
    
    public static final int hiclassrom_you_request_success=0x7f110075;
    
    /**
     * hiclassroom_about starts the largest prefix group at 0x76 (118). The hiclassroom_ fields run
     * on to entry 0x218 (536).
     */
    public static final int hiclassroom_about=0x7f110076;
    
    public static final int hiclassroom_about_coaching_duration=0x7f110077;
    
    public static final int hiclassroom_about_coaching_members_device_id=0x7f110078;
    
    public static final int hiclassroom_about_coaching_members_device_name=0x7f110079;
    
    public static final int hiclassroom_about_coaching_members_name=0x7f11007a;
    
    public static final int hiclassroom_about_coaching_members_phone_numbers=0x7f11007b;
    
    public static final int hiclassroom_about_coaching_status=0x7f11007c;
    
    public static final int hiclassroom_about_coaching_time=0x7f11007d;
    
    /**
     * Entry 0x7e. Hex digits past 9 continue from 10, so e is 14 and 7 × 16 + 14 = 126.
     */
    public static final int hiclassroom_about_communication_id=0x7f11007e;
    
    public static final int hiclassroom_about_desc1=0x7f11007f;
    
    public static final int hiclassroom_about_desc2=0x7f110080;
    
    public static final int hiclassroom_about_device_identity=0x7f110081;
    
    public static final int hiclassroom_about_device_last_login_time=0x7f110082;
    
    public static final int hiclassroom_about_device_model=0x7f110083;
    
    public static final int hiclassroom_about_device_name=0x7f110084;
    
    public static final int hiclassroom_about_device_type=0x7f110085;
    
    public static final int hiclassroom_about_incoming_phone_numbers=0x7f110086;
    
    public static final int hiclassroom_about_outgoing_phone_number=0x7f110087;
    
    /**
     * The hiclassroom_about_sheet_ fields start here at 0x88 (136) and end with coaching_records
     * at 0x8f (143).
     */
    public static final int hiclassroom_about_sheet_all_devices_data_detail=0x7f110088;
    
    public static final int hiclassroom_about_sheet_all_devices_id=0x7f110089;
    
    public static final int hiclassroom_about_sheet_all_devices_model=0x7f11008a;
    
    public static final int hiclassroom_about_sheet_all_devices_name=0x7f11008b;
    
    public static final int hiclassroom_about_sheet_all_devices_type=0x7f11008c;
    
    public static final int hiclassroom_about_sheet_basic_data_detail=0x7f11008d;
    
    public static final int hiclassroom_about_sheet_coaching_members=0x7f11008e;
    
    public static final int hiclassroom_about_sheet_coaching_records=0x7f11008f;
    
    /**
     * Entry 0x90 (144). hiclassroom_about_toast_desc precedes the _export fields because 'd' sorts
     * before 'e'.
     */
    public static final int hiclassroom_about_toast_desc=0x7f110090;
    
    public static final int hiclassroom_about_toast_export=0x7f110091;
    
    public static final int hiclassroom_about_toast_export_complete_check=0x7f110092;
    
    public static final int hiclassroom_about_toast_export_complete_desc=0x7f110093;
    
    public static final int hiclassroom_about_toast_export_complete_title=0x7f110094;
    
    public static final int hiclassroom_about_toast_export_path=0x7f110095;
    
    public static final int hiclassroom_about_toast_title=0x7f110096;
    
    /**
     * Entry 0x97 (151). "confirm" sorts before "message", so this field gets the lower ID of the
     * two account_switch_ fields.
     */
    public static final int hiclassroom_account_switch_confirm=0x7f110097;
    
    public static final int hiclassroom_account_switch_message=0x7f110098;
    
    public static final int hiclassroom_action_is_running=0x7f110099;
    
    /**
     * Entry 0x9a, where hex a makes the low digit 10: 9 × 16 + 10 = 154.
     */
    public static final int hiclassroom_activate_get_smscode_fail=0x7f11009a;
    
    public static final int hiclassroom_activate_sms_verification=0x7f11009b;
    
    public static final int hiclassroom_activate_verify=0x7f11009c;
    
    public static final int hiclassroom_add=0x7f11009d;
    
    public static final int hiclassroom_add_contact=0x7f11009e;
    
    public static final int hiclassroom_add_contact_fail=0x7f11009f;
    
    /**
     * Entry 0xa0 (160). The second hex digit rolls from 9 to a right after 0x9f.
     */
    public static final int hiclassroom_add_edit_contact_name=0x7f1100a0;
    
    public static final int hiclassroom_add_edit_contact_phone=0x7f1100a1;
    
    public static final int hiclassroom_add_ext_device=0x7f1100a2;
    
    public static final int hiclassroom_admin_apply_dialog_text=0x7f1100a3;
    
    public static final int hiclassroom_agree_stop_service=0x7f1100a4;
    
    public static final int hiclassroom_agree_view=0x7f1100a5;
    
    public static final int hiclassroom_alert_dialog_low_version_device=0x7f1100a6;
    
    public static final int hiclassroom_already_new_version=0x7f1100a7;
    
    public static final int hiclassroom_already_send_sms_code=0x7f1100a8;
    
    public static final int hiclassroom_always_trust_device=0x7f1100a9;
    
    public static final int hiclassroom_and_reference=0x7f1100aa;
    
    public static final int hiclassroom_annotation=0x7f1100ab;
    
    public static final int hiclassroom_answer_call_tips=0x7f1100ac;
    
    /**
     * Entry 0xad (173). This is a separate entry from app_name at 0x39, so code that reads one of
     * them does not get the other.
     */
    public static final int hiclassroom_app_name=0x7f1100ad;
    
    public static final int hiclassroom_apply=0x7f1100ae;
    
    public static final int hiclassroom_apply_admin=0x7f1100af;
    
    public static final int hiclassroom_apply_allow=0x7f1100b0;
    
    public static final int hiclassroom_ask_for_admin=0x7f1100b1;
    
    public static final int hiclassroom_associated_devices=0x7f1100b2;
    
    public static final int hiclassroom_association_description=0x7f1100b3;
    
    public static final int hiclassroom_auto_bind_ok=0x7f1100b4;
    
    /**
     * This name keeps its capital N as written. Java identifiers are case-sensitive, so every
     * reference must match that case exactly; the _title twin follows at 0xb6.
     */
    public static final int hiclassroom_auto_finish_Notification_content=0x7f1100b5;
    
    public static final int hiclassroom_auto_finish_Notification_title=0x7f1100b6;
    
    public static final int hiclassroom_bind_phone_number=0x7f1100b7;
    
    public static final int hiclassroom_book_left=0x7f1100b8;
    
    public static final int hiclassroom_book_right=0x7f1100b9;
    
    /**
     * Entry 0xba, which is 11 × 16 + 10 = 186.
     */
    public static final int hiclassroom_bulk_delete_record=0x7f1100ba;
    
    public static final int hiclassroom_call_call_device=0x7f1100bb;
    
    public static final int hiclassroom_call_fail=0x7f1100bc;
    
    public static final int hiclassroom_call_join_room_fail=0x7f1100bd;
    
    public static final int hiclassroom_call_log_reject=0x7f1100be;
    
    public static final int hiclassroom_call_quit_prompt=0x7f1100bf;
    
    public static final int hiclassroom_call_quit_prompt_quit=0x7f1100c0;
    
    /**
     * hiclassroom_calling_stopped at 0xc1 (193) comes just before
     * hiclassroom_calling_stopped_reason at 0xc2, because the shorter name sorts first.
     */
    public static final int hiclassroom_calling_stopped=0x7f1100c1;
    
    public static final int hiclassroom_calling_stopped_reason=0x7f1100c2;
    
    public static final int hiclassroom_camera=0x7f1100c3;
    
    public static final int hiclassroom_camera_confirm=0x7f1100c4;
    
    /**
     * Entry 0xc5 (197). This is one of several cancel IDs, alongside alert_cancel_button at 0x32,
     * hms_cancel at 0x220 and upsdk_cancel at 0x2f4, and none of them can stand in for another.
     */
    public static final int hiclassroom_cancel=0x7f1100c5;
    
    public static final int hiclassroom_cannot_add_own_phone_number=0x7f1100c6;
    
    public static final int hiclassroom_cell_phone=0x7f1100c7;
    
    public static final int hiclassroom_change=0x7f1100c8;
    
    public static final int hiclassroom_change_ext_device=0x7f1100c9;
    
    /**
     * Entry 0xca, which is 12 × 16 + 10 = 202.
     */
    public static final int hiclassroom_check_parent_password_remind=0x7f1100ca;
    
    public static final int hiclassroom_check_update=0x7f1100cb;
    
    public static final int hiclassroom_checking_network=0x7f1100cc;
    
    public static final int hiclassroom_child_attention_body=0x7f1100cd;
    
    public static final int hiclassroom_child_attention_title=0x7f1100ce;
    
    public static final int hiclassroom_choose_extended_device=0x7f1100cf;
    
    public static final int hiclassroom_clear_all_annotations=0x7f1100d0;
    
    public static final int hiclassroom_click_add_tutor=0x7f1100d1;
    
    public static final int hiclassroom_close_audio_text=0x7f1100d2;
    
    public static final int hiclassroom_close_diffcult=0x7f1100d3;
    
    public static final int hiclassroom_close_share_failed=0x7f1100d4;
    
    public static final int hiclassroom_close_speaker_text=0x7f1100d5;
    
    public static final int hiclassroom_close_white_board_hint=0x7f1100d6;
    
    public static final int hiclassroom_confirm_delete_default_device=0x7f1100d7;
    
    public static final int hiclassroom_confirm_share_content=0x7f1100d8;
    
    public static final int hiclassroom_confirm_share_title=0x7f1100d9;
    
    /**
     * Entry 0xda (218), seven entries before the first value in this class that no field holds.
     */
    public static final int hiclassroom_confirm_unbind=0x7f1100da;
    
    public static final int hiclassroom_connecting_device=0x7f1100db;
    
    public static final int hiclassroom_connection=0x7f1100dc;
    
    public static final int hiclassroom_connection_ext_dev_tips=0x7f1100dd;
    
    public static final int hiclassroom_consumer_email=0x7f1100de;
    
    public static final int hiclassroom_consumer_hotline=0x7f1100df;
    
    public static final int hiclassroom_contact_device=0x7f1100e0;
    
    /**
     * Entry 0xe1 (225) at zero-based position 225. This is the last field whose position and entry
     * index agree.
     */
    public static final int hiclassroom_contact_exist=0x7f1100e1;
    
    /**
     * Entry 0xe3 (227) directly follows 0xe1, so no field here holds 0xe2. This field sits at
     * position 226 but has entry 227, so an ID has to be read from its field rather than worked
     * out from its place in the list.
     */
    public static final int hiclassroom_contact_my_related_device=0x7f1100e3;
    
    public static final int hiclassroom_copyright_desc=0x7f1100e4;
    
    public static final int hiclassroom_country_region=0x7f1100e5;
    
    public static final int hiclassroom_current_device=0x7f1100e6;
    
    public static final int hiclassroom_current_ext_device=0x7f1100e7;
    
    public static final int hiclassroom_cybersecurity_act=0x7f1100e8;
    
    public static final int hiclassroom_dail_own_phone_number_tip=0x7f1100e9;
    
    /**
     * Entry 0xea (234) at position 233, which shows the offset of one left by the skipped 0xe2.
     */
    public static final int hiclassroom_data_load_error_and_check_network=0x7f1100ea;
    
    public static final int hiclassroom_data_load_error_and_click_to_retry=0x7f1100eb;
    
    public static final int hiclassroom_decline_call=0x7f1100ec;
    
    public static final int hiclassroom_default_ext_device=0x7f1100ed;
    
    public static final int hiclassroom_default_trust_device=0x7f1100ee;
    
    public static final int hiclassroom_delete=0x7f1100ef;
    
    public static final int hiclassroom_delete_all_call_log_confirm_message=0x7f1100f0;
    
    public static final int hiclassroom_delete_call_log_confirm_message=0x7f1100f1;
    
    public static final int hiclassroom_delete_call_log_failed_message=0x7f1100f2;
    
    public static final int hiclassroom_delete_contact_confirm=0x7f1100f3;
    
    public static final int hiclassroom_delete_contact_fail=0x7f1100f4;
    
    public static final int hiclassroom_delete_contact_prompt_content=0x7f1100f5;
    
    /**
     * The hiclassroom_delete_device fields span 0xf6 to 0xfd (246 to 253): the plain name first,
     * then cancel, confirm, fail, the three notification names, and prompt.
     */
    public static final int hiclassroom_delete_device=0x7f1100f6;
    
    public static final int hiclassroom_delete_device_cancel=0x7f1100f7;
    
    public static final int hiclassroom_delete_device_confirm=0x7f1100f8;
    
    public static final int hiclassroom_delete_device_fail=0x7f1100f9;
    
    public static final int hiclassroom_delete_device_notification=0x7f1100fa;
    
    public static final int hiclassroom_delete_device_notification_prompt=0x7f1100fb;
    
    public static final int hiclassroom_delete_device_notification_quit=0x7f1100fc;
    
    public static final int hiclassroom_delete_device_prompt=0x7f1100fd;
    
    public static final int hiclassroom_delete_dialog_content=0x7f1100fe;
    
    /**
     * Entry 0xff (255), the largest value whose entry fits in a single byte. The next field needs
     * 0x100.
     */
    public static final int hiclassroom_delete_dialog_title=0x7f1100ff;
    
    /**
     * Entry 0x100 (256). The entry index uses the full low 16 bits, so values past 0xff carry into
     * the third hex digit without touching the type byte 0x11.
     */
    public static final int hiclassroom_delete_ext_device=0x7f110100;
    
    public static final int hiclassroom_delete_extended_camera=0x7f110101;
    
    public static final int hiclassroom_delete_record=0x7f110102;
    
    public static final int hiclassroom_denied_permission_dialog_msg=0x7f110103;
    
    public static final int hiclassroom_device_call_log=0x7f110104;
    
    public static final int hiclassroom_device_disassociated=0x7f110105;
    
    public static final int hiclassroom_device_has_been_unbound=0x7f110106;
    
    /**
     * Entry 0x107, which is 256 + 7 = 263.
     */
    public static final int hiclassroom_device_model=0x7f110107;
    
    public static final int hiclassroom_device_name=0x7f110108;
    
    public static final int hiclassroom_device_not_available=0x7f110109;
    
    public static final int hiclassroom_device_registration_management=0x7f11010a;
    
    public static final int hiclassroom_device_registration_management_description=0x7f11010b;
    
    public static final int hiclassroom_dialog_checkbox_reminder=0x7f11010c;
    
    /**
     * Entry 0x10d (269) at position 268, still one apart.
     */
    public static final int hiclassroom_diffcult=0x7f11010d;
    
    public static final int hiclassroom_diffcult_all=0x7f11010e;
    
    public static final int hiclassroom_difficult_history=0x7f11010f;
    
    public static final int hiclassroom_disassociate_device=0x7f110110;
    
    public static final int hiclassroom_disassociateing=0x7f110111;
    
    public static final int hiclassroom_disassociation_failed=0x7f110112;
    
    public static final int hiclassroom_disassociation_succeeded=0x7f110113;
    
    /**
     * Entry 0x114, which is 256 + 20 = 276.
     */
    public static final int hiclassroom_document_correction=0x7f110114;
    
    public static final int hiclassroom_document_correction_info=0x7f110115;
    
    public static final int hiclassroom_earpiece_text=0x7f110116;
    
    public static final int hiclassroom_editor_teacher=0x7f110117;
    
    public static final int hiclassroom_event_admin_apply_dialog_text_agree=0x7f110118;
    
    public static final int hiclassroom_event_admin_apply_dialog_text_reject=0x7f110119;
    
    /**
     * The hiclassroom_ext_dev_ fields fill 0x11a to 0x124 (282 to 292). The
     * hiclassroom_ext_device_ fields follow at 0x125, because the '_' after "dev" sorts before
     * 'i'.
     */
    public static final int hiclassroom_ext_dev_busy_tips=0x7f11011a;
    
    public static final int hiclassroom_ext_dev_configure_ask=0x7f11011b;
    
    public static final int hiclassroom_ext_dev_configure_explain=0x7f11011c;
    
    public static final int hiclassroom_ext_dev_configure_now=0x7f11011d;
    
    public static final int hiclassroom_ext_dev_faq_help=0x7f11011e;
    
    public static final int hiclassroom_ext_dev_goto_smart_home=0x7f11011f;
    
    public static final int hiclassroom_ext_dev_i_known=0x7f110120;
    
    public static final int hiclassroom_ext_dev_not_configure=0x7f110121;
    
    public static final int hiclassroom_ext_dev_state_error_tips=0x7f110122;
    
    public static final int hiclassroom_ext_dev_tips_title=0x7f110123;
    
    public static final int hiclassroom_ext_dev_trust_hint=0x7f110124;
    
    public static final int hiclassroom_ext_device_connect_fail=0x7f110125;
    
    public static final int hiclassroom_ext_device_connect_retry=0x7f110126;
    
    public static final int hiclassroom_ext_device_connected=0x7f110127;
    
    public static final int hiclassroom_ext_device_connecting=0x7f110128;
    
    public static final int hiclassroom_ext_device_disconnect=0x7f110129;
    
    public static final int hiclassroom_ext_device_not_connected=0x7f11012a;
    
    /**
     * Entry 0x12b (299). It comes after the ext_device_ block because 's' sorts after 'd'.
     */
    public static final int hiclassroom_ext_share_fail=0x7f11012b;
    
    public static final int hiclassroom_extend_dev_available=0x7f11012c;
    
    public static final int hiclassroom_extend_dev_unavailable=0x7f11012d;
    
    /**
     * Entry 0x12e (302). The three _add_description fields that follow take 0x12f to 0x131.
     */
    public static final int hiclassroom_extended_camera=0x7f11012e;
    
    public static final int hiclassroom_extended_camera_add_description=0x7f11012f;
    
    public static final int hiclassroom_extended_camera_add_description_content_one=0x7f110130;
    
    public static final int hiclassroom_extended_camera_add_description_content_two=0x7f110131;
    
    public static final int hiclassroom_find_new_version=0x7f110132;
    
    public static final int hiclassroom_get_hw_account_info_failed=0x7f110133;
    
    public static final int hiclassroom_get_remote_no_device=0x7f110134;
    
    /**
     * Entry 0x135, which is 256 + 53 = 309.
     */
    public static final int hiclassroom_get_sms_code_timer=0x7f110135;
    
    public static final int hiclassroom_go_to_set=0x7f110136;
    
    public static final int hiclassroom_go_to_set_floating_permission=0x7f110137;
    
    public static final int hiclassroom_goto_relogin=0x7f110138;
    
    public static final int hiclassroom_hand_add=0x7f110139;
    
    public static final int hiclassroom_handwrite_follow=0x7f11013a;
    
    public static final int hiclassroom_handwriting_follow_info=0x7f11013b;
    
    /**
     * Entry 0x13c (316) at position 315.
     */
    public static final int hiclassroom_handwriting_tips_for_foldscreen=0x7f11013c;
    
    public static final int hiclassroom_hangup=0x7f11013d;
    
    public static final int hiclassroom_has_call_up=0x7f11013e;
    
    public static final int hiclassroom_has_call_up_whiteboard_save_alert=0x7f11013f;
    
    public static final int hiclassroom_hicall_admin_apply_dialog_title=0x7f110140;
    
    public static final int hiclassroom_hicall_invite_dialog_title=0x7f110141;
    
    public static final int hiclassroom_hicall_invite_share_title=0x7f110142;
    
    /**
     * Entry 0x143, which is 256 + 67 = 323.
     */
    public static final int hiclassroom_high_temperature_tips=0x7f110143;
    
    public static final int hiclassroom_hint_doing_open_white_board=0x7f110144;
    
    public static final int hiclassroom_hint_remote_do_not_support_invite_share=0x7f110145;
    
    public static final int hiclassroom_huawei_account=0x7f110146;
    
    public static final int hiclassroom_hwaccount_fail=0x7f110147;
    
    /**
     * Entry 0x148 (328). This name sorts before hiclassroom_ignore at 0x149 because '_' (0x5F) is
     * below 'g' (0x67).
     */
    public static final int hiclassroom_i_konw=0x7f110148;
    
    public static final int hiclassroom_ignore=0x7f110149;
    
    public static final int hiclassroom_in_busy_and_call_coming=0x7f11014a;
    
    public static final int hiclassroom_in_camera_share=0x7f11014b;
    
    public static final int hiclassroom_incoming_call_notification_incall_state_label=0x7f11014c;
    
    public static final int hiclassroom_input_phone_hint=0x7f11014d;
    
    public static final int hiclassroom_intelligent_adjust=0x7f11014e;
    
    /**
     * Entry 0x14f, which is 256 + 79 = 335.
     */
    public static final int hiclassroom_invalid_phone_number_input=0x7f11014f;
    
    public static final int hiclassroom_invitation=0x7f110150;
    
    public static final int hiclassroom_invite_share_be_refused=0x7f110151;
    
    public static final int hiclassroom_invite_share_msg_has_sent=0x7f110152;
    
    public static final int hiclassroom_is_connecting=0x7f110153;
    
    /**
     * The three hiclassroom_is_in_ fields take 0x154 to 0x156 (340 to 342), in the order
     * call_and_can_not_delete, call_and_try_later, video_call.
     */
    public static final int hiclassroom_is_in_call_and_can_not_delete=0x7f110154;
    
    public static final int hiclassroom_is_in_call_and_try_later=0x7f110155;
    
    public static final int hiclassroom_is_in_video_call=0x7f110156;
    
    public static final int hiclassroom_is_screensharing=0x7f110157;
    
    public static final int hiclassroom_is_sharing=0x7f110158;
    
    public static final int hiclassroom_is_you_screensharing=0x7f110159;
    
    /**
     * The four hiclassroom_kicked_out_ fields take 0x15a to 0x15d. Within them, dialog comes
     * before notification, and text comes before title in each pair.
     */
    public static final int hiclassroom_kicked_out_dialog_text=0x7f11015a;
    
    public static final int hiclassroom_kicked_out_dialog_title=0x7f11015b;
    
    public static final int hiclassroom_kicked_out_notification_text=0x7f11015c;
    
    public static final int hiclassroom_kicked_out_notification_title=0x7f11015d;
    
    public static final int hiclassroom_list_of_device=0x7f11015e;
    
    public static final int hiclassroom_load_data_fail=0x7f11015f;
    
    public static final int hiclassroom_loading_device=0x7f110160;
    
    public static final int hiclassroom_loading_prompt=0x7f110161;
    
    public static final int hiclassroom_loading_share_page=0x7f110162;
    
    /**
     * The three hiclassroom_login_error_ fields take 0x163 to 0x165 (355 to 357).
     */
    public static final int hiclassroom_login_error_no_network=0x7f110163;
    
    public static final int hiclassroom_login_error_register_number_used=0x7f110164;
    
    public static final int hiclassroom_login_error_weak_network=0x7f110165;
    
    public static final int hiclassroom_login_failed_restart=0x7f110166;
    
    public static final int hiclassroom_login_hwaccount=0x7f110167;
    
    public static final int hiclassroom_loud_speaker=0x7f110168;
    
    public static final int hiclassroom_low_version_not_adjustment=0x7f110169;
    
    public static final int hiclassroom_main_settings=0x7f11016a;
    
    public static final int hiclassroom_make_sure=0x7f11016b;
    
    /**
     * Entry 0x16c, which is 256 + 108 = 364.
     */
    public static final int hiclassroom_max_length_prompt=0x7f11016c;
    
    public static final int hiclassroom_mobile_data_usage_message=0x7f11016d;
    
    public static final int hiclassroom_modify_contact_fail=0x7f11016e;
    
    public static final int hiclassroom_more=0x7f11016f;
    
    public static final int hiclassroom_mute_audio=0x7f110170;
    
    public static final int hiclassroom_mute_voice=0x7f110171;
    
    public static final int hiclassroom_name=0x7f110172;
    
    public static final int hiclassroom_need_open_floating_window_permission=0x7f110173;
    
    public static final int hiclassroom_next_step=0x7f110174;
    
    /**
     * Entry 0x175, which is 256 + 117 = 373.
     */
    public static final int hiclassroom_nickname_not_empty=0x7f110175;
    
    public static final int hiclassroom_no_answer=0x7f110176;
    
    public static final int hiclassroom_no_call_device=0x7f110177;
    
    public static final int hiclassroom_no_contacts=0x7f110178;
    
    public static final int hiclassroom_no_current_ext_device=0x7f110179;
    
    public static final int hiclassroom_no_default_ext_device=0x7f11017a;
    
    public static final int hiclassroom_no_ext_device_found=0x7f11017b;
    
    public static final int hiclassroom_no_extended_camera=0x7f11017c;
    
    /**
     * Entry 0x17d, which is 256 + 125 = 381.
     */
    public static final int hiclassroom_no_network=0x7f11017d;
    
    public static final int hiclassroom_no_record=0x7f11017e;
    
    /**
     * hiclassroom_noraml_mode and its two description fields take 0x17f to 0x181. "description"
     * sorts before "description2" because the shorter name comes first.
     */
    public static final int hiclassroom_noraml_mode=0x7f11017f;
    
    public static final int hiclassroom_noraml_mode_description=0x7f110180;
    
    public static final int hiclassroom_noraml_mode_description2=0x7f110181;
    
    public static final int hiclassroom_now_call_for=0x7f110182;
    
    public static final int hiclassroom_ok=0x7f110183;
    
    public static final int hiclassroom_open_camera_text=0x7f110184;
    
    public static final int hiclassroom_open_source=0x7f110185;
    
    public static final int hiclassroom_other_sdk=0x7f110186;
    
    public static final int hiclassroom_other_user_is_in_difficult=0x7f110187;
    
    public static final int hiclassroom_overlay_content=0x7f110188;
    
    /**
     * The hiclassroom_performance_mode fields repeat the same three-name pattern at 0x189 to
     * 0x18b.
     */
    public static final int hiclassroom_performance_mode=0x7f110189;
    
    public static final int hiclassroom_performance_mode_description=0x7f11018a;
    
    public static final int hiclassroom_performance_mode_description2=0x7f11018b;
    
    /**
     * Entry 0x18c (396). It is distinct from permission_camera at 0x2a3 and from
     * hiclassrom_permission_reason_camera at 0x70.
     */
    public static final int hiclassroom_permission_camera=0x7f11018c;
    
    public static final int hiclassroom_permission_camera_message=0x7f11018d;
    
    public static final int hiclassroom_permission_distributed_virtualdevice=0x7f11018e;
    
    public static final int hiclassroom_permission_record_audio=0x7f11018f;
    
    public static final int hiclassroom_permission_storage=0x7f110190;
    
    public static final int hiclassroom_phone_number=0x7f110191;
    
    public static final int hiclassroom_phone_number_change=0x7f110192;
    
    public static final int hiclassroom_photo_preview=0x7f110193;
    
    public static final int hiclassroom_please_open_loundspeaker=0x7f110194;
    
    public static final int hiclassroom_please_select_calldevice=0x7f110195;
    
    public static final int hiclassroom_please_select_external=0x7f110196;
    
    /**
     * The hiclassroom_pop_camera_ fields take 0x197 to 0x19a (407 to 410).
     */
    public static final int hiclassroom_pop_camera_disabled=0x7f110197;
    
    public static final int hiclassroom_pop_camera_error_service=0x7f110198;
    
    public static final int hiclassroom_pop_camera_open_error=0x7f110199;
    
    public static final int hiclassroom_pop_camera_unable=0x7f11019a;
    
    public static final int hiclassroom_privacy_access_internet=0x7f11019b;
    
    public static final int hiclassroom_privacy_change_body1=0x7f11019c;
    
    public static final int hiclassroom_privacy_change_body2=0x7f11019d;
    
    public static final int hiclassroom_privacy_change_title=0x7f11019e;
    
    public static final int hiclassroom_privacy_protocol_update_date=0x7f11019f;
    
    /**
     * Entry 0x1a0, which is 256 + 160 = 416.
     */
    public static final int hiclassroom_qr_code_invalid=0x7f1101a0;
    
    public static final int hiclassroom_qr_code_mine=0x7f1101a1;
    
    public static final int hiclassroom_qr_scan=0x7f1101a2;
    
    public static final int hiclassroom_qr_scan_add=0x7f1101a3;
    
    /**
     * The hiclassroom_qr_scan_content_ fields run from 0x1a4 to 0x1a7. content_one comes first,
     * then part_one and part_two, then content_two, because 'p' sorts between 'o' and 't'.
     */
    public static final int hiclassroom_qr_scan_content_one=0x7f1101a4;
    
    public static final int hiclassroom_qr_scan_content_part_one=0x7f1101a5;
    
    public static final int hiclassroom_qr_scan_content_part_two=0x7f1101a6;
    
    public static final int hiclassroom_qr_scan_content_two=0x7f1101a7;
    
    public static final int hiclassroom_qr_scan_tip=0x7f1101a8;
    
    public static final int hiclassroom_quick_update=0x7f1101a9;
    
    public static final int hiclassroom_recently_used=0x7f1101aa;
    
    /**
     * Entry 0x1ab, which is 256 + 171 = 427.
     */
    public static final int hiclassroom_register_failed=0x7f1101ab;
    
    public static final int hiclassroom_register_service=0x7f1101ac;
    
    public static final int hiclassroom_reject=0x7f1101ad;
    
    /**
     * hiclassroom_relogin at 0x1ae precedes hiclassroom_relogin_2 at 0x1af. relogin_fail and
     * relogin_success follow at 0x1b0 and 0x1b1, because the digit 2 sorts below the letters.
     */
    public static final int hiclassroom_relogin=0x7f1101ae;
    
    public static final int hiclassroom_relogin_2=0x7f1101af;
    
    public static final int hiclassroom_relogin_fail=0x7f1101b0;
    
    public static final int hiclassroom_relogin_success=0x7f1101b1;
    
    public static final int hiclassroom_remote_coaching_notification=0x7f1101b2;
    
    public static final int hiclassroom_remote_guide_later_tip=0x7f1101b3;
    
    public static final int hiclassroom_remote_guide_next_step=0x7f1101b4;
    
    /**
     * Entry 0x1b5, which is 256 + 181 = 437.
     */
    public static final int hiclassroom_remote_guide_tips_double_click=0x7f1101b5;
    
    public static final int hiclassroom_remote_guide_tips_long_press=0x7f1101b6;
    
    public static final int hiclassroom_remote_is_processing_share_action=0x7f1101b7;
    
    public static final int hiclassroom_remote_is_processing_share_action_try_later=0x7f1101b8;
    
    public static final int hiclassroom_remote_weak_network_tips=0x7f1101b9;
    
    public static final int hiclassroom_requesting=0x7f1101ba;
    
    public static final int hiclassroom_rescan_ext_device=0x7f1101bb;
    
    public static final int hiclassroom_retry_connect_ext_dev_tips=0x7f1101bc;
    
    public static final int hiclassroom_rise_fall_camera=0x7f1101bd;
    
    /**
     * The six hiclassroom_save_energy_mode fields take 0x1be to 0x1c3 (446 to 451). The numbered
     * toast names follow description and tips because 'o' sorts after 'i'.
     */
    public static final int hiclassroom_save_energy_mode=0x7f1101be;
    
    public static final int hiclassroom_save_energy_mode_description=0x7f1101bf;
    
    public static final int hiclassroom_save_energy_mode_tips=0x7f1101c0;
    
    public static final int hiclassroom_save_energy_mode_toast1=0x7f1101c1;
    
    public static final int hiclassroom_save_energy_mode_toast2=0x7f1101c2;
    
    public static final int hiclassroom_save_energy_mode_toast3=0x7f1101c3;
    
    public static final int hiclassroom_save_prompt_cancel=0x7f1101c4;
    
    public static final int hiclassroom_save_prompt_quit=0x7f1101c5;
    
    public static final int hiclassroom_save_rwb_alert_by_kicked_out=0x7f1101c6;
    
    public static final int hiclassroom_scan_add=0x7f1101c7;
    
    public static final int hiclassroom_scan_ext_device_end_tips=0x7f1101c8;
    
    /**
     * Entry 0x1c9, which is 256 + 201 = 457.
     */
    public static final int hiclassroom_scan_qr_code=0x7f1101c9;
    
    public static final int hiclassroom_scan_qr_light=0x7f1101ca;
    
    public static final int hiclassroom_scan_qr_tips=0x7f1101cb;
    
    public static final int hiclassroom_scanning_ext_device=0x7f1101cc;
    
    public static final int hiclassroom_screen=0x7f1101cd;
    
    public static final int hiclassroom_screenshot=0x7f1101ce;
    
    public static final int hiclassroom_select_add_mode=0x7f1101cf;
    
    /**
     * Entry 0x1d0 (464) at position 463.
     */
    public static final int hiclassroom_selecte_all=0x7f1101d0;
    
    public static final int hiclassroom_set_admin=0x7f1101d1;
    
    public static final int hiclassroom_set_current_ext_device_question=0x7f1101d2;
    
    public static final int hiclassroom_set_default_ext_device_question=0x7f1101d3;
    
    public static final int hiclassroom_set_default_ext_device_tips=0x7f1101d4;
    
    public static final int hiclassroom_setting_about=0x7f1101d5;
    
    public static final int hiclassroom_setting_network=0x7f1101d6;
    
    /**
     * Entry 0x1d7 (471), the first of the names that begin hiclassroom_share.
     */
    public static final int hiclassroom_share=0x7f1101d7;
    
    public static final int hiclassroom_share_camera=0x7f1101d8;
    
    public static final int hiclassroom_share_camera_tips_message=0x7f1101d9;
    
    public static final int hiclassroom_share_invitation=0x7f1101da;
    
    public static final int hiclassroom_share_no_permission_in_difficult=0x7f1101db;
    
    public static final int hiclassroom_share_qrcode=0x7f1101dc;
    
    public static final int hiclassroom_share_screen=0x7f1101dd;
    
    public static final int hiclassroom_share_screen_tips_message=0x7f1101de;
    
    /**
     * Entry 0x1df, which is 256 + 223 = 479.
     */
    public static final int hiclassroom_sharing_cannot_be_initiated_again=0x7f1101df;
    
    public static final int hiclassroom_sms_error_retry_input=0x7f1101e0;
    
    public static final int hiclassroom_someone_device=0x7f1101e1;
    
    public static final int hiclassroom_speaker_text=0x7f1101e2;
    
    /**
     * The hiclassroom_splash_ fields take 0x1e3 to 0x1eb (483 to 491). desc names come before
     * experience, experience before single_video, and single_video before the title names.
     */
    public static final int hiclassroom_splash_desc_one=0x7f1101e3;
    
    public static final int hiclassroom_splash_desc_single_video=0x7f1101e4;
    
    public static final int hiclassroom_splash_desc_three=0x7f1101e5;
    
    public static final int hiclassroom_splash_desc_two=0x7f1101e6;
    
    public static final int hiclassroom_splash_experience=0x7f1101e7;
    
    public static final int hiclassroom_splash_single_video=0x7f1101e8;
    
    public static final int hiclassroom_splash_title_one=0x7f1101e9;
    
    public static final int hiclassroom_splash_title_three=0x7f1101ea;
    
    public static final int hiclassroom_splash_title_two=0x7f1101eb;
    
    public static final int hiclassroom_stop_service=0x7f1101ec;
    
    public static final int hiclassroom_stopped_share_content=0x7f1101ed;
    
    public static final int hiclassroom_stopped_share_title=0x7f1101ee;
    
    /**
     * The hiclassroom_support_device fields take 0x1ef to 0x1f4. The names with _my_ come before
     * _pad and _phone because 'm' sorts before 'p'.
     */
    public static final int hiclassroom_support_device=0x7f1101ef;
    
    public static final int hiclassroom_support_device_my_pad=0x7f1101f0;
    
    public static final int hiclassroom_support_device_my_phone=0x7f1101f1;
    
    public static final int hiclassroom_support_device_my_smartscreen=0x7f1101f2;
    
    public static final int hiclassroom_support_device_pad=0x7f1101f3;
    
    public static final int hiclassroom_support_device_phone=0x7f1101f4;
    
    public static final int hiclassroom_support_etc=0x7f1101f5;
    
    public static final int hiclassroom_support_system_version=0x7f1101f6;
    
    public static final int hiclassroom_teacher_detail_phone=0x7f1101f7;
    
    /**
     * Entry 0x1f8, which is 256 + 248 = 504.
     */
    public static final int hiclassroom_tips_for_the_function_of_the_floating_window=0x7f1101f8;
    
    public static final int hiclassroom_title_tip=0x7f1101f9;
    
    public static final int hiclassroom_traffic_tip_continue=0x7f1101fa;
    
    public static final int hiclassroom_traffic_tip_message=0x7f1101fb;
    
    public static final int hiclassroom_traffic_tip_title=0x7f1101fc;
    
    public static final int hiclassroom_tutors=0x7f1101fd;
    
    /**
     * Entry 0x1fe (510). hiclassroom_unbind_local_device reaches 0x1ff (511), and the next value
     * is 0x200, which is 512.
     */
    public static final int hiclassroom_unbind_device=0x7f1101fe;
    
    public static final int hiclassroom_unbind_local_device=0x7f1101ff;
    
    public static final int hiclassroom_unbind_my_other_device_hint=0x7f110200;
    
    public static final int hiclassroom_unbind_other_device_title=0x7f110201;
    
    public static final int hiclassroom_unbind_show_format=0x7f110202;
    
    public static final int hiclassroom_unknown_device=0x7f110203;
    
    public static final int hiclassroom_unselected=0x7f110204;
    
    /**
     * Entry 0x205, which is 512 + 5 = 517.
     */
    public static final int hiclassroom_update_teacher_prompt=0x7f110205;
    
    public static final int hiclassroom_user_protocol_update_date=0x7f110206;
    
    public static final int hiclassroom_valid_device_name=0x7f110207;
    
    public static final int hiclassroom_version=0x7f110208;
    
    public static final int hiclassroom_video_answer_call=0x7f110209;
    
    public static final int hiclassroom_video_call_privacy=0x7f11020a;
    
    public static final int hiclassroom_video_turned_off=0x7f11020b;
    
    /**
     * hiclassroom_video_turned_off_reason at 0x20c and its _with_effect variant at 0x20d sit one
     * apart, with the shorter name first.
     */
    public static final int hiclassroom_video_turned_off_reason=0x7f11020c;
    
    public static final int hiclassroom_video_turned_off_reason_with_effect=0x7f11020d;
    
    public static final int hiclassroom_videocall_protocol=0x7f11020e;
    
    public static final int hiclassroom_videocall_protocol_function_simple_introduce=0x7f11020f;
    
    public static final int hiclassroom_videocall_protocol_welcome_to_use=0x7f110210;
    
    public static final int hiclassroom_view_correction=0x7f110211;
    
    public static final int hiclassroom_view_correction_reset=0x7f110212;
    
    /**
     * Entry 0x213, which is 512 + 19 = 531.
     */
    public static final int hiclassroom_weak_network_tips=0x7f110213;
    
    public static final int hiclassroom_weak_network_try_reconnect=0x7f110214;
    
    public static final int hiclassroom_weak_network_tryloging=0x7f110215;
    
    public static final int hiclassroom_white=0x7f110216;
    
    public static final int hiclassroom_white_board_log=0x7f110217;
    
    /**
     * The last hiclassroom_ field, at 0x218 (536). The group holds 418 fields spread over 419
     * values from 0x76 to 0x218, because no field takes 0xe2.
     */
    public static final int hiclassroom_white_board_open_failed=0x7f110218;
    
    /**
     * Entry 0x219 (537) at position 536, so the offset between position and entry is still one.
     */
    public static final int hide_bottom_view_on_scroll_behavior=0x7f110219;
    
    public static final int history=0x7f11021a;
    
    public static final int history_pressed=0x7f11021b;
    
    /**
     * The hms_ fields run from 0x21c to 0x235 (540 to 565): 26 fields with no value skipped.
     */
    public static final int hms_abort=0x7f11021c;
    
    public static final int hms_abort_message=0x7f11021d;
    
    public static final int hms_bindfaildlg_message=0x7f11021e;
    
    public static final int hms_bindfaildlg_title=0x7f11021f;
    
    public static final int hms_cancel=0x7f110220;
    
    public static final int hms_check_failure=0x7f110221;
    
    public static final int hms_checking=0x7f110222;
    
    /**
     * Entry 0x223, which is 512 + 35 = 547.
     */
    public static final int hms_confirm=0x7f110223;
    
    public static final int hms_download_failure=0x7f110224;
    
    public static final int hms_download_no_space=0x7f110225;
    
    public static final int hms_download_retry=0x7f110226;
    
    public static final int hms_downloading_loading=0x7f110227;
    
    public static final int hms_install=0x7f110228;
    
    public static final int hms_install_message=0x7f110229;
    
    public static final int hms_is_spoof=0x7f11022a;
    
    /**
     * Entry 0x22b, which is 512 + 43 = 555.
     */
    public static final int hms_push_channel=0x7f11022b;
    
    public static final int hms_push_google=0x7f11022c;
    
    public static final int hms_push_vmall=0x7f11022d;
    
    public static final int hms_retry=0x7f11022e;
    
    public static final int hms_spoof_hints=0x7f11022f;
    
    public static final int hms_update=0x7f110230;
    
    public static final int hms_update_continue=0x7f110231;
    
    public static final int hms_update_message=0x7f110232;
    
    public static final int hms_update_message_new=0x7f110233;
    
    public static final int hms_update_nettype=0x7f110234;
    
    public static final int hms_update_title=0x7f110235;
    
    /**
     * Entry 0x236 (566). The hw-prefixed fields that follow take 0x236 through 0x23e in name
     * order.
     */
    public static final int hwadvancednumberpicker_increment_scroll_action=0x7f110236;
    
    public static final int hwadvancednumberpicker_increment_scroll_mode=0x7f110237;
    
    public static final int hwalphaindexerlistview_text_medium=0x7f110238;
    
    public static final int hwalphaindexerlistview_text_regular=0x7f110239;
    
    public static final int hwbottomnavigationview_access_ability_message_text=0x7f11023a;
    
    public static final int hwedittext_font_family=0x7f11023b;
    
    public static final int hwid_huawei_login_button_text=0x7f11023c;
    
    /**
     * hwswitch_capital_off at 0x23d and hwswitch_capital_on at 0x23e pair up like abc_capital_off
     * and abc_capital_on at 6 and 7, but the IDs differ, so each one must be read from its own
     * field.
     */
    public static final int hwswitch_capital_off=0x7f11023d;
    
    public static final int hwswitch_capital_on=0x7f11023e;
    
    public static final int icon_content_description=0x7f11023f;
    
    /**
     * The lb_ fields run from 0x240 to 0x265 (576 to 613): 38 fields with no value skipped.
     */
    public static final int lb_control_display_fast_forward_multiplier=0x7f110240;
    
    public static final int lb_control_display_rewind_multiplier=0x7f110241;
    
    public static final int lb_guidedaction_continue_title=0x7f110242;
    
    public static final int lb_guidedaction_finish_title=0x7f110243;
    
    public static final int lb_media_player_error=0x7f110244;
    
    public static final int lb_navigation_menu_contentDescription=0x7f110245;
    
    public static final int lb_onboarding_accessibility_next=0x7f110246;
    
    public static final int lb_onboarding_get_started=0x7f110247;
    
    public static final int lb_playback_controls_closed_captioning_disable=0x7f110248;
    
    public static final int lb_playback_controls_closed_captioning_enable=0x7f110249;
    
    /**
     * Entry 0x24a (586). The _multiplier variant follows at 0x24b.
     * lb_control_display_fast_forward_multiplier is a different field, at 0x240.
     */
    public static final int lb_playback_controls_fast_forward=0x7f11024a;
    
    public static final int lb_playback_controls_fast_forward_multiplier=0x7f11024b;
    
    public static final int lb_playback_controls_hidden=0x7f11024c;
    
    public static final int lb_playback_controls_high_quality_disable=0x7f11024d;
    
    public static final int lb_playback_controls_high_quality_enable=0x7f11024e;
    
    public static final int lb_playback_controls_more_actions=0x7f11024f;
    
    public static final int lb_playback_controls_pause=0x7f110250;
    
    public static final int lb_playback_controls_picture_in_picture=0x7f110251;
    
    public static final int lb_playback_controls_play=0x7f110252;
    
    /**
     * The three lb_playback_controls_repeat_ fields take 0x253 to 0x255, ordered all, none, one.
     */
    public static final int lb_playback_controls_repeat_all=0x7f110253;
    
    public static final int lb_playback_controls_repeat_none=0x7f110254;
    
    public static final int lb_playback_controls_repeat_one=0x7f110255;
    
    public static final int lb_playback_controls_rewind=0x7f110256;
    
    public static final int lb_playback_controls_rewind_multiplier=0x7f110257;
    
    public static final int lb_playback_controls_shown=0x7f110258;
    
    public static final int lb_playback_controls_shuffle_disable=0x7f110259;
    
    public static final int lb_playback_controls_shuffle_enable=0x7f11025a;
    
    public static final int lb_playback_controls_skip_next=0x7f11025b;
    
    public static final int lb_playback_controls_skip_previous=0x7f11025c;
    
    public static final int lb_playback_controls_thumb_down=0x7f11025d;
    
    public static final int lb_playback_controls_thumb_down_outline=0x7f11025e;
    
    public static final int lb_playback_controls_thumb_up=0x7f11025f;
    
    public static final int lb_playback_controls_thumb_up_outline=0x7f110260;
    
    /**
     * Entry 0x261, which is 512 + 97 = 609.
     */
    public static final int lb_playback_time_separator=0x7f110261;
    
    public static final int lb_search_bar_hint=0x7f110262;
    
    public static final int lb_search_bar_hint_speech=0x7f110263;
    
    public static final int lb_search_bar_hint_with_title=0x7f110264;
    
    public static final int lb_search_bar_hint_with_title_speech=0x7f110265;
    
    /**
     * Entry 0x266 (614) at position 613, still one apart.
     */
    public static final int load_error=0x7f110266;
    
    public static final int load_more_fialed=0x7f110267;
    
    public static final int load_more_text=0x7f110268;
    
    /**
     * Entry 0x269 (617). The longer logout_hang_up_whiteboard_save_alert name follows at 0x26a.
     */
    public static final int logout_hang_up=0x7f110269;
    
    public static final int logout_hang_up_whiteboard_save_alert=0x7f11026a;
    
    public static final int mark_follow_switch_tip=0x7f11026b;
    
    public static final int math=0x7f11026c;
    
    public static final int math_pressed=0x7f11026d;
    
    /**
     * The mtrl_ fields run from 0x26e to 0x28f (622 to 655): 34 fields with no value skipped.
     */
    public static final int mtrl_badge_numberless_content_description=0x7f11026e;
    
    public static final int mtrl_chip_close_icon_content_description=0x7f11026f;
    
    public static final int mtrl_exceed_max_badge_number_suffix=0x7f110270;
    
    public static final int mtrl_picker_a11y_next_month=0x7f110271;
    
    public static final int mtrl_picker_a11y_prev_month=0x7f110272;
    
    public static final int mtrl_picker_announce_current_selection=0x7f110273;
    
    public static final int mtrl_picker_cancel=0x7f110274;
    
    public static final int mtrl_picker_confirm=0x7f110275;
    
    public static final int mtrl_picker_date_header_selected=0x7f110276;
    
    public static final int mtrl_picker_date_header_title=0x7f110277;
    
    public static final int mtrl_picker_date_header_unselected=0x7f110278;
    
    public static final int mtrl_picker_day_of_week_column_header=0x7f110279;
    
    /**
     * Entry 0x27a (634). The three mtrl_picker_invalid_format fields take 0x27a to 0x27c.
     */
    public static final int mtrl_picker_invalid_format=0x7f11027a;
    
    public static final int mtrl_picker_invalid_format_example=0x7f11027b;
    
    public static final int mtrl_picker_invalid_format_use=0x7f11027c;
    
    public static final int mtrl_picker_invalid_range=0x7f11027d;
    
    public static final int mtrl_picker_navigate_to_year_description=0x7f11027e;
    
    public static final int mtrl_picker_out_of_range=0x7f11027f;
    
    public static final int mtrl_picker_range_header_only_end_selected=0x7f110280;
    
    public static final int mtrl_picker_range_header_only_start_selected=0x7f110281;
    
    public static final int mtrl_picker_range_header_selected=0x7f110282;
    
    public static final int mtrl_picker_range_header_title=0x7f110283;
    
    public static final int mtrl_picker_range_header_unselected=0x7f110284;
    
    public static final int mtrl_picker_save=0x7f110285;
    
    public static final int mtrl_picker_text_input_date_hint=0x7f110286;
    
    public static final int mtrl_picker_text_input_date_range_end_hint=0x7f110287;
    
    public static final int mtrl_picker_text_input_date_range_start_hint=0x7f110288;
    
    /**
     * The day, month and year _abbr fields take 0x289 to 0x28b, in that alphabetical order.
     */
    public static final int mtrl_picker_text_input_day_abbr=0x7f110289;
    
    public static final int mtrl_picker_text_input_month_abbr=0x7f11028a;
    
    public static final int mtrl_picker_text_input_year_abbr=0x7f11028b;
    
    public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f11028c;
    
    public static final int mtrl_picker_toggle_to_day_selection=0x7f11028d;
    
    public static final int mtrl_picker_toggle_to_text_input_mode=0x7f11028e;
    
    public static final int mtrl_picker_toggle_to_year_selection=0x7f11028f;
    
    /**
     * Entry 0x290, which is 512 + 144 = 656.
     */
    public static final int network_connect_1=0x7f110290;
    
    public static final int network_connect_2=0x7f110291;
    
    public static final int new_message=0x7f110292;
    
    public static final int notification_dialing=0x7f110293;
    
    public static final int notification_hiclassroom_calling=0x7f110294;
    
    public static final int notification_wait_for_answer=0x7f110295;
    
    public static final int orb_search_action=0x7f110296;
    
    /**
     * Entry 0x297, which is 512 + 151 = 663.
     */
    public static final int other_error_info=0x7f110297;
    
    public static final int other_sdk_url_prefix=0x7f110298;
    
    public static final int others=0x7f110299;
    
    public static final int others_pressed=0x7f11029a;
    
    public static final int page=0x7f11029b;
    
    public static final int password_toggle_content_description=0x7f11029c;
    
    public static final int path_password_eye=0x7f11029d;
    
    public static final int path_password_eye_mask_strike_through=0x7f11029e;
    
    public static final int path_password_eye_mask_visible=0x7f11029f;
    
    public static final int path_password_strike_through=0x7f1102a0;
    
    /**
     * The permission_ fields run from 0x2a1 to 0x2bc (673 to 700): 28 fields with no value
     * skipped.
     */
    public static final int permission_calender=0x7f1102a1;
    
    public static final int permission_calllog=0x7f1102a2;
    
    public static final int permission_camera=0x7f1102a3;
    
    public static final int permission_contacts=0x7f1102a4;
    
    /**
     * permission_list_1 at 0x2a5 is followed by permission_list_10 and permission_list_11 at 0x2a6
     * and 0x2a7, and then permission_list_2 at 0x2a8. Names compare as text, so "10" sorts before
     * "2", and the number in a name does not give the field's place.
     */
    public static final int permission_list_1=0x7f1102a5;
    
    public static final int permission_list_10=0x7f1102a6;
    
    public static final int permission_list_11=0x7f1102a7;
    
    public static final int permission_list_2=0x7f1102a8;
    
    public static final int permission_list_3=0x7f1102a9;
    
    public static final int permission_list_4=0x7f1102aa;
    
    public static final int permission_list_5=0x7f1102ab;
    
    public static final int permission_list_6=0x7f1102ac;
    
    public static final int permission_list_7=0x7f1102ad;
    
    public static final int permission_list_8=0x7f1102ae;
    
    /**
     * permission_list_9 closes the eleven list fields at 0x2af (687).
     */
    public static final int permission_list_9=0x7f1102af;
    
    public static final int permission_location=0x7f1102b0;
    
    public static final int permission_message=0x7f1102b1;
    
    public static final int permission_mircophone=0x7f1102b2;
    
    public static final int permission_phone=0x7f1102b3;
    
    public static final int permission_phone_answer=0x7f1102b4;
    
    public static final int permission_phone_call=0x7f1102b5;
    
    public static final int permission_phone_continue=0x7f1102b6;
    
    public static final int permission_phone_read_info=0x7f1102b7;
    
    public static final int permission_physical=0x7f1102b8;
    
    public static final int permission_reason_storage=0x7f1102b9;
    
    public static final int permission_sensors=0x7f1102ba;
    
    public static final int permission_storage=0x7f1102bb;
    
    public static final int permission_voicemail=0x7f1102bc;
    
    public static final int personal_info_collect_list=0x7f1102bd;
    
    /**
     * The five phone_permission_list_ fields take 0x2be to 0x2c2. Their suffixes are single
     * digits, so text order and number order agree here.
     */
    public static final int phone_permission_list_1=0x7f1102be;
    
    public static final int phone_permission_list_2=0x7f1102bf;
    
    public static final int phone_permission_list_3=0x7f1102c0;
    
    public static final int phone_permission_list_4=0x7f1102c1;
    
    public static final int phone_permission_list_5=0x7f1102c2;
    
    public static final int physics=0x7f1102c3;
    
    public static final int physics_pressed=0x7f1102c4;
    
    /**
     * Entry 0x2c5, which is 512 + 197 = 709.
     */
    public static final int picture_rename=0x7f1102c5;
    
    public static final int please_enable_tips_notification=0x7f1102c6;
    
    public static final int politics=0x7f1102c7;
    
    public static final int politics_pressed=0x7f1102c8;
    
    /**
     * The seven privacy_changed_dialog_ fields take 0x2c9 to 0x2cf (713 to 719).
     */
    public static final int privacy_changed_dialog_change=0x7f1102c9;
    
    public static final int privacy_changed_dialog_detail=0x7f1102ca;
    
    public static final int privacy_changed_dialog_link=0x7f1102cb;
    
    public static final int privacy_changed_dialog_notice=0x7f1102cc;
    
    public static final int privacy_changed_dialog_privacy_statement=0x7f1102cd;
    
    public static final int privacy_changed_dialog_title=0x7f1102ce;
    
    public static final int privacy_changed_dialog_user_terms=0x7f1102cf;
    
    /**
     * Entry 0x2d0, which is 512 + 208 = 720.
     */
    public static final int privicay_statement_url_prefix=0x7f1102d0;
    
    public static final int protocol_request_getversion_url=0x7f1102d1;
    
    public static final int protocol_request_url=0x7f1102d2;
    
    public static final int push_cat_body=0x7f1102d3;
    
    public static final int push_cat_head=0x7f1102d4;
    
    public static final int record_unsupport_reedit=0x7f1102d5;
    
    public static final int recycle_refreshing=0x7f1102d6;
    
    /**
     * The eight scankit_ fields take 0x2d7 to 0x2de (727 to 734).
     */
    public static final int scankit_confirm=0x7f1102d7;
    
    public static final int scankit_light=0x7f1102d8;
    
    public static final int scankit_light_off=0x7f1102d9;
    
    public static final int scankit_no_code_tip=0x7f1102da;
    
    public static final int scankit_scan_tip=0x7f1102db;
    
    public static final int scankit_talkback_back=0x7f1102dc;
    
    public static final int scankit_talkback_photo=0x7f1102dd;
    
    public static final int scankit_title=0x7f1102de;
    
    /**
     * Entry 0x2df (735) at position 734, still one apart after the skipped 0xe2.
     */
    public static final int screenshot_delete_title=0x7f1102df;
    
    public static final int screenshot_et_pls_save_name=0x7f1102e0;
    
    public static final int search_menu_title=0x7f1102e1;
    
    public static final int status_bar_notification_info_overflow=0x7f1102e2;
    
    public static final int tag_choose_hint=0x7f1102e3;
    
    /**
     * The five text_rectify_ fields take 0x2e4 to 0x2e8.
     */
    public static final int text_rectify_notification_channel_desc=0x7f1102e4;
    
    public static final int text_rectify_notification_tip=0x7f1102e5;
    
    public static final int text_rectify_switch_tip=0x7f1102e6;
    
    public static final int text_rectify_tip_content=0x7f1102e7;
    
    public static final int text_rectify_tip_title=0x7f1102e8;
    
    public static final int unclassified=0x7f1102e9;
    
    public static final int unclassified_pressed=0x7f1102ea;
    
    /**
     * Entry 0x2eb, which is 512 + 235 = 747.
     */
    public static final int update_cancel=0x7f1102eb;
    
    public static final int update_confirm=0x7f1102ec;
    
    public static final int update_error=0x7f1102ed;
    
    public static final int update_user_agreement=0x7f1102ee;
    
    /**
     * The upsdk_ fields run from 0x2ef to 0x305 (751 to 773): 23 fields with no value skipped.
     */
    public static final int upsdk_app_download_info_new=0x7f1102ef;
    
    public static final int upsdk_app_download_installing=0x7f1102f0;
    
    public static final int upsdk_app_size=0x7f1102f1;
    
    public static final int upsdk_app_version=0x7f1102f2;
    
    public static final int upsdk_appstore_install=0x7f1102f3;
    
    public static final int upsdk_cancel=0x7f1102f4;
    
    public static final int upsdk_checking_update_prompt=0x7f1102f5;
    
    public static final int upsdk_choice_update=0x7f1102f6;
    
    public static final int upsdk_detail=0x7f1102f7;
    
    public static final int upsdk_getting_message_fail_prompt_toast=0x7f1102f8;
    
    public static final int upsdk_mobile_dld_warn=0x7f1102f9;
    
    public static final int upsdk_no_available_network_prompt_toast=0x7f1102fa;
    
    public static final int upsdk_ota_app_name=0x7f1102fb;
    
    /**
     * upsdk_ota_cancel at 0x2fc and upsdk_cancel at 0x2f4 are separate entries, eight apart.
     */
    public static final int upsdk_ota_cancel=0x7f1102fc;
    
    public static final int upsdk_ota_force_cancel_new=0x7f1102fd;
    
    public static final int upsdk_ota_notify_updatebtn=0x7f1102fe;
    
    public static final int upsdk_ota_title=0x7f1102ff;
    
    public static final int upsdk_storage_utils=0x7f110300;
    
    public static final int upsdk_store_url=0x7f110301;
    
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f110302;
    
    public static final int upsdk_third_app_dl_install_failed=0x7f110303;
    
    public static final int upsdk_third_app_dl_sure_cancel_download=0x7f110304;
    
    public static final int upsdk_update_check_no_new_version=0x7f110305;
    
    /**
     * Entry 0x306, which is 768 + 6 = 774.
     */
    public static final int user_protocol_url_prefix=0x7f110306;
    
    /**
     * The five versioncheck_ fields take 0x307 to 0x30b.
     */
    public static final int versioncheck_dialog_reminder=0x7f110307;
    
    public static final int versioncheck_go_to_update=0x7f110308;
    
    public static final int versioncheck_toast_warn_local_upgrade=0x7f110309;
    
    public static final int versioncheck_toast_warn_remote_upgrade=0x7f11030a;
    
    public static final int versioncheck_update_later=0x7f11030b;
    
    /**
     * The videocallshare_ fields start here at 0x30c (780) and end at 0x341 (833). That is 52
     * fields over 54 values, because no field holds 0x319 or 0x336.
     */
    public static final int videocallshare_app_software_version=0x7f11030c;
    
    public static final int videocallshare_call_no_phone_number_dialog_cancel=0x7f11030d;
    
    public static final int videocallshare_call_no_phone_number_dialog_confirm=0x7f11030e;
    
    public static final int videocallshare_call_no_phone_number_dialog_text=0x7f11030f;
    
    public static final int videocallshare_call_no_phone_number_dialog_title=0x7f110310;
    
    public static final int videocallshare_callee_network_exception=0x7f110311;
    
    public static final int videocallshare_callee_offline=0x7f110312;
    
    public static final int videocallshare_confirm=0x7f110313;
    
    public static final int videocallshare_device=0x7f110314;
    
    public static final int videocallshare_device_default_note=0x7f110315;
    
    public static final int videocallshare_device_nologin=0x7f110316;
    
    public static final int videocallshare_disk_space_not_avaliable=0x7f110317;
    
    /**
     * Entry 0x318 (792) at position 791, still one apart.
     */
    public static final int videocallshare_edu_device=0x7f110318;
    
    /**
     * Entry 0x31a (794) directly follows 0x318, so 0x319 is skipped. From here the entry runs two
     * above the position, which is 792 for this field.
     */
    public static final int videocallshare_extend_device_already_disconnect=0x7f11031a;
    
    public static final int videocallshare_extend_device_busy=0x7f11031b;
    
    public static final int videocallshare_extend_device_connection_failed=0x7f11031c;
    
    public static final int videocallshare_extend_device_not_found=0x7f11031d;
    
    /**
     * Entry 0x31e, which is 768 + 30 = 798.
     */
    public static final int videocallshare_get_torken_failed=0x7f11031e;
    
    public static final int videocallshare_has_hang_up=0x7f11031f;
    
    public static final int videocallshare_has_rejected=0x7f110320;
    
    public static final int videocallshare_i_know=0x7f110321;
    
    /**
     * The three videocallshare_kidpad_ fields take 0x322 to 0x324, ordered camera_forbid,
     * mic_camera_forbid, mic_forbid.
     */
    public static final int videocallshare_kidpad_camera_forbid=0x7f110322;
    
    public static final int videocallshare_kidpad_mic_camera_forbid=0x7f110323;
    
    public static final int videocallshare_kidpad_mic_forbid=0x7f110324;
    
    public static final int videocallshare_login_error_register_failed=0x7f110325;
    
    public static final int videocallshare_login_service_running_text=0x7f110326;
    
    public static final int videocallshare_login_service_running_title=0x7f110327;
    
    public static final int videocallshare_logout_by_other_device=0x7f110328;
    
    public static final int videocallshare_my_account_phone=0x7f110329;
    
    public static final int videocallshare_my_account_tv=0x7f11032a;
    
    public static final int videocallshare_my_account_unknow=0x7f11032b;
    
    public static final int videocallshare_network_error_finish=0x7f11032c;
    
    public static final int videocallshare_network_exception=0x7f11032d;
    
    public static final int videocallshare_network_unavailable=0x7f11032e;
    
    public static final int videocallshare_no_answer_response=0x7f11032f;
    
    public static final int videocallshare_notification_phone_number_change=0x7f110330;
    
    /**
     * Entry 0x331. The matching two_param and three_param fields sit at 0x33e and 0x33c, which
     * follows name order rather than number order.
     */
    public static final int videocallshare_one_param=0x7f110331;
    
    public static final int videocallshare_own_phone=0x7f110332;
    
    public static final int videocallshare_phone_already_bind_by_other_account=0x7f110333;
    
    public static final int videocallshare_pop_up_camera_already_closed=0x7f110334;
    
    /**
     * Entry 0x335 (821) at position 819.
     */
    public static final int videocallshare_pop_up_camera_already_opened=0x7f110335;
    
    /**
     * Entry 0x337 (823) directly follows 0x335, skipping 0x336. The entry now runs three above the
     * position, which is 820.
     */
    public static final int videocallshare_protocol_version=0x7f110337;
    
    public static final int videocallshare_reach_upper_limit=0x7f110338;
    
    public static final int videocallshare_sdk_version=0x7f110339;
    
    public static final int videocallshare_text_just=0x7f11033a;
    
    public static final int videocallshare_text_yesterday=0x7f11033b;
    
    /**
     * Entry 0x33c, which is 768 + 60 = 828.
     */
    public static final int videocallshare_three_param=0x7f11033c;
    
    public static final int videocallshare_trusted_device_is_offline=0x7f11033d;
    
    public static final int videocallshare_two_param=0x7f11033e;
    
    public static final int videocallshare_unknow_device=0x7f11033f;
    
    public static final int videocallshare_user_busy=0x7f110340;
    
    /**
     * The last videocallshare_ field, at 0x341 = 768 + 65 = 833.
     */
    public static final int videocallshare_user_calling=0x7f110341;
    
    /**
     * The wbdshare_ fields run from 0x342 (834) to 0x365 (869). That range holds 36 values but
     * only 33 fields, because 0x35b, 0x362 and 0x363 are skipped.
     */
    public static final int wbdshare_btn_cancel=0x7f110342;
    
    public static final int wbdshare_btn_close=0x7f110343;
    
    public static final int wbdshare_btn_save=0x7f110344;
    
    public static final int wbdshare_clear=0x7f110345;
    
    public static final int wbdshare_delete_prompt=0x7f110346;
    
    public static final int wbdshare_delete_title=0x7f110347;
    
    public static final int wbdshare_el_btn_confirm=0x7f110348;
    
    /**
     * The wbdshare_el_ fields take 0x348 to 0x352 (840 to 850).
     */
    public static final int wbdshare_el_details_default_page=0x7f110349;
    
    public static final int wbdshare_el_no_screenshots=0x7f11034a;
    
    public static final int wbdshare_el_no_wbsr=0x7f11034b;
    
    public static final int wbdshare_el_no_whiteboard=0x7f11034c;
    
    public static final int wbdshare_el_record_cannot_deleted=0x7f11034d;
    
    public static final int wbdshare_el_tv_del=0x7f11034e;
    
    public static final int wbdshare_el_tv_mark_difficult=0x7f11034f;
    
    public static final int wbdshare_el_wbds_full_screenshot=0x7f110350;
    
    public static final int wbdshare_el_wbds_records=0x7f110351;
    
    public static final int wbdshare_el_whiteboard_name=0x7f110352;
    
    public static final int wbdshare_empty_all_history=0x7f110353;
    
    public static final int wbdshare_erase_all_hint=0x7f110354;
    
    /**
     * Entry 0x355, which is 768 + 85 = 853.
     */
    public static final int wbdshare_erase_pixel=0x7f110355;
    
    public static final int wbdshare_erase_strokes=0x7f110356;
    
    public static final int wbdshare_et_max_length_hint=0x7f110357;
    
    public static final int wbdshare_et_pls_save_name=0x7f110358;
    
    public static final int wbdshare_et_save_toast=0x7f110359;
    
    /**
     * Entry 0x35a (858) at position 855.
     */
    public static final int wbdshare_generating_prints=0x7f11035a;
    
    /**
     * Entry 0x35c (860) directly follows 0x35a, skipping 0x35b, so the entry now runs four above
     * the position, 856.
     */
    public static final int wbdshare_msg_cfm_save_rwb=0x7f11035c;
    
    public static final int wbdshare_record_cannot_del=0x7f11035d;
    
    public static final int wbdshare_record_cannot_modify=0x7f11035e;
    
    public static final int wbdshare_record_edit=0x7f11035f;
    
    /**
     * Entry 0x360 (864) at position 860.
     */
    public static final int wbdshare_record_print=0x7f110360;
    
    public static final int wbdshare_remote_unsupport_erase_stroke=0x7f110361;
    
    /**
     * Entry 0x364 (868) follows 0x361, skipping 0x362 and 0x363, so it runs six above its position
     * of 862.
     */
    public static final int wbdshare_unknown_course=0x7f110364;
    
    /**
     * The final field, entry 0x365 (869), at position 863. That makes 864 fields over the 870
     * values from 0 to 0x365, with six values belonging to no field in this class. As a plain int,
     * 0x7f110365 is 2131820544 + 869 = 2131821413.
     */
    public static final int wbdshare_unknown_subject=0x7f110365;
}
