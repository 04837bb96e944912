package com.huawei.uikit.phone.hwimagebutton;

/**
 * Auto-generated class containing references to the resources of this library.
 */
public final class R {
    private R() {
    }

    /**
     * Attribute resources.
     */
    public static final class attr {
        private attr() {
        }

        public static final int hwImageButtonStyle = 2130969141;
        public static final int hwColumnEnabled = 2130969063;
    }

    /**
     * Color resources.
     */
    public static final class color {
        private color() {
        }

        public static final int hwimagebutton_bg_pressed_color_layer = 2131100439;
        public static final int hwimagebutton_bg_pressed_color_layer_dark = 2131100440;
        public static final int hwimagebutton_selector_circle_connected_bg_color = 2131100442;
        public static final int hwimagebutton_selector_circle_connected_bg_color_dark = 2131100443;
        public static final int hwimagebutton_selector_handup_bg_color = 2131100446;
        public static final int hwimagebutton_selector_handup_bg_color_dark = 2131100447;
        public static final int hwimagebutton_selector_icon_color = 2131100448;
        public static final int hwimagebutton_selector_icon_color_dark = 2131100449;

        public static final int emui_color_1 = 2131099852;
        public static final int emui_color_1_dark = 2131099859;
        public static final int emui_color_1_translucent = 2131099860;
        public static final int emui_color_2 = 2131099861;
        public static final int emui_color_2_dark = 2131099862;
        public static final int emui_color_2_translucent = 2131099863;
        public static final int emui_color_3 = 2131099864;
        public static final int emui_color_3_dark = 2131099865;
        public static final int emui_color_3_translucent = 2131099866;
        public static final int emui_color_4 = 2131099867;
        public static final int emui_color_4_dark = 2131099868;
        public static final int emui_color_4_translucent = 2131099869;
        public static final int emui_color_5 = 2131099870;
        public static final int emui_color_5_dark = 2131099871;
        public static final int emui_color_5_translucent = 2131099872;
        public static final int emui_color_6 = 2131099873;
        public static final int emui_color_6_dark = 2131099874;
        public static final int emui_color_6_translucent = 2131099875;
        public static final int emui_color_7 = 2131099876;
        public static final int emui_color_7_dark = 2131099877;
        public static final int emui_color_7_translucent = 2131099878;
        public static final int emui_color_8 = 2131099879;
        public static final int emui_color_8_dark = 2131099880;
        public static final int emui_color_8_translucent = 2131099881;
        public static final int emui_color_9 = 2131099882;
        public static final int emui_color_9_dark = 2131099883;
        public static final int emui_color_9_translucent = 2131099884;
        public static final int emui_color_10 = 2131099853;
        public static final int emui_color_10_dark = 2131099854;
        public static final int emui_color_10_translucent = 2131099855;
        public static final int emui_color_11 = 2131099856;
        public static final int emui_color_11_dark = 2131099857;
        public static final int emui_color_11_translucent = 2131099858;
        public static final int emui_accent = 2131099748;
        public static final int emui_accent_dark = 2131099749;
        public static final int emui_accent_inverse = 2131099750;
        public static final int emui_accent_inverse_dark = 2131099751;
        public static final int emui_accent_inverse_translucent = 2131099752;
        public static final int emui_accent_pressed = 2131099753;
        public static final int emui_accent_pressed_dark = 2131099754;
        public static final int emui_accent_pressed_translucent = 2131099755;
        public static final int emui_accent_translucent = 2131099756;
        public static final int emui_appbar_bg = 2131099766;
        public static final int emui_appbar_bg_blur = 2131099767;
        public static final int emui_appbar_bg_dark = 2131099770;
        public static final int emui_appbar_bg_translucent = 2131099771;
        public static final int emui_appbar_icon = 2131099772;
        public static final int emui_appbar_icon_dark = 2131099773;
        public static final int emui_appbar_icon_pressed = 2131099774;
        public static final int emui_appbar_icon_pressed_dark = 2131099775;
        public static final int emui_appbar_icon_pressed_translucent = 2131099776;
        public static final int emui_appbar_icon_translucent = 2131099777;
        public static final int emui_appbar_subtitle = 2131099781;
        public static final int emui_appbar_subtitle_dark = 2131099782;
        public static final int emui_appbar_subtitle_translucent = 2131099783;
        public static final int emui_appbar_title = 2131099784;
        public static final int emui_appbar_title_dark = 2131099785;
        public static final int emui_appbar_title_translucent = 2131099789;
        public static final int emui_badge_red = 2131099790;
        public static final int emui_badge_red_dark = 2131099791;
        public static final int emui_badge_red_translucent = 2131099792;
        public static final int emui_black = 2131099793;
        public static final int emui_bottombar_icon_off = 2131099800;
        public static final int emui_bottombar_icon_off_dark = 2131099807;
        public static final int emui_bottombar_icon_off_translucent = 2131099808;
        public static final int emui_bottombar_icon_on = 2131099809;
        public static final int emui_bottombar_icon_on_dark = 2131099816;
        public static final int emui_bottombar_icon_on_translucent = 2131099817;
        public static final int emui_bottombar_text_off = 2131099824;
        public static final int emui_bottombar_text_off_dark = 2131099825;
        public static final int emui_bottombar_text_off_translucent = 2131099826;
        public static final int emui_bottombar_text_on = 2131099827;
        public static final int emui_bottombar_text_on_dark = 2131099828;
        public static final int emui_bottombar_text_on_translucent = 2131099829;
        public static final int emui_button_default = 2131099833;
        public static final int emui_button_default_dark = 2131099834;
        public static final int emui_button_default_disabled = 2131099835;
        public static final int emui_button_default_disabled_dark = 2131099836;
        public static final int emui_button_default_disabled_translucent = 2131099837;
        public static final int emui_button_default_translucent = 2131099838;
        public static final int emui_card_bg = 2131099840;
        public static final int emui_card_bg_dark = 2131099841;
        public static final int emui_card_bg_translucent = 2131099842;
        public static final int emui_clickeffic_default_color = 2131099849;
        public static final int emui_clickeffic_default_color_dark = 2131099850;
        public static final int emui_clickeffic_default_color_translucent = 2131099851;
        public static final int emui_color_badge = 2131099885;
        public static final int emui_color_badge_dark = 2131099886;
        public static final int emui_color_badge_translucent = 2131099887;
        public static final int emui_color_bg = 2131099888;
        public static final int emui_color_bg_dark = 2131099889;
        public static final int emui_color_bg_floating = 2131099890;
        public static final int emui_color_bg_translucent = 2131099893;
        public static final int emui_color_connected = 2131099894;
        public static final int emui_color_connected_dark = 2131099895;
        public static final int emui_color_connected_translucent = 2131099896;
        public static final int emui_color_divider_horizontal = 2131099897;
        public static final int emui_color_divider_horizontal_dark = 2131099898;
        public static final int emui_color_divider_horizontal_translucent = 2131099899;
        public static final int emui_color_fg = 2131099900;
        public static final int emui_color_fg_dark = 2131099934;
        public static final int emui_color_fg_inverse = 2131099935;
        public static final int emui_color_fg_inverse_dark = 2131099936;
        public static final int emui_color_fg_inverse_disable = 2131099937;
        public static final int emui_color_fg_inverse_disable_dark = 2131099938;
        public static final int emui_color_fg_inverse_disable_translucent = 2131099939;
        public static final int emui_color_fg_inverse_translucent = 2131099940;
        public static final int emui_color_fg_translucent = 2131099941;
        public static final int emui_color_gray_1 = 2131099945;
        public static final int emui_color_gray_10 = 2131099946;
        public static final int emui_color_gray_2 = 2131099947;
        public static final int emui_color_gray_3 = 2131099948;
        public static final int emui_color_gray_4 = 2131099949;
        public static final int emui_color_gray_5 = 2131099950;
        public static final int emui_color_gray_6 = 2131099951;
        public static final int emui_color_gray_7 = 2131099952;
        public static final int emui_color_gray_8 = 2131099953;
        public static final int emui_color_gray_9 = 2131099954;
        public static final int emui_color_handup = 2131099955;
        public static final int emui_color_handup_dark = 2131099956;
        public static final int emui_color_handup_translucent = 2131099957;
        public static final int emui_color_list_divider = 2131099958;
        public static final int emui_color_list_divider_dark = 2131099959;
        public static final int emui_color_list_divider_translucent = 2131099960;
        public static final int emui_color_primary = 2131099961;
        public static final int emui_color_primary_dark = 2131099962;
        public static final int emui_color_primary_translucent = 2131099963;
        public static final int emui_color_progress = 2131099964;
        public static final int emui_color_progress_dark = 2131099965;
        public static final int emui_color_progress_translucent = 2131099966;
        public static final int emui_color_secondary = 2131099967;
        public static final int emui_color_secondary_dark = 2131099968;
        public static final int emui_color_secondary_translucent = 2131099969;
        public static final int emui_color_spinner_icon = 2131099970;
        public static final int emui_color_spinner_icon_dark = 2131099971;
        public static final int emui_color_spinner_icon_translucent = 2131099972;
        public static final int emui_color_subheader_divider = 2131099976;
        public static final int emui_color_subheader_divider_dark = 2131099977;
        public static final int emui_color_subheader_divider_translucent = 2131099978;
        public static final int emui_color_tertiary = 2131099979;
        public static final int emui_color_tertiary_dark = 2131099980;
        public static final int emui_color_tertiary_translucent = 2131099981;
        public static final int emui_color_text_highlight = 2131099982;
        public static final int emui_color_text_highlight_dark = 2131099983;
        public static final int emui_color_text_highlight_translucent = 2131099984;
        public static final int emui_color_text_primary = 2131099985;
        public static final int emui_color_text_primary_dark = 2131099986;
        public static final int emui_color_text_primary_translucent = 2131099987;
        public static final int emui_color_text_secondary = 2131099988;
        public static final int emui_color_text_secondary_dark = 2131099989;
        public static final int emui_color_text_secondary_translucent = 2131099990;
        public static final int emui_color_text_tertiary = 2131099991;
        public static final int emui_color_text_tertiary_dark = 2131099992;
        public static final int emui_color_text_tertiary_translucent = 2131099993;
        public static final int emui_color_tips_bg = 2131099994;
        public static final int emui_color_tips_bg_dark = 2131099995;
        public static final int emui_color_tips_bg_translucent = 2131099996;
        public static final int emui_color_warning = 2131100000;
        public static final int emui_color_warning_dark = 2131100001;
        public static final int emui_color_warning_translucent = 2131100002;
        public static final int emui_control_focused = 2131100003;
        public static final int emui_control_focused_dark = 2131100004;
        public static final int emui_control_focused_translucent = 2131100008;
        public static final int emui_control_highlight = 2131100009;
        public static final int emui_control_highlight_dark = 2131100010;
        public static final int emui_control_highlight_translucent = 2131100011;
        public static final int emui_control_normal = 2131100015;
        public static final int emui_control_normal_dark = 2131100016;
        public static final int emui_control_normal_disabled = 2131100017;
        public static final int emui_control_normal_disabled_dark = 2131100018;
        public static final int emui_control_normal_disabled_translucent = 2131100019;
        public static final int emui_control_normal_translucent = 2131100020;
        public static final int emui_dialog_bg = 2131100021;
        public static final int emui_dialog_bg_dark = 2131100022;
        public static final int emui_dialog_bg_translucent = 2131100023;
        public static final int emui_fab_bg_normal = 2131100027;
        public static final int emui_fab_bg_normal_dark = 2131100028;
        public static final int emui_fab_bg_normal_translucent = 2131100029;
        public static final int emui_fab_bg_pressed = 2131100030;
        public static final int emui_fab_bg_pressed_dark = 2131100031;
        public static final int emui_fab_bg_pressed_translucent = 2131100032;
        public static final int emui_fab_icon = 2131100033;
        public static final int emui_fab_icon_dark = 2131100034;
        public static final int emui_fab_icon_end = 2131100035;
        public static final int emui_fab_icon_end_dark = 2131100036;
        public static final int emui_fab_icon_end_translucent = 2131100037;
        public static final int emui_fab_icon_start = 2131100038;
        public static final int emui_fab_icon_start_dark = 2131100039;
        public static final int emui_fab_icon_start_translucent = 2131100040;
        public static final int emui_fab_icon_translucent = 2131100041;
        public static final int emui_fab_shadow_end = 2131100042;
        public static final int emui_fab_shadow_end_dark = 2131100043;
        public static final int emui_fab_shadow_end_translucent = 2131100044;
        public static final int emui_fab_shadow_start = 2131100045;
        public static final int emui_fab_shadow_start_dark = 2131100046;
        public static final int emui_fab_shadow_start_translucent = 2131100047;
        public static final int emui_focused_color_1 = 2131100048;
        public static final int emui_focused_color_1_dark = 2131100049;
        public static final int emui_focused_color_1_translucent = 2131100050;
        public static final int emui_focused_color_2 = 2131100051;
        public static final int emui_focused_color_2_dark = 2131100052;
        public static final int emui_focused_color_2_translucent = 2131100053;
        public static final int emui_focused_color_3 = 2131100054;
        public static final int emui_focused_color_3_dark = 2131100055;
        public static final int emui_focused_color_3_translucent = 2131100056;
        public static final int emui_functional_blue = 2131100057;
        public static final int emui_functional_blue_dark = 2131100058;
        public static final int emui_functional_blue_inverse = 2131100059;
        public static final int emui_functional_blue_inverse_dark = 2131100060;
        public static final int emui_functional_blue_inverse_translucent = 2131100061;
        public static final int emui_functional_blue_translucent = 2131100062;
        public static final int emui_functional_green = 2131100063;
        public static final int emui_functional_red = 2131100064;
        public static final int emui_functional_red_dark = 2131100065;
        public static final int emui_functional_red_translucent = 2131100066;
        public static final int emui_list_separator_text = 2131100073;
        public static final int emui_list_separator_text_dark = 2131100074;
        public static final int emui_list_separator_text_translucent = 2131100075;
        public static final int emui_navigationbar_bg = 2131100088;
        public static final int emui_navigationbar_bg_blur = 2131100089;
        public static final int emui_navigationbar_bg_dark = 2131100092;
        public static final int emui_navigationbar_bg_translucent = 2131100093;
        public static final int emui_primary = 2131100094;
        public static final int emui_primary_dark = 2131100095;
        public static final int emui_primary_inverse = 2131100096;
        public static final int emui_primary_inverse_dark = 2131100097;
        public static final int emui_primary_inverse_translucent = 2131100098;
        public static final int emui_primary_translucent = 2131100099;
        public static final int emui_selector_button_default = 2131100100;
        public static final int emui_selector_button_default_dark = 2131100101;
        public static final int emui_selector_button_default_translucent = 2131100102;
        public static final int emui_selector_color_primary = 2131100106;
        public static final int emui_selector_color_primary_dark = 2131100107;
        public static final int emui_selector_color_primary_translucent = 2131100108;
        public static final int emui_selector_color_secondary = 2131100109;
        public static final int emui_selector_color_secondary_dark = 2131100110;
        public static final int emui_selector_color_secondary_translucent = 2131100111;
        public static final int emui_selector_color_tertiary = 2131100112;
        public static final int emui_selector_color_tertiary_dark = 2131100113;
        public static final int emui_selector_color_tertiary_translucent = 2131100114;
        public static final int emui_selector_control_normal = 2131100115;
        public static final int emui_selector_control_normal_dark = 2131100116;
        public static final int emui_selector_control_normal_translucent = 2131100117;
        public static final int emui_selector_text_color_highlight = 2131100118;
        public static final int emui_selector_text_color_highlight_dark = 2131100119;
        public static final int emui_selector_text_color_highlight_translucent = 2131100120;
        public static final int emui_selector_text_primary = 2131100121;
        public static final int emui_selector_text_primary_dark = 2131100122;
        public static final int emui_selector_text_primary_disable_only = 2131100123;
        public static final int emui_selector_text_primary_disable_only_dark = 2131100124;
        public static final int emui_selector_text_primary_disable_only_translucent = 2131100125;
        public static final int emui_selector_text_primary_inverse_disable_only = 2131100126;
        public static final int emui_selector_text_primary_inverse_disable_only_dark = 2131100127;
        public static final int emui_selector_text_primary_inverse_disable_only_translucent = 2131100128;
        public static final int emui_selector_text_primary_nodisable = 2131100129;
        public static final int emui_selector_text_primary_nodisable_dark = 2131100130;
        public static final int emui_selector_text_primary_nodisable_translucent = 2131100131;
        public static final int emui_selector_text_primary_translucent = 2131100132;
        public static final int emui_selector_text_secondary = 2131100133;
        public static final int emui_selector_text_secondary_dark = 2131100134;
        public static final int emui_selector_text_secondary_nodisable = 2131100135;
        public static final int emui_selector_text_secondary_nodisable_dark = 2131100136;
        public static final int emui_selector_text_secondary_nodisable_translucent = 2131100137;
        public static final int emui_selector_text_secondary_translucent = 2131100138;
        public static final int emui_selector_text_tertiary = 2131100139;
        public static final int emui_selector_text_tertiary_dark = 2131100140;
        public static final int emui_selector_text_tertiary_translucent = 2131100141;
        public static final int emui_subtab_bg = 2131100163;
        public static final int emui_subtab_bg_blur = 2131100164;
        public static final int emui_subtab_bg_dark = 2131100167;
        public static final int emui_subtab_bg_translucent = 2131100168;
        public static final int emui_subtab_line_on = 2131100169;
        public static final int emui_subtab_line_on_dark = 2131100170;
        public static final int emui_subtab_line_on_translucent = 2131100171;
        public static final int emui_subtab_text_off = 2131100172;
        public static final int emui_subtab_text_off_dark = 2131100173;
        public static final int emui_subtab_text_off_translucent = 2131100174;
        public static final int emui_subtab_text_on = 2131100175;
        public static final int emui_subtab_text_on_dark = 2131100176;
        public static final int emui_subtab_text_on_translucent = 2131100177;
        public static final int emui_text_alert_dialog_list_item_dark = 2131100184;
        public static final int emui_text_disabled = 2131100185;
        public static final int emui_text_disabled_dark = 2131100186;
        public static final int emui_text_disabled_translucent = 2131100187;
        public static final int emui_text_highlight_inverse = 2131100188;
        public static final int emui_text_highlight_inverse_dark = 2131100189;
        public static final int emui_text_highlight_inverse_translucent = 2131100190;
        public static final int emui_text_hint = 2131100191;
        public static final int emui_text_hint_dark = 2131100192;
        public static final int emui_text_hint_inverse = 2131100193;
        public static final int emui_text_hint_inverse_dark = 2131100194;
        public static final int emui_text_hint_inverse_translucent = 2131100195;
        public static final int emui_text_hint_translucent = 2131100196;
        public static final int emui_text_inverse_disable = 2131100197;
        public static final int emui_text_inverse_disable_dark = 2131100198;
        public static final int emui_text_inverse_disable_translucent = 2131100199;
        public static final int emui_text_primary = 2131100200;
        public static final int emui_text_primary_dark = 2131100201;
        public static final int emui_text_primary_inverse = 2131100202;
        public static final int emui_text_primary_inverse_dark = 2131100203;
        public static final int emui_text_primary_inverse_translucent = 2131100204;
        public static final int emui_text_primary_translucent = 2131100205;
        public static final int emui_text_secondary_inverse = 2131100206;
        public static final int emui_text_secondary_inverse_dark = 2131100207;
        public static final int emui_text_secondary_inverse_translucent = 2131100208;
        public static final int emui_text_tertiary_inverse = 2131100209;
        public static final int emui_text_tertiary_inverse_dark = 2131100210;
        public static final int emui_text_tertiary_inverse_translucent = 2131100211;
        public static final int emui_toast_bg = 2131100212;
        public static final int emui_toast_bg_dark = 2131100213;
        public static final int emui_toast_bg_translucent = 2131100214;
        public static final int emui_toolbar_bg = 2131100215;
        public static final int emui_toolbar_bg_blur = 2131100216;
        public static final int emui_toolbar_bg_dark = 2131100219;
        public static final int emui_toolbar_bg_translucent = 2131100220;
        public static final int emui_toolbar_icon = 2131100221;
        public static final int emui_toolbar_icon_actived = 2131100222;
        public static final int emui_toolbar_icon_actived_dark = 2131100223;
        public static final int emui_toolbar_icon_actived_translucent = 2131100224;
        public static final int emui_toolbar_icon_dark = 2131100225;
        public static final int emui_toolbar_icon_pressed = 2131100226;
        public static final int emui_toolbar_icon_pressed_dark = 2131100227;
        public static final int emui_toolbar_icon_pressed_translucent = 2131100228;
        public static final int emui_toolbar_icon_translucent = 2131100229;
        public static final int emui_toolbar_text = 2131100233;
        public static final int emui_toolbar_text_actived = 2131100234;
        public static final int emui_toolbar_text_actived_dark = 2131100235;
        public static final int emui_toolbar_text_actived_translucent = 2131100236;
        public static final int emui_toolbar_text_dark = 2131100237;
        public static final int emui_toolbar_text_pressed = 2131100238;
        public static final int emui_toolbar_text_pressed_dark = 2131100239;
        public static final int emui_toolbar_text_pressed_translucent = 2131100240;
        public static final int emui_toolbar_text_translucent = 2131100241;
        public static final int emui_white = 2131100242;
    }

