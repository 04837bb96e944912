/*
 * Static entry points for contact, profile, emoticon, official account, phone number and report
 * operations. Each request method builds a lambda that calls HwUserManager.request with four
 * arguments: the request, a class named for the operation's response, a new RequestCallbackAdapter
 * around the client callback, and a HwUserManager type constant. It casts the lambda to IRequest
 * and returns the int from work, which gets the unwrapped callback. init, the receiver setter and
 * notifyMsgInsertDb forward to HwUserManager and HiImApi. No request method calls init, so set-up
 * is left to the caller.
 */
package com.huawei.caas.messages.user;

import android.content.Context;

import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonDeleteResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonQueryResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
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
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.aidl.user.model.UserInfoNotifyResp;

/**
 * User service behind CaasUserService's binder: each request goes to the engine through
 * HwUserManager with the client's callback wrapped in a RequestCallbackAdapter; a request that
 * cannot be sent fails the callback at once.
 */
public final class CaasUserServiceImpl {
    /**
     * Private, so this static-only class cannot be instantiated from outside.
     */
    private CaasUserServiceImpl() {
    }

    /**
     * Calls HwUserManager.init(), which takes no argument, and returns its status unchanged.
     */
    public static int init(Context context) {
        return HwUserManager.init();
    }

    /**
     * The receiver goes to HwUserManager, whereas the group service hands its receiver to
     * GroupApi.
     */
    public static void setNewMessageReceiver(ICaasUserMsgCallback callback) {
        HwUserManager.setNewMessageReceiver(callback);
    }

    /**
     * This is the same HiImApi call the group service makes, and the sequence is passed unchanged.
     */
    public static void notifyMsgInsertDb(long msgSeq) {
        HiImApi.notifyMsgInsertDb(msgSeq);
    }

