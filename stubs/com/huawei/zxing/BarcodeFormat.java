// Stand-in for the maker's repackaged zxing BarcodeFormat; hands on to zxing core.
package com.huawei.zxing;

public enum BarcodeFormat {
    QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE);

    private final com.google.zxing.BarcodeFormat coreFormat;

    BarcodeFormat(com.google.zxing.BarcodeFormat coreFormat) {
        this.coreFormat = coreFormat;
    }

    public com.google.zxing.BarcodeFormat toCore() {
        return coreFormat;
    }
}
