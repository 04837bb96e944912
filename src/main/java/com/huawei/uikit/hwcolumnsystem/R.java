package com.huawei.uikit.hwcolumnsystem;

/**
 * ID for the HwColumnSystem resources.
 */
public final class R {
    /**
     * Empty constructor for R.
     */
    private R() {
    }

    /**
     * Resource type dimen.
     */
    public static final class dimen {
        /**
         * Empty constructor for dimen.
         */
        private dimen() {
        }

        /**
         * The hwcolumnsystem_cs_bottomsheet_gutter.
         */
        public static final int hwcolumnsystem_cs_bottomsheet_gutter = 2131165719;

        /**
         * The hwcolumnsystem_cs_bottomsheet_margin.
         */
        public static final int hwcolumnsystem_cs_bottomsheet_margin = 2131165720;

        /**
         * The hwcolumnsystem_cs_bubble_gutter.
         */
        public static final int hwcolumnsystem_cs_bubble_gutter = 2131165721;

        /**
         * The hwcolumnsystem_cs_bubble_margin.
         */
        public static final int hwcolumnsystem_cs_bubble_margin = 2131165722;

        /**
         * The hwcolumnsystem_cs_button_gutter.
         */
        public static final int hwcolumnsystem_cs_button_gutter = 2131165723;

        /**
         * The hwcolumnsystem_cs_button_margin.
         */
        public static final int hwcolumnsystem_cs_button_margin = 2131165724;

        /**
         * The hwcolumnsystem_cs_card_button_gutter.
         */
        public static final int hwcolumnsystem_cs_card_button_gutter = 2131165725;

        /**
         * The hwcolumnsystem_cs_card_button_margin.
         */
        public static final int hwcolumnsystem_cs_card_button_margin = 2131165726;

        /**
         * The hwcolumnsystem_cs_card_double_button_gutter.
         */
        public static final int hwcolumnsystem_cs_card_double_button_gutter = 2131165727;

        /**
         * The hwcolumnsystem_cs_card_double_button_margin.
         */
        public static final int hwcolumnsystem_cs_card_double_button_margin = 2131165728;

        /**
         * The hwcolumnsystem_cs_card_gutter.
         */
        public static final int hwcolumnsystem_cs_card_gutter = 2131165729;

        /**
         * The hwcolumnsystem_cs_card_margin.
         */
        public static final int hwcolumnsystem_cs_card_margin = 2131165730;

        /**
         * The hwcolumnsystem_cs_content_gutter.
         */
        public static final int hwcolumnsystem_cs_content_gutter = 2131165731;

        /**
         * The hwcolumnsystem_cs_content_margin.
         */
        public static final int hwcolumnsystem_cs_content_margin = 2131165732;

        /**
         * The hwcolumnsystem_cs_double_button_gutter.
         */
        public static final int hwcolumnsystem_cs_double_button_gutter = 2131165733;

        /**
         * The hwcolumnsystem_cs_double_button_margin.
         */
        public static final int hwcolumnsystem_cs_double_button_margin = 2131165734;

        /**
         * The hwcolumnsystem_cs_large_bottomtab_gutter.
         */
        public static final int hwcolumnsystem_cs_large_bottomtab_gutter = 2131165735;

        /**
         * The hwcolumnsystem_cs_large_bottomtab_margin.
         */
        public static final int hwcolumnsystem_cs_large_bottomtab_margin = 2131165736;

        /**
         * The hwcolumnsystem_cs_large_toolbar_gutter.
         */
        public static final int hwcolumnsystem_cs_large_toolbar_gutter = 2131165737;

        /**
         * The hwcolumnsystem_cs_large_toolbar_margin.
         */
        public static final int hwcolumnsystem_cs_large_toolbar_margin = 2131165738;

        /**
         * The hwcolumnsystem_cs_lower_large_dialog_gutter.
         */
        public static final int hwcolumnsystem_cs_lower_large_dialog_gutter = 2131165739;

        /**
         * The hwcolumnsystem_cs_lower_large_dialog_margin.
         */
        public static final int hwcolumnsystem_cs_lower_large_dialog_margin = 2131165740;

        /**
         * The hwcolumnsystem_cs_lower_small_dialog_gutter.
         */
        public static final int hwcolumnsystem_cs_lower_small_dialog_gutter = 2131165741;

