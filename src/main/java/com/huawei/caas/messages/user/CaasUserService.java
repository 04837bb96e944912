/*
 * Exposes the user-message service over Binder. getBinder returns a fresh stub, and most stub
 * methods post a task to the main-thread Handler that calls the CaasUserServiceImpl method of the
 * same purpose with the unchanged arguments. A Binder call therefore returns as soon as its task
 * is queued, and results reach the caller only through the ISdkRequestCallback it passed. Posted
 * tasks run one at a time on the main looper, in the order they were posted.
 */
package com.huawei.caas.messages.user;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonAddReq;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkLocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonDeleteReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfoNotify;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;

/**
 * user 服务的代理类
 */
public class CaasUserService {
    private static final String TAG = "CaasUserService";


    /**
     * Created when the class loads; requests made through this stub reach CaasUserServiceImpl on
     * the main thread rather than on the Binder threads that deliver the calls.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 获取内部类的binder
     */
    public static IBinder getBinder() {
        // The stub holds no state of its own, so a new instance per call behaves the same as a
        // shared one.
        return new CaasUserServiceSub();
    }

    /**
     * Each method captures its arguments in a lambda and returns at once, so an exception thrown
     * by the implementation is raised on the main thread rather than returned to the remote
     * caller.
     */
    private static class CaasUserServiceSub extends ICaasMsgUserService.Stub {
        @Override
        public void contactsUserInfoQuery(boolean isContainSelf, SdkContactsUserInfoQuery reqEntity,
            ISdkRequestCallback callback) {
            // The boolean is captured by value, so its value at call time is the one the queued
            // task uses.
            S_HANDLER.post(() -> CaasUserServiceImpl.contactsUserInfoQuery(isContainSelf, reqEntity, callback));
        }

        @Override
        public void localUserInfoQuery(boolean isSelf, SdkLocalUserInfoQuery reqEntity, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.localUserInfoQuery(isSelf, reqEntity, callback));
        }

        @Override
        public void updateUserProfile(SdkUserProfileEntity reqEntity, ISdkRequestCallback callback) {
        }

