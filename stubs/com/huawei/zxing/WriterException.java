// Stand-in for the maker's repackaged zxing WriterException.
package com.huawei.zxing;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
