/*
 * A mutable holder for a share's title, type and Uri: shareMyQrCode fills it and SharePlugin reads
 * it to build the chooser intent. toString logs only title and type, leaving the Uri out of log
 * output.
 */
package com.huawei.hiclass.classroom.myqrcode;

import android.net.Uri;

import java.text.MessageFormat;

/**
 * share param
 *
 */
public class ShareParam {
    private String title;
    private ShareType type;
    private Uri uri;

    public void setType(ShareType type) {
        this.type = type;
    }

    public ShareType getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return MessageFormat.format("mTitle={0}, mType={1}", title, type);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