    /**
     * Dimension resources.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int hwimagebutton_capsule_bg_padding = 2131165828;
        public static final int hwimagebutton_capsule_default_height = 2131165829;
        public static final int hwimagebutton_circle_default_height = 2131165830;
        /**
         * <p>Specify the default width of the circle HwImageButton.
         */
        public static final int hwimagebutton_circle_default_width = 2131165831;
        /**
         * The height of divider.
         */
        public static final int emui_horizontal_divider_height = 2131165408;

        public static final int emui_text_size_body1 = 2131165448;
        public static final int emui_text_size_body2 = 2131165449;
        public static final int emui_text_size_body3 = 2131165450;
        public static final int emui_text_size_button1 = 2131165451;
        public static final int emui_text_size_button2 = 2131165452;
        public static final int emui_text_size_caption = 2131165454;
        public static final int emui_text_size_headline1 = 2131165458;
        public static final int emui_text_size_headline2 = 2131165459;
        public static final int emui_text_size_headline3 = 2131165460;
        public static final int emui_text_size_headline4 = 2131165461;
        public static final int emui_text_size_headline5 = 2131165462;
        public static final int emui_text_size_headline6 = 2131165463;
        public static final int emui_text_size_headline7 = 2131165465;
        public static final int emui_text_size_overline = 2131165469;
        public static final int emui_text_size_space_large = 2131165470;
        public static final int emui_text_size_space_short = 2131165471;
        public static final int emui_text_size_subtitle1 = 2131165472;
        public static final int emui_text_size_subtitle2 = 2131165473;
        public static final int emui_text_size_subtitle3 = 2131165474;

