// Stand-in for the maker's repackaged zxing ErrorCorrectionLevel; hands on to zxing core.
package com.huawei.zxing.qrcode.decoder;

/**
 * Each level hands on, through toCore, to zxing core's same-named level.
 */
public enum ErrorCorrectionLevel {
    L(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L),
    M(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M),
    Q(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q),
    H(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);

    private final com.google.zxing.qrcode.decoder.ErrorCorrectionLevel coreLevel;

    ErrorCorrectionLevel(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel coreLevel) {
        this.coreLevel = coreLevel;
    }

    public com.google.zxing.qrcode.decoder.ErrorCorrectionLevel toCore() {
        return coreLevel;
    }
}
