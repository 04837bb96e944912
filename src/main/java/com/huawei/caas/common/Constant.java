/*
 * Groups integer constants in holder classes that cannot be instantiated. SdkAbility values are
 * distinct powers of two (1, 2, 4, 8), so they can be combined as bit flags; WorkState codes run
 * from 0 to 2.
 */
package com.huawei.caas.common;

public class Constant {

    public static class SdkAbility {
        public static final int SDK_ABILITY_AGORA = 2;
        public static final int SDK_ABILITY_E2E = 1;
        public static final int SDK_ABILITY_HRTSA = 8;
        public static final int SDK_ABILITY_SUPPORT_1V1_FRAME_MODE = 4;

        private SdkAbility() {
        }
    }

    public static class WorkState {
        public static final int STATE_CODE_WORK_STATE_AIRPLANE_ON = 1;
        public static final int STATE_CODE_WORK_STATE_ONLINE = 0;
        public static final int STATE_CODE_WORK_STATE_POWEROFF = 2;

        private WorkState() {
        }
    }

    private Constant() {
    }
}