        /**
         * The hwcolumnsystem_cs_lower_small_dialog_margin.
         */
        public static final int hwcolumnsystem_cs_lower_small_dialog_margin = 2131165742;

        /**
         * The hwcolumnsystem_cs_menu_gutter.
         */
        public static final int hwcolumnsystem_cs_menu_gutter = 2131165743;

        /**
         * The hwcolumnsystem_cs_menu_margin.
         */
        public static final int hwcolumnsystem_cs_menu_margin = 2131165744;

        /**
         * The hwcolumnsystem_cs_small_bottomtab_gutter.
         */
        public static final int hwcolumnsystem_cs_small_bottomtab_gutter = 2131165745;

        /**
         * The hwcolumnsystem_cs_small_bottomtab_margin.
         */
        public static final int hwcolumnsystem_cs_small_bottomtab_margin = 2131165746;

        /**
         * The hwcolumnsystem_cs_small_toolbar_gutter.
         */
        public static final int hwcolumnsystem_cs_small_toolbar_gutter = 2131165747;

        /**
         * The hwcolumnsystem_cs_small_toolbar_margin.
         */
        public static final int hwcolumnsystem_cs_small_toolbar_margin = 2131165748;

        /**
         * The hwcolumnsystem_cs_toast_gutter.
         */
        public static final int hwcolumnsystem_cs_toast_gutter = 2131165749;

        /**
         * The hwcolumnsystem_cs_toast_margin.
         */
        public static final int hwcolumnsystem_cs_toast_margin = 2131165750;

        /**
         * The hwcolumnsystem_cs_upper_large_dialog_gutter.
         */
        public static final int hwcolumnsystem_cs_upper_large_dialog_gutter = 2131165751;

        /**
         * The hwcolumnsystem_cs_upper_large_dialog_margin.
         */
        public static final int hwcolumnsystem_cs_upper_large_dialog_margin = 2131165752;

        /**
         * The hwcolumnsystem_cs_upper_small_dialog_gutter.
         */
        public static final int hwcolumnsystem_cs_upper_small_dialog_gutter = 2131165753;

        /**
         * The hwcolumnsystem_cs_upper_small_dialog_margin.
         */
        public static final int hwcolumnsystem_cs_upper_small_dialog_margin = 2131165754;
    }

    /**
     * Resource type integer.
     */
    public static final class integer {
        /**
         * Empty constructor for integer.
         */
        private integer() {
        }

        /**
         * The hwcolumnsystem_cs_bottomsheet_count.
         */
        public static final int hwcolumnsystem_cs_bottomsheet_count = 2131427358;

        /**
         * The hwcolumnsystem_cs_bottomsheet_max_count.
         */
        public static final int hwcolumnsystem_cs_bottomsheet_max_count = 2131427359;

        /**
         * The hwcolumnsystem_cs_bubble_count.
         */
        public static final int hwcolumnsystem_cs_bubble_count = 2131427360;

        /**
         * The hwcolumnsystem_cs_bubble_max_count.
         */
        public static final int hwcolumnsystem_cs_bubble_max_count = 2131427361;

        /**
         * The hwcolumnsystem_cs_button_count.
         */
        public static final int hwcolumnsystem_cs_button_count = 2131427362;

        /**
         * The hwcolumnsystem_cs_button_max_count.
         */
        public static final int hwcolumnsystem_cs_button_max_count = 2131427363;

        /**
         * The hwcolumnsystem_cs_card_button_count.
         */
        public static final int hwcolumnsystem_cs_card_button_count = 2131427364;

        /**
         * The hwcolumnsystem_cs_card_button_max_count.
         */
        public static final int hwcolumnsystem_cs_card_button_max_count = 2131427365;

        /**
         * The hwcolumnsystem_cs_card_count.
         */
        public static final int hwcolumnsystem_cs_card_count = 2131427366;

        /**
         * The hwcolumnsystem_cs_card_double_button_count.
         */
        public static final int hwcolumnsystem_cs_card_double_button_count = 2131427367;

        /**
         * The hwcolumnsystem_cs_card_double_button_max_count.
         */
        public static final int hwcolumnsystem_cs_card_double_button_max_count = 2131427368;

        /**
         * The hwcolumnsystem_cs_card_max_count.
         */
        public static final int hwcolumnsystem_cs_card_max_count = 2131427369;

