/*
 * Describes how to fetch a profile picture file: a media id, the URL, the request method, request
 * headers and the file suffix. It has only a parcel constructor, so instances are built by CREATOR
 * and then changed through the setters. The constructor and writeToParcel handle the five fields
 * in the same order. toString passes the media id and URL through MoreStrings.toSafeString and
 * prints each header on its own line.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Output file information of a profile picture
 */
public class AvatarOutputFileInfoEntity implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<AvatarOutputFileInfoEntity> CREATOR =
            new Parcelable.Creator<AvatarOutputFileInfoEntity>() {
                @Override
                public AvatarOutputFileInfoEntity createFromParcel(Parcel in) {
                    return new AvatarOutputFileInfoEntity(in);
                }

                @Override
                public AvatarOutputFileInfoEntity[] newArray(int size) {
                    return new AvatarOutputFileInfoEntity[size];
                }
            };
    private static final String TAG = AvatarOutputFileInfoEntity.class.getSimpleName();
    private String mediaId;

    private String url;

    private String method;

    /**
     * Written with writeMap and read with readHashMap, so an instance read from a parcel always
     * holds a HashMap, whatever map type the sender set.
     */
    private Map<String, String> headers;

    private String mediaSuffix;

    protected AvatarOutputFileInfoEntity(Parcel in) {
        mediaId = in.readString();
        url = in.readString();
        method = in.readString();
        // The class loader lets readHashMap rebuild any non-primitive values in the map.
        headers = in.readHashMap(AvatarOutputFileInfoEntity.class.getClassLoader());
        mediaSuffix = in.readString();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaSuffix() {
        return mediaSuffix;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaSuffix(String mediaSuffix) {
        this.mediaSuffix = mediaSuffix;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AvatarOutputFileInfoEntity{");
        // Only mediaId and url go through toSafeString; method, the headers and the suffix are
        // printed as they are.
        builder.append(", mediaId = ").append(MoreStrings.toSafeString(mediaId));
        builder.append(", url = ").append(MoreStrings.toSafeString(url));
        builder.append(", method = ").append(method);
        if (headers != null) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            if (entrySet != null) {
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                if (iterator != null) {
                    // Each header adds "< key > [value ] " followed by the line separator; for
                    // example, Accept=image/png adds "< Accept > [image/png ] " and a newline.
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        builder.append("< ").append(next.getKey()).append(" > [")
                                .append(next.getValue()).append(" ] ").append(System.lineSeparator());
                    }
                }
            }
        }
        builder.append(", mediaSuffix = ").append(mediaSuffix).append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: mediaId, url, method, headers, mediaSuffix.
        dest.writeString(mediaId);
        dest.writeString(url);
        dest.writeString(method);
        dest.writeMap(headers);
        dest.writeString(mediaSuffix);
    }
}