    /**
     * ContactsUserInfoResp and TYPE_CONTACTS_USER_INFO_QUERY travel with the query; the adapter is
     * built inside the lambda, so it exists only if work runs it.
     */
    public static int contactsUserInfoQuery(boolean isSelf, SdkContactsUserInfoQuery request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, ContactsUserInfoResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_CONTACTS_USER_INFO_QUERY)).work(callback);
    }

    /**
     * Same shape as the contacts query, with LocalUserInfoResp and TYPE_LOCAL_USER_INFO_QUERY.
     */
    public static int localUserInfoQuery(boolean isSelf, SdkLocalUserInfoQuery request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, LocalUserInfoResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_LOCAL_USER_INFO_QUERY)).work(callback);
    }

    /**
     * Emoticon query, delete and add each pair their own request type with their own response
     * class and constant.
     */
    public static int customEmoticonQuery(SdkCustomEmoticonQueryReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, CustomEmoticonQueryResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_CUSTOM_EMOTICON_QUERY)).work(callback);
    }

    public static int customEmoticonDelete(SdkUserEmoticonDeleteReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, CustomEmoticonDeleteResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_CUSTOM_EMOTICON_DELETE)).work(callback);
    }

    /**
     * Adding an emoticon passes CustomEmoticonResp, a different class from the query and delete
     * responses.
     */
    public static int customEmoticonAdd(SdkCustomEmoticonAddReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, CustomEmoticonResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_CUSTOM_EMOTICON_ADD)).work(callback);
    }

    /**
     * Image update pairs SdkUserImageUpdate with UserImageUpdateResp under TYPE_USER_IMAGE_UPDATE.
     */
    public static int userImageUpdate(SdkUserImageUpdate request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, UserImageUpdateResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_USER_IMAGE_UPDATE)).work(callback);
    }

    /**
     * Official account info lookup takes OfficialAccountInfoReq and passes OfficialAccountInfoResp
     * as the response class.
     */
    public static int queryOfficialAccountInfo(OfficialAccountInfoReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountInfoResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_INFO)).work(callback);
    }

    /**
     * Takes an AccountSearchReq with TYPE_OFFICIAL_ACCOUNTS; officialAccountSearch below is a
     * separate operation with its own request, response and constant.
     */
    public static int queryOfficialAccounts(AccountSearchReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, AccountSearchResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNTS)).work(callback);
    }

    /**
     * UserInfoNotifyResp is the response class here, even though the request is a notification.
     */
    public static int userInfoNotify(SdkUserInfoNotify request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, UserInfoNotifyResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_USER_INFO_NOTIFY)).work(callback);
    }

    /**
     * Follow, bind-status query and bind each send their own request model and response class
     * under separate constants.
     */
    public static int officialAccountFollow(OfficialAccountFollowReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountFollowResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_FOLLOW)).work(callback);
    }

    public static int officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountQueryBindStatusResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_BIND_STATUS)).work(callback);
    }

    /**
     * Binding passes OfficialAccountBindResp, which is distinct from the bind-status response used
     * just above.
     */
    public static int officialAccountBind(OfficialAccountBindReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountBindResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_BIND)).work(callback);
    }

    /**
     * Uses TYPE_OFFICIAL_ACCOUNT_SEARCH, not TYPE_OFFICIAL_ACCOUNTS, so the two search methods are
     * not interchangeable.
     */
    public static int officialAccountSearch(OfficialAccountSearchReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountSearchResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_SEARCH)).work(callback);
    }

    /**
     * The request is a plain String and String.class is passed as the response class, so no model
     * type is used on the request side.
     */
    public static int reportUploadImage(String request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_REPORT_UPLOAD_IMAGE)).work(callback);
    }

    /**
     * From here on, several model requests pass String.class rather than a response model: bind
     * phone, apply and answer phone number, resource download, block, and violation reports.
     */
    public static int expressBindPhone(ExpressBindPhoneReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_EXPRESS_BIND_PHONE)).work(callback);
    }

    /**
     * Apply and answer use two separate type constants, TYPE_APPLY_PHONE_NUMBER and
     * TYPE_ANSWER_PHONE_NUMBER, each with its own request model.
     */
    public static int applyPhoneNumber(SdkPhoneNumberApply request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_APPLY_PHONE_NUMBER)).work(callback);
    }

    public static int answerPhoneNumber(SdkPhoneNumberAnswer request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_ANSWER_PHONE_NUMBER)).work(callback);
    }

    /**
     * Resource file download also passes String.class as the response class.
     */
    public static int downloadUserResourceFile(SdkDownloadUserResourceFileReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_DOWNLOAD_RESOURCE_FILE)).work(callback);
    }

    /**
     * Unlike apply and answer, the existing phone number query passes a response model,
     * ExistPhoneNumberResp.
     */
    public static int getExistPhoneNumber(SdkPhoneNumberReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, ExistPhoneNumberResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_EXIST_PHONE_NUMBER)).work(callback);
    }

    /**
     * The official account notify query uses OfficialAccountNotifyResp with
     * TYPE_OFFICIAL_ACCOUNT_NOTIFY.
     */
    public static int queryOfficialAccountNotify(OfficialAccountNotifyReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountNotifyResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_NOTIFY)).work(callback);
    }

    /**
     * Device account menu and official account menu info are separate operations, each with its
     * own request, response and constant.
     */
    public static int queryDeviceAccountMenu(DeviceAccountMenuReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, DeviceAccountMenuQueryResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_DEVICE_ACCOUNT_MENU)).work(callback);
    }

    public static int queryOfficialAccountMenuInfo(OfficialAccountMenuInfoReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, OfficialAccountMenuInfoResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_OFFICIAL_ACCOUNT_MENU_INFO)).work(callback);
    }

    /**
     * The bind phone query passes QueryBindPhoneResp, while expressBindPhone above passes
     * String.class.
     */
    public static int queryBindPhone(QueryBindPhoneReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, QueryBindPhoneResp.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_QUERY_BIND_PHONE)).work(callback);
    }

    /**
     * Block request with String.class as the response class under TYPE_EXPRESS_BLOCK.
     */
    public static int expressBlock(ExpressBlockReq request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_EXPRESS_BLOCK)).work(callback);
    }

    /**
     * Like reportUploadImage, the request itself is a String and String.class is the response
     * class.
     */
    public static int reportFileMergeNotify(String request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_REPORT_FILE_MERGE_NOTIFY)).work(callback);
    }

    /**
     * ReportEntry goes out with String.class under TYPE_REPORT_VIOLATIONS, through the same lambda
     * and work pattern as the other request methods.
     */
    public static int reportViolations(ReportEntry request, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserManager.request(request, String.class, new RequestCallbackAdapter<>(callback),
            HwUserManager.TYPE_REPORT_VIOLATIONS)).work(callback);
    }
}
