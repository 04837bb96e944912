package com.huawei.mediacapture.service;

public final class R {
    private R() {
    }
}
