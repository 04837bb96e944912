// Stand-in for the native engine's group (MSN) entry (com.huawei.usp.UspHiMsn).
package com.huawei.usp;

public class UspHiMsn extends UspHiModule {
    private UspHiMsn() {
    }
}
