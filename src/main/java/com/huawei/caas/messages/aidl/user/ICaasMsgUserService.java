/*
 * Declares the user-side operations a client can call on the messaging service: profile and
 * contact queries, emoticons, official accounts, phone number binding, resource downloads and
 * reports. Every method returns void and may throw RemoteException. All methods except init,
 * registerNewMsgCallback and notifyMsgInsertDb take an ISdkRequestCallback as the last parameter,
 * so their outcome can reach the caller only through that callback. The nested Stub is the base an
 * implementation extends: asBinder returns the stub itself, and asInterface casts a binder to this
 * interface.
 */
package com.huawei.caas.messages.aidl.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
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

public interface ICaasMsgUserService extends IInterface {
    /**
     * Takes no arguments and no callback, so the caller gets no result and no failure other than a
     * RemoteException.
     */
    void init() throws RemoteException;

    /**
     * This is the only method that takes an ICaasUserMsgCallback instead of a per-request
     * ISdkRequestCallback.
     */
    void registerNewMsgCallback(ICaasUserMsgCallback userMsgCallback) throws RemoteException;

    /**
     * isContainSelf is passed as a separate flag next to the query object, not inside it;
     * localUserInfoQuery does the same with isSelf.
     */
    void contactsUserInfoQuery(boolean isContainSelf, SdkContactsUserInfoQuery sdkContactsUserInfoQuery, ISdkRequestCallback callback) throws RemoteException;

    void localUserInfoQuery(boolean isSelf, SdkLocalUserInfoQuery sdkLocalUserInfoQuery, ISdkRequestCallback callback) throws RemoteException;

    void updateUserProfile(SdkUserProfileEntity sdkUserProfileEntity, ISdkRequestCallback callback) throws RemoteException;

    void customEmoticonQuery(SdkCustomEmoticonQueryReq sdkCustomEmoticonQueryReq, ISdkRequestCallback callback) throws RemoteException;

    void customEmoticonDelete(SdkUserEmoticonDeleteReq sdkUserEmoticonDeleteReq, ISdkRequestCallback callback) throws RemoteException;

    void customEmoticonAdd(SdkCustomEmoticonAddReq sdkCustomEmoticonAddReq, ISdkRequestCallback callback) throws RemoteException;

    void userImageUpdate(SdkUserImageUpdate sdkUserImageUpdate, ISdkRequestCallback callback) throws RemoteException;

    void queryOfficialAccountInfo(OfficialAccountInfoReq officialAccountInfoReq, ISdkRequestCallback callback) throws RemoteException;

    void queryOfficialAccounts(AccountSearchReq accountSearchReq, ISdkRequestCallback callback) throws RemoteException;

    void userInfoNotify(SdkUserInfoNotify sdkUserInfoNotify, ISdkRequestCallback callback) throws RemoteException;

    void officialAccountFollow(OfficialAccountFollowReq officialAccountFollowReq, ISdkRequestCallback callback) throws RemoteException;

    void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq officialAccountQueryBindStatusReq, ISdkRequestCallback callback) throws RemoteException;

    void officialAccountBind(OfficialAccountBindReq officialAccountBindReq, ISdkRequestCallback callback) throws RemoteException;

    void officialAccountSearch(OfficialAccountSearchReq officialAccountSearchReq, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Takes a bare image URL string instead of a request object.
     */
    void reportUploadImage(String imageUrl, ISdkRequestCallback callback) throws RemoteException;

    void expressBindPhone(ExpressBindPhoneReq expressBindPhoneReq, ISdkRequestCallback callback) throws RemoteException;

    void applyPhoneNumber(SdkPhoneNumberApply sdkPhoneNumberApply, ISdkRequestCallback callback) throws RemoteException;

    void answerPhoneNumber(SdkPhoneNumberAnswer sdkPhoneNumberAnswer, ISdkRequestCallback callback) throws RemoteException;

    void downloadUserResourceFile(SdkDownloadUserResourceFileReq sdkDownloadUserResourceFileReq, ISdkRequestCallback callback) throws RemoteException;

    void getExistPhoneNumber(SdkPhoneNumberReq sdkPhoneNumberReq, ISdkRequestCallback callback) throws RemoteException;

    void queryOfficialAccountNotify(OfficialAccountNotifyReq officialAccountNotifyReq, ISdkRequestCallback callback) throws RemoteException;

    void queryDeviceAccountMenu(DeviceAccountMenuReq deviceAccountMenuReq, ISdkRequestCallback callback) throws RemoteException;

    void officialAccountMenuQuery(OfficialAccountMenuInfoReq officialAccountMenuInfoReq, ISdkRequestCallback callback) throws RemoteException;

    void queryBindPhone(QueryBindPhoneReq queryBindPhoneReq, ISdkRequestCallback callback) throws RemoteException;

    void expressBlock(ExpressBlockReq expressBlockReq, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Passes only a time value as a long and has no callback, so the caller learns nothing of the
     * outcome.
     */
    void notifyMsgInsertDb(long lastMessageTime) throws RemoteException;

    /**
     * The report info is passed as a single String, and this interface fixes no format for it.
     */
    void reportFileMergeNotify(String fileMergeReportInfo, ISdkRequestCallback callback) throws RemoteException;

    void reportViolations(ReportEntry reportEntry, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Abstract, so the interface methods stay unimplemented here and must come from a subclass.
     * Stub itself supplies only the Binder link.
     */
    abstract class Stub extends Binder implements ICaasMsgUserService {
        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing out the binder hands out this object.
            return this;
        }

        public static ICaasMsgUserService asInterface(IBinder binder) {
            // Returns the binder cast to this interface only when the binder already implements
            // it, as a local Stub does. For any other binder, and for null, the result is null, so
            // callers must check before use.
            return binder instanceof ICaasMsgUserService ? (ICaasMsgUserService) binder : null;
        }
    }
}