        public static final int emui_normal_bg_alpha = 2131165421;
        public static final int emui_normal_bg_alpha_dark = 2131165422;
        public static final int emui_normal_bg_alpha_translucent = 2131165423;

        public static final int emui_dimens_default_bottom_fixed = 2131165369;
        public static final int emui_dimens_default_bottom_flexible = 2131165370;
        public static final int emui_dimens_default_end = 2131165371;
        public static final int emui_dimens_default_start = 2131165372;
        public static final int emui_dimens_default_top = 2131165373;
        public static final int emui_dimens_max_end = 2131165381;
        public static final int emui_dimens_max_start = 2131165382;
        public static final int emui_tips_bg_alpha = 2131165475;
        public static final int emui_tips_bg_alpha_dark = 2131165476;
        public static final int emui_tips_bg_alpha_translucent = 2131165477;
        public static final int emui_master_body_1 = 2131165409;
        public static final int emui_master_body_2 = 2131165410;
        public static final int emui_master_caption_1 = 2131165411;
        public static final int emui_master_caption_2 = 2131165412;
        public static final int emui_master_display_1 = 2131165413;
        public static final int emui_master_display_2 = 2131165414;
        public static final int emui_master_display_3 = 2131165415;
        public static final int emui_master_display_4 = 2131165416;
        public static final int emui_master_display_5 = 2131165417;
        public static final int emui_master_subtitle = 2131165418;
        public static final int emui_master_title_1 = 2131165419;
        public static final int emui_master_title_2 = 2131165420;

