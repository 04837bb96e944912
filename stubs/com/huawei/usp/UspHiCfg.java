// Stand-in for the native communication engine's media decision configuration (com.huawei.usp.UspHiCfg): the
// engine's tables of video patterns and flow saving are not rebuilt, so a query leaves the given record as it was
// (pattern 0, no configured pattern) and the callers keep their defaults.
package com.huawei.usp;

public final class UspHiCfg {
    private UspHiCfg() {
    }

    /**
     * Video pattern chosen for an encoder and the two screen ranks.
     */
    public static class DecisionConfigInfo {
        public int pattern_id;

        public int target_resol;

        public int target_fps;
    }

    /**
     * Flow saving settings of the media engine.
     */
    public static class FlowSaveParam {
        public int target_resol;
    }

    public static int getDecisionConfigBaseInfo(int encoderType, int localIndex, int remoteIndex,
            DecisionConfigInfo info) {
        return 1;
    }

    public static int getFlowSaveConfigParam(FlowSaveParam param) {
        return 1;
    }
}
