package com.huawei.caas.messages.engine.common.medialab.image;

public class ExifInfo {
    protected int degree;

    public ExifInfo(String arg0) {
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int arg0) {
        this.degree = arg0;
    }

    public void close() {
    }
}