        public static final int emui_dimens_card_end = 2131165366;
        public static final int emui_dimens_card_middle = 2131165367;
        public static final int emui_dimens_card_start = 2131165368;
        public static final int emui_dimens_dialog_bottom = 2131165374;
        public static final int emui_dimens_dialog_end = 2131165375;
        public static final int emui_dimens_dialog_start = 2131165376;
        public static final int emui_dimens_element_horizontal_large = 2131165377;
        public static final int emui_dimens_element_horizontal_middle = 2131165378;
        public static final int emui_dimens_element_vertical_large = 2131165379;
        public static final int emui_dimens_element_vertical_middle = 2131165380;
        public static final int emui_dimens_notification_end = 2131165383;
        public static final int emui_dimens_notification_start = 2131165384;
        public static final int emui_dimens_text_horizontal = 2131165385;
        public static final int emui_dimens_text_margin_fifth = 2131165386;
        public static final int emui_dimens_text_margin_fourth = 2131165387;

        public static final int emui_dimens_text_margin_primary = 2131165388;
        public static final int emui_dimens_text_margin_secondary = 2131165389;
        public static final int emui_dimens_text_margin_tertiary = 2131165390;
        public static final int emui_dimens_text_vertical = 2131165391;

        public static final int emui_disabled_alpha = 2131165392;
        public static final int emui_disabled_alpha_dark = 2131165393;
        public static final int emui_disabled_alpha_translucent = 2131165394;
        public static final int emui_divider_alpha = 2131165395;
        public static final int emui_divider_alpha_dark = 2131165396;
        public static final int emui_divider_alpha_translucent = 2131165397;
        public static final int emui_highlight_bg_alpha = 2131165404;
        public static final int emui_highlight_bg_alpha_dark = 2131165405;
        public static final int emui_highlight_bg_alpha_translucent = 2131165406;
        public static final int emui_primary_content_alpha = 2131165428;
        public static final int emui_primary_content_alpha_dark = 2131165429;
        public static final int emui_primary_content_alpha_translucent = 2131165430;
        public static final int emui_secondary_content_alpha = 2131165442;
        public static final int emui_secondary_content_alpha_dark = 2131165443;
        public static final int emui_secondary_content_alpha_translucent = 2131165444;
        public static final int emui_tertiary_content_alpha = 2131165445;
        public static final int emui_tertiary_content_alpha_dark = 2131165446;
        public static final int emui_tertiary_content_alpha_translucent = 2131165447;

