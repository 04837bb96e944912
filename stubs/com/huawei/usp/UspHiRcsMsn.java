// Stand-in for the native engine's RCS group entry (com.huawei.usp.UspHiRcsMsn).
package com.huawei.usp;

public class UspHiRcsMsn extends UspHiModule {
    private UspHiRcsMsn() {
    }
}
