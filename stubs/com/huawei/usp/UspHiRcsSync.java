// Stand-in for the native engine's RCS sync entry (com.huawei.usp.UspHiRcsSync).
package com.huawei.usp;

public class UspHiRcsSync extends UspHiModule {
    private UspHiRcsSync() {
    }
}