        public static final int emui_corner_radius_badge = 2131165339;
        public static final int emui_corner_radius_banner = 2131165340;
        public static final int emui_corner_radius_button = 2131165342;
        public static final int emui_corner_radius_button_small = 2131165343;
        public static final int emui_corner_radius_card = 2131165344;
        public static final int emui_corner_radius_checkbox = 2131165345;
        public static final int emui_corner_radius_chips = 2131165346;
        public static final int emui_corner_radius_clicked = 2131165347;
        public static final int emui_corner_radius_dialog = 2131165348;
        public static final int emui_corner_radius_grid = 2131165349;
        public static final int emui_corner_radius_icon = 2131165350;
        public static final int emui_corner_radius_inputbox = 2131165351;
        public static final int emui_corner_radius_large = 2131165352;
        public static final int emui_corner_radius_mark = 2131165353;
        public static final int emui_corner_radius_mediums = 2131165354;
        public static final int emui_corner_radius_notification = 2131165355;
        public static final int emui_corner_radius_popwindow = 2131165356;
        public static final int emui_corner_radius_progressbar = 2131165357;
        public static final int emui_corner_radius_small = 2131165358;
        public static final int emui_corner_radius_subtab = 2131165359;
        public static final int emui_corner_radius_switchbar = 2131165360;
        public static final int emui_corner_radius_toast = 2131165361;
        public static final int emui_corner_radius_toggle = 2131165362;
        public static final int emui_corner_radius_tooltips = 2131165363;
        public static final int emui_corner_radius_xsmal = 2131165365;

