// Stand-in for the native engine's story entry (com.huawei.usp.UspHiStory).
package com.huawei.usp;

public class UspHiStory extends UspHiModule {
    private UspHiStory() {
    }
}
