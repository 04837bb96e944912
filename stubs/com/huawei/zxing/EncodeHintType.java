// Stand-in for the maker's repackaged zxing EncodeHintType; hands on to zxing core.
package com.huawei.zxing;

public enum EncodeHintType {
    CHARACTER_SET(com.google.zxing.EncodeHintType.CHARACTER_SET),
    ERROR_CORRECTION(com.google.zxing.EncodeHintType.ERROR_CORRECTION),
    MARGIN(com.google.zxing.EncodeHintType.MARGIN);

    private final com.google.zxing.EncodeHintType coreType;

    EncodeHintType(com.google.zxing.EncodeHintType coreType) {
        this.coreType = coreType;
    }

    public com.google.zxing.EncodeHintType toCore() {
        return coreType;
    }
}
