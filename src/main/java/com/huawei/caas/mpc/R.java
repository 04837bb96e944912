package com.huawei.caas.mpc;

/**
 * R class
 */
public final class R {
    private R() {
    }

    /**
     * R.raw class
     */
    public static final class raw {
        public static final int mpc_join = 2131755030;

        private raw() {
        }
    }
}
