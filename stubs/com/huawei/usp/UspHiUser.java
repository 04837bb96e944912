// Stand-in for the native engine's user entry (com.huawei.usp.UspHiUser).
package com.huawei.usp;

public class UspHiUser extends UspHiModule {
    private UspHiUser() {
    }
}
