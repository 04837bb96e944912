// Stand-in for the HMS account SDK's AuthHuaweiId: the signed-in account's data.
package com.huawei.hms.support.hwid.result;

import android.os.Bundle;

public class AuthHuaweiId {
    private final Bundle data;

    public AuthHuaweiId(Bundle data) {
        this.data = data;
    }

    public String getUid() {
        return data.getString("uid");
    }

    public String getDisplayName() {
        return data.getString("displayName");
    }

    public String getAccessToken() {
        return data.getString("accessToken");
    }

    public String getAuthorizationCode() {
        return data.getString("authorizationCode");
    }

    public String getAvatarUriString() {
        return data.getString("avatarUri", "");
    }

    public String getAgeRange() {
        return data.getString("ageRange", "");
    }
}
