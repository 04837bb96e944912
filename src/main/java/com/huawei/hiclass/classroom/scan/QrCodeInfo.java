/*
 * Holds the nickname and phone number that HmsScanControl parses from a scanned code. The
 * timestamp setter accepts a value but discards it, so there is no getter for it.
 */
package com.huawei.hiclass.classroom.scan;

/**
 * 二维码信息
 *
 */

public class QrCodeInfo {
    private String nickname;
    private String phoneNumber;

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTimestamp(String timestamp) {
        // 时间戳不保存
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
