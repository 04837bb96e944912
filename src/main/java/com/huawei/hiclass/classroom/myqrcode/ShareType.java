package com.huawei.hiclass.classroom.myqrcode;

/**
 * share type: the MIME type the share intent carries
 */
public enum ShareType {
    IMAGE("image/*");

    private final String value;

    ShareType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
