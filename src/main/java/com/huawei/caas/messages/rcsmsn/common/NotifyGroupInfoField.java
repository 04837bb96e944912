package com.huawei.caas.messages.rcsmsn.common;

import android.os.Parcel;

/**
 * A changed field of an RCS group notification: the same key and value as the IM group notification's field.
 */
public class NotifyGroupInfoField extends com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField {
    public NotifyGroupInfoField() {
    }

    protected NotifyGroupInfoField(Parcel in) {
        super(in);
    }

    public static final Creator<NotifyGroupInfoField> CREATOR = new Creator<NotifyGroupInfoField>() {
        @Override
        public NotifyGroupInfoField createFromParcel(Parcel in) {
            return new NotifyGroupInfoField(in);
        }

        @Override
        public NotifyGroupInfoField[] newArray(int size) {
            return new NotifyGroupInfoField[size];
        }
    };
}
