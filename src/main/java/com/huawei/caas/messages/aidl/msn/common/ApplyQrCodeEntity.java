/*
 * Parcels a group QR code request that uses only the group id, phone number, device type and
 * validity check inherited from GroupPhoneEntity, adding no fields; CREATOR rebuilds it through
 * the inherited parcel layout.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;

public class ApplyQrCodeEntity extends GroupPhoneEntity {
    public ApplyQrCodeEntity() {
    }

    protected ApplyQrCodeEntity(Parcel in) {
        super(in);
    }

    public static final Creator<ApplyQrCodeEntity> CREATOR = new Creator<ApplyQrCodeEntity>() {
        @Override
        public ApplyQrCodeEntity createFromParcel(Parcel in) {
            return new ApplyQrCodeEntity(in);
        }

        @Override
        public ApplyQrCodeEntity[] newArray(int size) {
            return new ApplyQrCodeEntity[size];
        }
    };
}
