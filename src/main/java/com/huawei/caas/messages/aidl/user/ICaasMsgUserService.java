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
    void init() throws RemoteException;

    void registerNewMsgCallback(ICaasUserMsgCallback arg0) throws RemoteException;

    void contactsUserInfoQuery(boolean arg0, SdkContactsUserInfoQuery arg1, ISdkRequestCallback arg2) throws RemoteException;

    void localUserInfoQuery(boolean arg0, SdkLocalUserInfoQuery arg1, ISdkRequestCallback arg2) throws RemoteException;

    void updateUserProfile(SdkUserProfileEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void customEmoticonQuery(SdkCustomEmoticonQueryReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void customEmoticonDelete(SdkUserEmoticonDeleteReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void customEmoticonAdd(SdkCustomEmoticonAddReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void userImageUpdate(SdkUserImageUpdate arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryOfficialAccountInfo(OfficialAccountInfoReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryOfficialAccounts(AccountSearchReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void userInfoNotify(SdkUserInfoNotify arg0, ISdkRequestCallback arg1) throws RemoteException;

    void officialAccountFollow(OfficialAccountFollowReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void officialAccountBind(OfficialAccountBindReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void officialAccountSearch(OfficialAccountSearchReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void reportUploadImage(String arg0, ISdkRequestCallback arg1) throws RemoteException;

    void expressBindPhone(ExpressBindPhoneReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void applyPhoneNumber(SdkPhoneNumberApply arg0, ISdkRequestCallback arg1) throws RemoteException;

    void answerPhoneNumber(SdkPhoneNumberAnswer arg0, ISdkRequestCallback arg1) throws RemoteException;

    void downloadUserResourceFile(SdkDownloadUserResourceFileReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getExistPhoneNumber(SdkPhoneNumberReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryOfficialAccountNotify(OfficialAccountNotifyReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryDeviceAccountMenu(DeviceAccountMenuReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void officialAccountMenuQuery(OfficialAccountMenuInfoReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryBindPhone(QueryBindPhoneReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void expressBlock(ExpressBlockReq arg0, ISdkRequestCallback arg1) throws RemoteException;

    void notifyMsgInsertDb(long arg0) throws RemoteException;

    void reportFileMergeNotify(String arg0, ISdkRequestCallback arg1) throws RemoteException;

    void reportViolations(ReportEntry arg0, ISdkRequestCallback arg1) throws RemoteException;

    abstract class Stub extends Binder implements ICaasMsgUserService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasMsgUserService asInterface(IBinder binder) {
            return binder instanceof ICaasMsgUserService ? (ICaasMsgUserService) binder : null;
        }
    }
}
