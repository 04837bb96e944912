/*
 * Talks to two agreement web endpoints over OkHttp. queryAgreements posts a JSON query for
 * agreement types 545 and 10290, then compares the versions the cloud returns with the versions
 * stored in SharedPreferences. requestSign posts a form body that carries the access token and a
 * JSON sign list for the same two types. Each public method hops onto the ThreadPoolHelper pool,
 * builds a new OkHttpClient and enqueues the call, so results arrive on an OkHttp background
 * thread. Responses are parsed into RequestResultBean, where an error code of 0 means success, and
 * the outcome is stored in preferences or reported through the Callback.
 */
package com.huawei.hiclass.classroom.privacy;

import android.content.Context;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.callback.Callback;
import com.huawei.hiclass.classroom.protocol.bean.QueryRequestBean;
import com.huawei.hiclass.classroom.protocol.bean.RequestResultBean;
import com.huawei.hiclass.classroom.protocol.bean.SignRequestBean;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProtocolUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProtocolRequestHelper {
    private static final String TAG = "ProtocolRequestHelper";

    /**
     * handleSignResult
     *
     * @param requestResultBean signResultBean
     */
    private static void handleSignResult(RequestResultBean requestResultBean) {
        // Only an error code of 0 counts as a successful sign. A null bean or a non-zero code is
        // logged and leaves the stored flag as it was, so this method never writes false.
        if (requestResultBean == null) {
            Logger.error(TAG, "handleSignResult requestResultBean is null");
            return;
        }

        int errorCode = requestResultBean.getErrorCode();
        if (errorCode != 0) {
            Logger.info(TAG, "handleSignResult, errorCode: {0}", errorCode);
            return;
        }

        Logger.debug(TAG, "handleSignResult succeed");
        SharedPreferencesUtil.setProtocolSignRequestSucceed(
            ApplicationUtil.getApplication().getApplicationContext(), true);
    }

    /**
     * handleQueryResult
     *
     * @param requestResultBean queryResultBean
     * @param callback protocolChangeCallback
     */
    private static void handleQueryResult(RequestResultBean requestResultBean, Callback callback) {
        // A null bean or a non-zero error code returns before either callback method fires, so the
        // caller hears nothing about a failed query.
        if (requestResultBean == null) {
            Logger.error(TAG, "handleQueryResult requestResultBean is null");
            return;
        }

        int errorCode = requestResultBean.getErrorCode();
        if (errorCode != 0) {
            Logger.info(TAG, "handleQueryResult , errorCode: {0}", errorCode);
            return;
        }
        // handleQueryRequestResult may call onFirst when a version moved, and onSecond follows on
        // every successful query, even when the version list was empty. A caller therefore sees
        // onFirst then onSecond, or onSecond alone.
        handleQueryRequestResult(requestResultBean, callback);

        if (callback != null) {
            callback.onSecond();
        }
    }

    /**
     * queryAgreements
     *
     * @param callback protocolChangeCallback
     */
    public static void queryAgreements(Callback callback) {
        // The pool thread only builds and enqueues the request. OkHttp runs it on its own
        // dispatcher thread and calls the anonymous callback there, so handleQueryResult and the
        // Callback run on that background thread.
        ThreadPoolHelper.getInstance().execute(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            // The body is the plain JSON string from buildQueryRequestBody, sent under a
            // form-urlencoded media type and without the access token that requestSign sends.
            RequestBody body = RequestBody
                .create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                    buildQueryRequestBody());
            // The endpoint URL comes from a string resource of the application context.
            Request.Builder requestBuilder =
                new Request.Builder().url(ApplicationUtil.getApplication().getApplicationContext()
                    .getString(2131821265)).post(body);
            Call call = okHttpClient.newCall(requestBuilder.build());
            call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are only logged and the Callback is not invoked, so
                        // callers get no signal for them.
                        Logger.warn(TAG, "requestQuery onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null || response.body() == null) {
                            Logger.error(TAG, "requestQuery onResponse response or response.body is null");
                            return;
                        }
                        // string() reads the whole body as text before parsing. If the parse
                        // yields null, handleQueryResult logs it and stops.
                        RequestResultBean resultBean =
                            FastJsonUtil.parseObject(response.body().string(), RequestResultBean.class);

                        handleQueryResult(resultBean, callback);
                    }
                });
        });
    }

    /**
     * requestSign
     */
    public static void requestSign() {
        // Same flow as queryAgreements: the pool thread builds and enqueues the request, and
        // OkHttp's dispatcher thread runs the callback.
        ThreadPoolHelper.getInstance().execute(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            // The body is the three-field form string from buildSignRequestParams.
            RequestBody body = RequestBody
                .create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                    buildSignRequestParams());
            Request.Builder requestBuilder =
                new Request.Builder().url(ApplicationUtil.getApplication().getApplicationContext()
                    .getString(2131821266)).post(body);
            Call call = okHttpClient.newCall(requestBuilder.build());
            call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure the stored sign-succeed flag is left unchanged.
                        Logger.warn(TAG, "requestSign onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null || response.body() == null) {
                            Logger.warn(TAG, "requestSign onResponse response or response.body is null");
                            return;
                        }

                        RequestResultBean resultBean =
                            FastJsonUtil.parseObject(response.body().string(), RequestResultBean.class);

                        // A null parse result or an error code other than 0 leaves the succeed
                        // flag unset.
                        handleSignResult(resultBean);
                    }
                });
        });
    }

    private static QueryRequestBean.AgreementInfo buildAgreementInfo(int agreementNumber) {
        // Every query entry fixes country CN and branch id 0; only the agreement number varies.
        QueryRequestBean.AgreementInfo agreementInfo = new QueryRequestBean.AgreementInfo();
        agreementInfo.setCountry("CN");
        agreementInfo.setProtocolNumber(agreementNumber);
        agreementInfo.setBranchId(0);
        return agreementInfo;
    }

    /**
     * handleQueryRequestResult
     *
     * @param requestResultBean queryResultBean
     * @param callback protocolChangeCallback
     */
    private static void handleQueryRequestResult(RequestResultBean requestResultBean, Callback callback) {
        // The list holds the cloud's current version for each requested agreement type. An empty
        // or missing list ends the method here without setting the changed flag or calling
        // onFirst.
        List<RequestResultBean.VersionInfo> cloudVersionInfos = requestResultBean.getVersionInfoList();
        if (CollectionUtils.isEmpty(cloudVersionInfos)) {
            Logger.error(TAG, "handleQueryRequestResult versionInfoList is null");
            return;
        }
        Context context = ApplicationUtil.getApplication().getApplicationContext();
        boolean isPrivacyStatementUpdated = false;
        boolean isUserAgreementUpdated = false;
        // Entries of other types are ignored. If a type appears more than once, each entry is
        // checked and stored in turn, and only the last result for that type is kept.
        for (RequestResultBean.VersionInfo cloudVersionInfo : cloudVersionInfos) {
            if (cloudVersionInfo.getAgrType() == 545) {
                isUserAgreementUpdated = isUserAgreementUpdated(context, cloudVersionInfo);
            }

            if (cloudVersionInfo.getAgrType() == 10290) {
                isPrivacyStatementUpdated = isPrivacyStatementUpdated(context, cloudVersionInfo);
            }
        }

        // If either type changed, the shared changed flag is set and onFirst fires once, even when
        // both types changed.
        if (isPrivacyStatementUpdated || isUserAgreementUpdated) {
            SharedPreferencesUtil.setProtocolChanged(true);
            if (callback != null) {
                callback.onFirst();
            }
        }
    }

    /**
     * isUserAgreementUpdated
     *
     * @param context context
     * @param cloudVersionInfo cloud versionInfo
     * @return true or false: 用户协议是否更新，已更新是true，否则false
     */
    private static boolean isUserAgreementUpdated(Context context, RequestResultBean.VersionInfo cloudVersionInfo) {
        // A blank stored version or one equal to the cloud's counts as unchanged, so only a
        // non-blank stored version that differs returns true. For example, stored "3" with cloud 4
        // gives true, while a blank stored value with cloud 4 gives false.
        String localSignedUserAgreementVersion = SharedPreferencesUtil.getSignedUserAgreementVersion(context);
        String cloudNewestUserAgreementVersion = String.valueOf(cloudVersionInfo.getMatchedVersion());

        Logger.debug(TAG,
            "localSignedUserAgreementVersion:{0}, cloudNewestUserAgreementVersion:{1}",
            localSignedUserAgreementVersion, cloudNewestUserAgreementVersion);

        boolean isChanged = StringUtils.isBlankString(localSignedUserAgreementVersion) || StringUtils
            .isEqual(localSignedUserAgreementVersion, cloudNewestUserAgreementVersion);
        isChanged = !isChanged;

        // The cloud version is saved whatever the result, so the next query treats this version as
        // unchanged. A query against a blank stored value therefore only seeds it.
        SharedPreferencesUtil.setSignedUserAgreementVersion(context, cloudNewestUserAgreementVersion);

        return isChanged;
    }

    /**
     * isPrivacyStatementUpdated
     *
     * @param context context
     * @param cloudVersionInfo cloudVersionInfo
     * @return true or false: 隐私声明是否更新，已更新是true，否则false
     */
    private static boolean isPrivacyStatementUpdated(Context context, RequestResultBean.VersionInfo cloudVersionInfo) {
        // Same rule as isUserAgreementUpdated, applied to the privacy statement preference,
        // including overwriting the stored version with the cloud one.
        String localSignedPrivacyStatementVersion =
            SharedPreferencesUtil.getSignedPrivacyStatementVersion(context);

        String cloudNewestPrivacyStatementVersion = String.valueOf(cloudVersionInfo.getMatchedVersion());

        Logger.debug(TAG,
            "localSignedPrivacyStatementVersion:{0}, cloudNewestPrivacyStatementVersion:{1}",
            localSignedPrivacyStatementVersion, cloudNewestPrivacyStatementVersion);

        boolean isChanged = StringUtils.isBlankString(localSignedPrivacyStatementVersion) || StringUtils
            .isEqual(localSignedPrivacyStatementVersion, cloudNewestPrivacyStatementVersion);
        isChanged = !isChanged;

        SharedPreferencesUtil.setSignedPrivacyStatementVersion(context, cloudNewestPrivacyStatementVersion);

        return isChanged;
    }

    private static String buildClientVersion() {
        // Prefixes the letter-stripped app version; for example, a version name "2.0.1b" yields
        // "HwClassroom 2.0.1".
        return "HwClassroom " + getVersionNumber();
    }

    private static String buildSignRequestParams() {
        // Builds a form body of three fields: nsp_svc, access_token and request. The token and the
        // JSON sign list are URL-encoded as UTF-8 so that characters such as & or = inside them
        // cannot split the fields.
        StringBuilder bodyContentBuilder = new StringBuilder();

        bodyContentBuilder.append("nsp_svc=")
            .append("as.user.sign");

        bodyContentBuilder.append("&access_token=");

        // Every Java platform must support UTF-8, so this catch is not expected to run. If it did,
        // the body would stop partway through the token or request field.
        try {
            bodyContentBuilder.append(URLEncoder.encode(SharedPreferencesUtil.getHmsInfo(
                ApplicationUtil.getApplication().getApplicationContext()).getAccessToken(), "UTF-8"))
                .append("&request=")
                .append(URLEncoder.encode(buildSignRequestBody(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "getRequestContent error, UnsupportedEncodingException");
        }
        return bodyContentBuilder.toString();
    }

    private static SignRequestBean.SignatureInfo buildSignatureInfo(int agreementNumber) {
        // Each sign entry fixes country CN and branch id 0, carries the locale tag from
        // ProtocolUtils and marks the agreement as agreed.
        SignRequestBean.SignatureInfo signatureInfo = new SignRequestBean.SignatureInfo();
        signatureInfo.setCountry("CN");
        signatureInfo.setAgrType(agreementNumber);
        signatureInfo.setBranchId(0);
        signatureInfo
            .setLanguage(ProtocolUtils.getLocaleTag(ApplicationUtil.getApplication().getApplicationContext()));
        signatureInfo.setIsAgree(true);
        return signatureInfo;
    }

    private static String buildQueryRequestBody() {
        // The query asks for types 545 and 10290, in that order, together with the client version
        // string.
        QueryRequestBean queryRequestBean = new QueryRequestBean();
        List<QueryRequestBean.AgreementInfo> agreementInfoList = new ArrayList<>();
        agreementInfoList.add(buildAgreementInfo(545));
        agreementInfoList.add(buildAgreementInfo(10290));

        queryRequestBean.setAgreementInfoList(agreementInfoList);
        queryRequestBean.setClientVersion(buildClientVersion());
        return FastJsonUtil.toJsonString(queryRequestBean);
    }

    private static String buildSignRequestBody() {
        // The sign list uses the same two types as the query, so one sign request covers both at
        // once.
        List<SignRequestBean.SignatureInfo> rb = new ArrayList<>();
        rb.add(buildSignatureInfo(545));
        rb.add(buildSignatureInfo(10290));
        SignRequestBean signRequestBean = new SignRequestBean();
        signRequestBean.setSignInfoList(rb);
        signRequestBean.setClientVersion(buildClientVersion());
        return FastJsonUtil.toJsonString(signRequestBean);
    }

    private static String getVersionNumber() {
        // Removes every ASCII letter from the version name and keeps digits, dots and other
        // symbols; for example, "2.0.1b" becomes "2.0.1".
        return AppCommonUtils.getVersionName(ApplicationUtil.getApplication().getApplicationContext(),
            ApplicationUtil.getApplication().getApplicationContext().getPackageName())
            .replaceAll("[a-zA-Z]", "");
    }
}
