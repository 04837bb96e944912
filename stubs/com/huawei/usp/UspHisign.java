// Stand-in for the native communication engine's sign-in plug-in module (com.huawei.usp.UspHisign).
package com.huawei.usp;

public final class UspHisign {
    private UspHisign() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static int initFeatureConfig(String path, String extPath, String extParam, int instanceId) {
        return 0;
    }

    public static int buildRootFactor(int instanceId) {
        return 0;
    }

    public static int loginAddPlugin(int solutionId, int priority) {
        return 0;
    }

    public static int loginRmvPlugin(int solutionId, int priority) {
        return 0;
    }
}
