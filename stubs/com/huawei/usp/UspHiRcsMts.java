// Stand-in for the native engine's RCS file transfer entry (com.huawei.usp.UspHiRcsMts).
package com.huawei.usp;

public class UspHiRcsMts extends UspHiModule {
    private UspHiRcsMts() {
    }
}
