// Stand-in for the HMS account SDK's sign-in service: signs in the device's local account (no account server here).
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.UUID;

public class HuaweiIdAuthService {
    /** Action of the sign-in intent; its result extras hold the account (see HuaweiIdAuthManager). */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.stand_in.SIGN_IN";

    private final Context context;

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.params = params;
    }

    /**
     * Succeeds at once with the local account, unlike the HMS SDK, whose silent sign-in asks HMS
     * Core and fails when the user has not authorized the app.
     */
    public Task<AuthHuaweiId> silentSignIn() {
        com.huawei.hwid.api.provider.AccountProvider.setSignedIn(true);
        return Tasks.fromResult(new AuthHuaweiId(localAccount()));
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtras(localAccount());
        return intent;
    }

    private Bundle localAccount() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = androidId == null ? "local" : androidId;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("displayName", "Local user");
        bundle.putString("accessToken", UUID.nameUUIDFromBytes(("token" + uid).getBytes()).toString());
        bundle.putString("authorizationCode", UUID.nameUUIDFromBytes(("code" + uid).getBytes()).toString());
        bundle.putString("ageRange", "");
        return bundle;
    }
}
