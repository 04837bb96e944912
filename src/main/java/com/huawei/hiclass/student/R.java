package com.huawei.hiclass.student;

public final class R {

    public static final class raw {

        public static final int bounce = 0x7f100000;
        public static final int cn_0001_busy = 0x7f100001;
        public static final int cn_0020_unreachable = 0x7f100002;
        public static final int cn_0080_no_response = 0x7f100003;
        public static final int cn_1_peer_hicall_disable = 0x7f100004;
        public static final int cn_3_waiting = 0x7f100005;
        public static final int cn_power_off = 0x7f100006;
        public static final int double_click = 0x7f100007;
        public static final int en_0001_busy = 0x7f100008;
        public static final int en_0020_unreachable = 0x7f100009;
        public static final int en_0080_no_response = 0x7f10000a;
        public static final int en_1_peer_hicall_disable = 0x7f10000b;
        public static final int en_3_waiting = 0x7f10000c;
        public static final int en_power_off = 0x7f10000d;
        public static final int hiclassroom_beep = 0x7f10000e;
        public static final int hold = 0x7f10000f;
        public static final int hwadvancednumberpicker = 0x7f100010;
        public static final int keep = 0x7f100011;
        public static final int lb_voice_failure = 0x7f100012;
        public static final int lb_voice_no_input = 0x7f100013;
        public static final int lb_voice_open = 0x7f100014;
        public static final int lb_voice_success = 0x7f100015;
        public static final int mpc_join = 0x7f100016;
    }

    public static final class transition {

        public static final int lb_browse_enter_transition = 0x7f140000;
        public static final int lb_browse_entrance_transition = 0x7f140001;
        public static final int lb_browse_headers_in = 0x7f140002;
        public static final int lb_browse_headers_out = 0x7f140003;
        public static final int lb_browse_return_transition = 0x7f140004;
        public static final int lb_details_enter_transition = 0x7f140005;
        public static final int lb_details_return_transition = 0x7f140006;
        public static final int lb_enter_transition = 0x7f140007;
        public static final int lb_guidedstep_activity_enter = 0x7f140008;
        public static final int lb_guidedstep_activity_enter_bottom = 0x7f140009;
        public static final int lb_return_transition = 0x7f14000a;
        public static final int lb_shared_element_enter_transition = 0x7f14000b;
        public static final int lb_shared_element_return_transition = 0x7f14000c;
        public static final int lb_title_in = 0x7f14000d;
        public static final int lb_title_out = 0x7f14000e;
        public static final int lb_vertical_grid_enter_transition = 0x7f14000f;
        public static final int lb_vertical_grid_entrance_transition = 0x7f140010;
        public static final int lb_vertical_grid_return_transition = 0x7f140011;
    }

    public static final class xml {

        public static final int file_paths = 0x7f150000;
        public static final int file_paths_print = 0x7f150001;
        public static final int hiclassroom_privacy = 0x7f150002;
        public static final int hw_encoding_cfg = 0x7f150003;
        public static final int standalone_badge = 0x7f150004;
        public static final int standalone_badge_gravity_bottom_end = 0x7f150005;
        public static final int standalone_badge_gravity_bottom_start = 0x7f150006;
        public static final int standalone_badge_gravity_top_start = 0x7f150007;
    }
}
