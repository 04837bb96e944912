// Stand-in for what the native engine's messaging entries (UspHiImSend, UspHiMts, UspHiStory, ...) share: objects are
// numbered by UspSys with their cookie; an entry without a module of its own answers nothing.
package com.huawei.usp;

public class UspHiModule {
    protected UspHiModule() {
    }

    public static int initial() {
        return 0;
    }

    public static void deactivate() {
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
    }

    public static void unsetCallback(int solutionId) {
    }
}
