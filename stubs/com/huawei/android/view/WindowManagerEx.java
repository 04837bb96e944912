// Stand-in for the EMUI system SDK's WindowManagerEx (com.huawei.android.view); flags are set on the plain LayoutParams.
package com.huawei.android.view;

import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        private int hwFlags;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static int getPrivateFlagShowForAllUsers() {
            return WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
        }

        public void addPrivateFlags(int flags) {
            params.privateFlags |= flags;
        }

        /**
         * This stub keeps hwFlags in its own field, while EMUI sets them on the wrapped
         * LayoutParams.
         */
        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void clearHwFlags(int flags) {
            hwFlags &= ~flags;
        }
    }
}