        /**
         * The hwcolumnsystem_cs_content_count.
         */
        public static final int hwcolumnsystem_cs_content_count = 2131427370;

        /**
         * The hwcolumnsystem_cs_content_max_count.
         */
        public static final int hwcolumnsystem_cs_content_max_count = 2131427371;

        /**
         * The hwcolumnsystem_cs_double_button_count.
         */
        public static final int hwcolumnsystem_cs_double_button_count = 2131427372;

        /**
         * The hwcolumnsystem_cs_double_button_max_count.
         */
        public static final int hwcolumnsystem_cs_double_button_max_count = 2131427373;

        /**
         * The hwcolumnsystem_cs_large_bottomtab_count.
         */
        public static final int hwcolumnsystem_cs_large_bottomtab_count = 2131427374;

        /**
         * The hwcolumnsystem_cs_large_bottomtab_max_count.
         */
        public static final int hwcolumnsystem_cs_large_bottomtab_max_count = 2131427375;

        /**
         * The hwcolumnsystem_cs_large_toolbar_count.
         */
        public static final int hwcolumnsystem_cs_large_toolbar_count = 2131427376;

        /**
         * The hwcolumnsystem_cs_large_toolbar_max_count.
         */
        public static final int hwcolumnsystem_cs_large_toolbar_max_count = 2131427377;

        /**
         * The hwcolumnsystem_cs_lower_large_dialog_count.
         */
        public static final int hwcolumnsystem_cs_lower_large_dialog_count = 2131427378;

        /**
         * The hwcolumnsystem_cs_lower_large_dialog_max_count.
         */
        public static final int hwcolumnsystem_cs_lower_large_dialog_max_count = 2131427379;

        /**
         * The hwcolumnsystem_cs_lower_small_dialog_count.
         */
        public static final int hwcolumnsystem_cs_lower_small_dialog_count = 2131427380;

        /**
         * The hwcolumnsystem_cs_lower_small_dialog_max_count.
         */
        public static final int hwcolumnsystem_cs_lower_small_dialog_max_count = 2131427381;

        /**
         * The hwcolumnsystem_cs_menu_count.
         */
        public static final int hwcolumnsystem_cs_menu_count = 2131427382;

        /**
         * The hwcolumnsystem_cs_menu_max_count.
         */
        public static final int hwcolumnsystem_cs_menu_max_count = 2131427383;

        /**
         * The hwcolumnsystem_cs_small_bottomtab_count.
         */
        public static final int hwcolumnsystem_cs_small_bottomtab_count = 2131427384;

        /**
         * The hwcolumnsystem_cs_small_bottomtab_max_count.
         */
        public static final int hwcolumnsystem_cs_small_bottomtab_max_count = 2131427385;

        /**
         * The hwcolumnsystem_cs_small_toolbar_count.
         */
        public static final int hwcolumnsystem_cs_small_toolbar_count = 2131427386;

        /**
         * The hwcolumnsystem_cs_small_toolbar_max_count.
         */
        public static final int hwcolumnsystem_cs_small_toolbar_max_count = 2131427387;

        /**
         * The hwcolumnsystem_cs_toast_count.
         */
        public static final int hwcolumnsystem_cs_toast_count = 2131427388;

        /**
         * The hwcolumnsystem_cs_toast_max_count.
         */
        public static final int hwcolumnsystem_cs_toast_max_count = 2131427389;

        /**
         * The hwcolumnsystem_cs_total_count.
         */
        public static final int hwcolumnsystem_cs_total_count = 2131427390;

        /**
         * The hwcolumnsystem_cs_upper_large_dialog_count.
         */
        public static final int hwcolumnsystem_cs_upper_large_dialog_count = 2131427391;

        /**
         * The hwcolumnsystem_cs_upper_large_dialog_max_count.
         */
        public static final int hwcolumnsystem_cs_upper_large_dialog_max_count = 2131427392;

        /**
         * The hwcolumnsystem_cs_upper_small_dialog_count.
         */
        public static final int hwcolumnsystem_cs_upper_small_dialog_count = 2131427393;

        /**
         * The hwcolumnsystem_cs_upper_small_dialog_max_count.
         */
        public static final int hwcolumnsystem_cs_upper_small_dialog_max_count = 2131427394;
    }
}