        @Override
        public void customEmoticonQuery(SdkCustomEmoticonQueryReq userCustomEmoticonReq, ISdkRequestCallback cb) {
            // The callback is named cb here and in some later methods, but it is forwarded just
            // like callback elsewhere.
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonQuery(userCustomEmoticonReq, cb));
        }

        @Override
        public void customEmoticonDelete(SdkUserEmoticonDeleteReq req, ISdkRequestCallback cb) {
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonDelete(req, cb));
        }

        @Override
        public void customEmoticonAdd(SdkCustomEmoticonAddReq req, ISdkRequestCallback cb) {
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonAdd(req, cb));
        }

        @Override
        public void userImageUpdate(SdkUserImageUpdate req, ISdkRequestCallback cb) {
            S_HANDLER.post(() -> CaasUserServiceImpl.userImageUpdate(req, cb));
        }

        @Override
        public void queryOfficialAccountInfo(OfficialAccountInfoReq officialAccountInfoReq,
            ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountInfo(officialAccountInfoReq, callback));
        }

        @Override
        public void queryOfficialAccounts(AccountSearchReq req, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccounts(req, callback));
        }

        @Override
        public void init() {
            // HwCaasEngine.getContext() is evaluated inside the lambda, so the context is read
            // when the task runs, not when the Binder call arrives.
            S_HANDLER.post(() -> CaasUserServiceImpl.init(HwCaasEngine.getContext()));
        }

        @Override
        public void registerNewMsgCallback(ICaasUserMsgCallback userMsgCallback) {
            // Registration goes through the same queue, so requests posted before it run before
            // the receiver is set.
            S_HANDLER.post(() -> CaasUserServiceImpl.setNewMessageReceiver(userMsgCallback));
        }

        @Override
        public void userInfoNotify(SdkUserInfoNotify notfiyMessage, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.userInfoNotify(notfiyMessage, callback));
        }

        @Override
        public void officialAccountFollow(OfficialAccountFollowReq officialAccountFollowReq,
            ISdkRequestCallback callback) {
            // Forwards the follow request and its callback unchanged.
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountFollow(officialAccountFollowReq, callback));
        }

        @Override
        public void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq queryBindStatusReq,
            ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountQueryBindStatus(queryBindStatusReq, callback));
        }

        @Override
        public void officialAccountBind(OfficialAccountBindReq bindReq, ISdkRequestCallback callback) {
            // Forwards the bind request; any result reaches the caller only through the callback.
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountBind(bindReq, callback));
        }

        @Override
        public void officialAccountSearch(OfficialAccountSearchReq officialAccountSearchReq,
            ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountSearch(officialAccountSearchReq, callback));
        }

        @Override
        public void reportUploadImage(String imageUrl, ISdkRequestCallback cb) {
            // The image URL string is forwarded as given, with no check here.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportUploadImage(imageUrl, cb));
        }

        @Override
        public void expressBindPhone(ExpressBindPhoneReq expressBindPhoneReq,
            ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.expressBindPhone(expressBindPhoneReq, callback));
        }

        @Override
        public void applyPhoneNumber(SdkPhoneNumberApply getPhoneNumberEntity, ISdkRequestCallback sdkRequestCallback) {
            // The callback is named sdkRequestCallback here and in the other phone-number methods.
            S_HANDLER.post(() -> CaasUserServiceImpl.applyPhoneNumber(getPhoneNumberEntity, sdkRequestCallback));
        }

        @Override
        public void answerPhoneNumber(SdkPhoneNumberAnswer answerPhoneNumberEntity,
            ISdkRequestCallback sdkRequestCallback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.answerPhoneNumber(answerPhoneNumberEntity, sdkRequestCallback));
        }

        @Override
        public void downloadUserResourceFile(SdkDownloadUserResourceFileReq downloadUserResourceFileReq,
            ISdkRequestCallback callback) {
            // Forwards the download request and its callback unchanged.
            S_HANDLER.post(() -> CaasUserServiceImpl.downloadUserResourceFile(downloadUserResourceFileReq, callback));
        }

        @Override
        public void getExistPhoneNumber(SdkPhoneNumberReq getPhoneNumberRequest, ISdkRequestCallback sdkRequestCallback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.getExistPhoneNumber(getPhoneNumberRequest, sdkRequestCallback));
        }

        @Override
        public void queryOfficialAccountNotify(OfficialAccountNotifyReq notifyReq, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountNotify(notifyReq, callback));
        }

        @Override
        public void queryDeviceAccountMenu(DeviceAccountMenuReq deviceAccountMenuReq, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryDeviceAccountMenu(deviceAccountMenuReq, callback));
        }

        @Override
        public void officialAccountMenuQuery(OfficialAccountMenuInfoReq req, ISdkRequestCallback cb) {
            // Forwards to queryOfficialAccountMenuInfo, which is named differently from this
            // interface method.
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountMenuInfo(req, cb));
        }

        @Override
        public void queryBindPhone(QueryBindPhoneReq queryBindPhoneReq, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryBindPhone(queryBindPhoneReq, callback));
        }

        @Override
        public void expressBlock(ExpressBlockReq req, ISdkRequestCallback callback) {
            // Forwards the block request and its callback unchanged.
            S_HANDLER.post(() -> CaasUserServiceImpl.expressBlock(req, callback));
        }

        @Override
        public void notifyMsgInsertDb(long lastMessageTime) {
            // Takes no callback, so the caller gets no result or error for this call.
            S_HANDLER.post(() -> CaasUserServiceImpl.notifyMsgInsertDb(lastMessageTime));
        }

        @Override
        public void reportFileMergeNotify(String fileMergeReportInfo, ISdkRequestCallback callback) {
            // The report is a plain string passed through as given.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportFileMergeNotify(fileMergeReportInfo, callback));
        }

        @Override
        public void reportViolations(ReportEntry reportEntry, ISdkRequestCallback callback) {
            // Forwards the report entry and its callback unchanged.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportViolations(reportEntry, callback));
        }
    }
}
