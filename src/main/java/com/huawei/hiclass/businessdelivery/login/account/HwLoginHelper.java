/*
 * Handles login with the HMS account kit. It builds the auth service with the fields this app
 * needs and checks through a content provider whether the system account is signed in. It signs in
 * silently and stores the result, and fetches the signed-in user's mobile number over HTTPS.
 * silentSignIn saves the AuthHuaweiId through saveAuthHuaweiId before calling the caller's success
 * listener, so the listener can already read the saved HmsInfo from shared preferences.
 * fetchUserInfo builds the request URL from the privacy store and hands off to requestUserInfo.
 * requestUserInfo posts form-style parameters through HttpsPostClient, reads a bounded response
 * and pulls mobileNumber out of its JSON.
 */
package com.huawei.hiclass.businessdelivery.login.account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.response.PrivacyStore;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.crypto.StreamDigestUtils;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.secure.android.common.util.IOUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为登录相关的帮助类
 *
 */
public class HwLoginHelper {
    private static final String TAG = "HwLoginHelper";

    /**
     * A new service is built on each call; it requests the authorization code, uid, access token
     * and mobile number that saveAuthHuaweiId later stores, plus the age-range scope.
     */
    public static HuaweiIdAuthService getAuthService() {
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope("https://www.huawei.com/auth/account/age.range"));
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setAuthorizationCode()
            .setUid()
            .setAccessToken()
            .setMobileNumber()
            .setScopeList(scopeList)
            .createParams();
        return HuaweiIdAuthManager.getService(ApplicationUtil.getApplication(), authParams);
    }

    /**
     * 判断HMS大平台是否已登录
     *
     * @return 是否已登录
     */
    public static boolean isLoggedIn() {
        Uri withAppendedPath = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        Cursor query = null;
        // 预设未登录
        boolean cse = false;
        try {
            query = ApplicationUtil.getApplication().getContentResolver().query(withAppendedPath, null, null, null,
                null);
            // A null cursor (provider absent) or a cursor with no rows both count as not logged
            // in.
            if (query == null || !query.moveToFirst()) {
                Logger.debug(TAG, "getContentResolver get none. ");
                return false;
            }
            int isLogin = query.getInt(query.getColumnIndex("hasLogin"));
            Logger.debug(TAG, "isLogin return:{0} ", isLogin);
            // Only the value 1 counts as logged in; 0 or any other value returns false.
            return isLogin == 1;
        } catch (SecurityException e) {
            Logger.error(TAG, "isHmsLogin:onFailure msg");
            return cse;
        } finally {
            // The finally closes the cursor on every path, including the early returns above.
            IOUtil.close(query);
        }
    }

    /**
     * 华为账号的静默登录
     *
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    public static void silentSignIn(@NonNull OnSuccessListener<AuthHuaweiId> onSuccess,
                                     @NonNull OnFailureListener onFailure) {
        Logger.debug(TAG, "start login hw account by silent");
        // Each call builds a fresh auth service through getAuthService before signing in.
        Task<AuthHuaweiId> task = getAuthService().silentSignIn();
        task.addOnSuccessListener(
                authHuaweiId -> {
                    // Saving comes first so the stored HmsInfo is in place by the time the
                    // caller's listener runs.
                    saveAuthHuaweiId(authHuaweiId);
                    onSuccess.onSuccess(authHuaweiId);
                });
        // The failure listener is attached directly, so nothing is saved when silent sign-in
        // fails.
        task.addOnFailureListener(onFailure);
    }

    /**
     * 获取当前登录华为账号的用户信息
     *
     * @return 手机号
     */
    public static String fetchUserInfo(Context context, String accessToken) {
        // Every failure path returns "" rather than null, so callers only need an emptiness check.
        if (context == null || TextUtils.isEmpty(accessToken)) {
            return "";
        }
        PrivacyStore privacyStore = CaasEnvManager.getInstance().getPrivacyStore();
        if (privacyStore == null) {
            Logger.warn(TAG, "caasEnvInitCallBack is null");
            return "";
        }

        // The privacy store value and the nsp_svc parameter are joined with no separator; the 40
        // is only the builder's starting capacity.
        String requestUrl = new StringBuilder(40).append(privacyStore.getAgreedVersion(context))
                .append("nsp_svc=GOpen.User.getInfo")
                .toString();
        Optional<String> optional = requestUserInfo(context, requestUrl, accessToken);
        if (!optional.isPresent()) {
            return "";
        }
        return optional.get();
    }

    /**
     * 保存华为账号信息
     *
     */
    public static void saveAuthHuaweiId(AuthHuaweiId huaweiId) {
        if (huaweiId == null) {
            Logger.warn(TAG, "saveAuthHuaweiId fail. huaweiId is null");
            return;
        }
        // Stores both the raw uid and its SHA-256 hash, the account id.
        String accountId = StreamDigestUtils.sha256Hex(
                new ByteArrayInputStream(huaweiId.getUid().getBytes(StandardCharsets.UTF_8))).orElse("");
        HmsInfo hmsInfo = new HmsInfo(huaweiId.getAccessToken(), huaweiId.getUid(),
                accountId, huaweiId.getDisplayName(), huaweiId.getAuthorizationCode(),
                huaweiId.getAvatarUriString());
        SharedPreferencesUtil.saveHmsInfo(ApplicationUtil.getApplication(), hmsInfo);
    }

    /**
     * Returns empty when the post fails or reading throws; otherwise returns whatever
     * parseMobileNumber produced, which may be "".
     */
    private static Optional<String> requestUserInfo(Context context, String requestUrl, String accessToken) {
        String number = "";
        String data = "appid=YOUR_APP_ID&access_token=";
        String params = "";
        try {
            // The token is URL-encoded so its characters survive the form syntax: a token "a+b="
            // is sent as "a%2Bb%3D".
            params = data + URLEncoder.encode(
                    accessToken, "UTF-8") + "&getNickName=1";
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, params stays "" and postJson turns the empty body away, so the
            // method returns empty.
            Logger.error(TAG, "fromRequestResult error, UnsupportedEncodingException");
        }

        InputStream resultStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // isZip false asks for an uncompressed response, which is why the stream is read
            // directly as UTF-8 text.
            Optional<HttpsURLConnection> conn = HttpsPostClient.postJson(requestUrl,
                    params, false, context);
            if (!conn.isPresent()) {
                return Optional.empty();
            }
            resultStream = conn.get().getInputStream();
            inputStreamReader = new InputStreamReader(resultStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder responseBuffer = new StringBuilder(40);
            int countTimes = 0;
            // 100 reads of up to 1000 chars cap the body at 100,000 chars; if the cap cuts the
            // JSON, parsing fails and the number is "".
            char[] inputBuffer = new char[1000];
            // read at most 100 chunks of the response
            while (true) {
                int rsz = bufferedReader.read(inputBuffer, 0, inputBuffer.length);
                if (rsz < 0) {
                    break;
                }
                countTimes++;
                responseBuffer.append(inputBuffer, 0, rsz);
                if (countTimes >= 100) {
                    break;
                }
            }
            number = parseMobileNumber(responseBuffer.toString());
            // parseMobileNumber never returns null, so this Optional is always present, holding ""
            // when parsing failed.
            return Optional.ofNullable(number);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "close UnsupportedEncodingException");
        } catch (IOException e) {
            Logger.error(TAG, "close IOException");
        } finally {
            // Readers are closed from outermost to innermost in the finally, whichever path was
            // taken.
            IOUtils.close(bufferedReader);
            IOUtils.close(inputStreamReader);
            IOUtils.close(resultStream);
        }
        return Optional.empty();
    }

    /**
     * Expects a top-level "mobileNumber" key; a missing key or invalid JSON throws JSONException,
     * which is caught and gives "".
     */
    private static String parseMobileNumber(String userInfo) {
        String phoneNumber = "";
        try {
            JSONObject caasRespJson = new JSONObject(userInfo);
            phoneNumber = caasRespJson.getString("mobileNumber");
        } catch (JSONException e) {
            Logger.error(TAG, "getNumberFromJson failed");
        }
        return phoneNumber;
    }
}
