/*
 * Holds the constants for two call types and a nested value object that describes the remote party
 * of a call and can be passed as an Android Parcel. The outer class cannot be created and only
 * groups these members. RemoteCallInfo is filled through its constructors or setters. Its parcel
 * form is five values in a fixed order: device id, phone number, type, device type and nickname.
 */
package com.huawei.hiclass.businessdelivery.call.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * 通话信息
 *
 */
@NotObfuscationPointCut
public class CallInfo {
    /**
     * Log tag used by writeToParcel when it is given a null destination.
     */
    private static final String TAG = "CallInfo";

    /**
     * 通话类型：hicall
     */
    public static final int HICALL_TYPE =
        com.huawei.caas.calladapter.rtc.model.RemoteCallInfo.CallType.HICALL_DEVICE.getValue();

    /**
     * 通话类型：share platform
     */
    public static final int SHARE_TYPE =
        com.huawei.caas.calladapter.rtc.model.RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue();

    /**
     * The private constructor means the outer class is never created; only its constants and
     * nested type are used.
     */
    private CallInfo() {
    }

    /**
     * 远端结构体
     */
    @NotObfuscationPointCut
    public static class RemoteCallInfo implements Parcelable {
        private int mDeviceType;

        private int mType;

        private String mDeviceComId;

        private String mPhoneNumber;

        private String mNickName;

        /**
         * Set only through setPhoneNumberList. It is neither written to nor read from the parcel,
         * so an instance rebuilt through CREATOR holds null here.
         */
        private List<String> mPhoneNumberList;

        /**
         * 构造函数
         */
        public RemoteCallInfo() {
        }

        /**
         * Sets every field except the phone number list, which stays null. Three parameters share
         * their names with the fields, so the this. prefix on each assignment below is required
         * for the fields to be set at all.
         */
        public RemoteCallInfo(String deviceComId, String mPhoneNumber, int mType, int mDeviceType, String nickName) {
            this.mDeviceComId = deviceComId;
            this.mPhoneNumber = mPhoneNumber;
            this.mType = mType;
            this.mDeviceType = mDeviceType;
            this.mNickName = nickName;
        }

        /**
         * 获取设备id
         *
         * @return 设备id
         */
        public String getDeviceComId() {
            return mDeviceComId;
        }

        /**
         * 获取设备类型
         *
         * @return 设备类型
         */
        public int getDeviceType() {
            return mDeviceType;
        }

        /**
         * 获取昵称
         *
         * @return 昵称
         */
        public String getNickName() {
            return mNickName;
        }

        /**
         * 获取用户手机号
         *
         * @return 用户手机号
         */
        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        /**
         * 获取用户手机号列表
         *
         * @return 用户手机号列表
         */
        public List<String> getPhoneNumberList() {
            // Returns the stored list reference itself, so later changes made through it are
            // visible in this object.
            return mPhoneNumberList;
        }

        /**
         * 获取通话类型
         *
         * @return 通话类型
         */
        public int getType() {
            return mType;
        }

        /**
         * 设置设备id
         *
         * @param deviceId 设备id
         */
        public void setDeviceComId(String deviceId) {
            mDeviceComId = deviceId;
        }

        /**
         * 设置设备类型
         *
         * @param deviceType 设备类型
         */
        public void setDeviceType(int deviceType) {
            mDeviceType = deviceType;
        }

        /**
         * 设置昵称
         *
         * @param nickName 昵称
         */
        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        /**
         * 设置用户手机号
         *
         * @param phoneNumber 手机号
         */
        public void setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }

        /**
         * 设置手机号列表
         *
         * @param phoneNumberList 手机号列表
         */
        public void setPhoneNumberList(List<String> phoneNumberList) {
            // Stores the caller's list reference as given; a null argument is accepted.
            mPhoneNumberList = phoneNumberList;
        }

        /**
         * 设置通话类型
         *
         * @param type 通话类型
         */

        public void setType(int type) {
            mType = type;
        }

        /**
         * 构造函数
         *
         * @param src parcel的src
         */
        public RemoteCallInfo(Parcel src) {
            // A null source gives empty strings and zero ints instead of nulls, so right after
            // this constructor none of the three string fields is null.
            if (src == null) {
                mDeviceComId = "";
                mPhoneNumber = "";
                mType = 0;
                mDeviceType = 0;
                mNickName = "";
            } else {
                // Reads must follow exactly the order used by writeToParcel: string, string, int,
                // int, string. Swapping any two reads would shift every later value.
                mDeviceComId = src.readString();
                if (mDeviceComId == null) {
                    mDeviceComId = "";
                }
                mPhoneNumber = src.readString();
                if (mPhoneNumber == null) {
                    mPhoneNumber = "";
                }
                mType = src.readInt();
                mDeviceType = src.readInt();
                mNickName = src.readString();
                if (mNickName == null) {
                    mNickName = "";
                }
            }
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written to the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null destination writes nothing and only logs an error; the caller gets no
            // exception.
            if (dest == null) {
                Logger.error(TAG, "dest is null");
                return;
            }
            // This write order defines the parcel layout that the Parcel constructor reads back;
            // both must change together.
            dest.writeString(mDeviceComId);
            dest.writeString(mPhoneNumber);
            dest.writeInt(mType);
            dest.writeInt(mDeviceType);
            dest.writeString(mNickName);
        }

        /**
         * The Parcelable contract needs this creator. createFromParcel delegates to the Parcel
         * constructor, which also accepts a null parcel.
         */
        public static final Parcelable.Creator<RemoteCallInfo> CREATOR = new Parcelable.Creator<RemoteCallInfo>() {
            @Override
            public RemoteCallInfo createFromParcel(Parcel parcel) {
                return new RemoteCallInfo(parcel);
            }

            @Override
            public RemoteCallInfo[] newArray(int size) {
                return new RemoteCallInfo[size];
            }
        };
    }
}