        public static final int download_bar_height = 2131165335;
        public static final int download_bar_item_icon_size = 2131165336;
        public static final int download_bar_item_min_text = 2131165337;
        public static final int download_bar_item_text = 2131165338;

        public static final int linespacing_l = 2131166244;
        public static final int linespacing_m = 2131166245;
        public static final int linespacing_s = 2131166246;

        public static final int margin_s = 2131166249;
        public static final int margin_m = 2131166248;
        public static final int margin_l = 2131166247;
        public static final int margin_xl = 2131166250;
        public static final int margin_xs = 2131166251;

        public static final int padding_l = 2131166417;
        public static final int padding_m = 2131166418;
        public static final int padding_s = 2131166419;
        public static final int padding_xl = 2131166420;
        public static final int padding_xs = 2131166421;

        public static final int radius_s = 2131166428;
        public static final int radius_m = 2131166427;
        public static final int radius_l = 2131166426;
    }

    /**
     * Drawable resources.
     */
    public static final class drawable {
        private drawable() {
        }

        /**
         * Light horizontal divider.
         */
        public static final int emui_horizontal_divider = 2131230843;
        /**
         * Dark horizontal divider.
         */
        public static final int emui_horizontal_divider_dark = 2131230844;
        /**
         * Light horizontal divider without padding.
         */
        public static final int emui_horizontal_divider_nopadding = 2131230845;
        /**
         * Dark horizontal divider without padding.
         */
        public static final int emui_horizontal_divider_nopadding_dark = 2131230846;
        public static final int hwimagebutton_capsule_pressed_layer = 2131231305;
        public static final int hwimagebutton_capsule_pressed_layer_dark = 2131231306;
        public static final int hwimagebutton_circle_connected_emui = 2131231307;
        public static final int hwimagebutton_circle_connected_emui_dark = 2131231308;
        public static final int hwimagebutton_circle_handup_emui = 2131231311;
        public static final int hwimagebutton_circle_handup_emui_dark = 2131231312;
        public static final int hwimagebutton_capsule_default_emui = 2131231303;
        public static final int hwimagebutton_capsule_default_emui_dark = 2131231304;
        public static final int hwimagebutton_circle_pressed_layer = 2131231313;
        public static final int hwimagebutton_circle_pressed_layer_dark = 2131231314;
    }

    /**
     * Style resources.
     */
    public static final class style {
        private style() {
        }

        public static final int Theme_Emui_HwImageButton = 2131886535;
        public static final int Widget_Emui = 2131886741;

        public static final int Widget_Emui_HwImageButton = 2131886865;
        public static final int Widget_Emui_HwImageButton_Circle = 2131886869;
        public static final int Widget_Emui_HwImageButton_Capsule = 2131886866;
        public static final int Widget_Emui_HwImageButton_Light = 2131886915;
        public static final int Widget_Emui_HwImageButton_Capsule_Dark = 2131886867;
        public static final int Widget_Emui_HwImageButton_Capsule_Light = 2131886868;
        public static final int Widget_Emui_HwImageButton_Circle_Handup = 2131886900;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Dark = 2131886901;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Light = 2131886905;
        public static final int Widget_Emui_HwImageButton_Circle_Connected = 2131886870;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Dark = 2131886871;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Light = 2131886875;
    }

    /**
     * String resources.
     */
    public static final class string {
        private string() {
        }

        public static final int emui_text_font_family_medium = 2131820628;
        public static final int emui_text_font_family_regular = 2131820629;
    }
}
