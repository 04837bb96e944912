package com.huawei.hiclass.classroom.myqrcode;

/**
 * qr source in share qr code, for statistical analysis
 *
 */
public enum MyQrCodeSource {
    /**
     * These values are reported as "stype" when sharing, so they must stay stable.
     */
    CONTACT(0),
    MYQRPAGE(1);

    private int mSValue;

    MyQrCodeSource(int value) {
        mSValue = value;
    }

    public int getValue() {
        return mSValue;
    }
}
