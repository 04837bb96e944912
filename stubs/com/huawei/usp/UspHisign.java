// Stand-in for the native communication engine's sign-in plug-in module (com.huawei.usp.UspHisign): the root factor
// it builds is the instance's random AES key, kept in config module 16, key 55, where CaasSecurityManager reads it.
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
        if (UspCfg.getString(instanceId, 16, 55) == null) {
            byte[] random = new byte[16];
            new java.security.SecureRandom().nextBytes(random);
            StringBuilder key = new StringBuilder();
            for (byte b : random) {
                key.append(String.format(java.util.Locale.ROOT, "%02x", b));
            }
            UspCfg.setString(instanceId, 16, 55, key.toString());
        }
        return 0;
    }

    public static int loginAddPlugin(int solutionId, int priority) {
        return 0;
    }

    public static int loginRmvPlugin(int solutionId, int priority) {
        return 0;
    }
}
