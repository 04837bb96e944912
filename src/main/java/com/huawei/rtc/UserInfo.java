package com.huawei.rtc;

/**
 * The local user who creates or joins a room.
 */
public class UserInfo {
    private final String userId;

    private final String userName;

    public UserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
