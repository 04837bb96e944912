// Stand-in for the native communication engine's host interface (com.huawei.usp), implemented by the app.
package com.huawei.usp;

public interface UspSysInterface {
    String getLibPath();

    int sendMessage(int type, Object obj);

    String getLibIgnore();

    void loadThirdLibrary();
}
