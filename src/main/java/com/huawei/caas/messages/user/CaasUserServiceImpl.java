package com.huawei.caas.messages.user;

import android.content.Context;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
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

public class CaasUserServiceImpl {
    public static Object contactsUserInfoQuery(boolean arg0, SdkContactsUserInfoQuery arg1, ISdkRequestCallback arg2) {
        return null;
    }

    public static Object localUserInfoQuery(boolean arg0, SdkLocalUserInfoQuery arg1, ISdkRequestCallback arg2) {
        return null;
    }

    public static Object customEmoticonQuery(SdkCustomEmoticonQueryReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object customEmoticonDelete(SdkUserEmoticonDeleteReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object customEmoticonAdd(SdkCustomEmoticonAddReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object userImageUpdate(SdkUserImageUpdate arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryOfficialAccountInfo(OfficialAccountInfoReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryOfficialAccounts(AccountSearchReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object init(Context arg0) {
        return null;
    }

    public static void setNewMessageReceiver(ICaasUserMsgCallback arg0) {
    }

    public static Object userInfoNotify(SdkUserInfoNotify arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object officialAccountFollow(OfficialAccountFollowReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object officialAccountBind(OfficialAccountBindReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object officialAccountSearch(OfficialAccountSearchReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object reportUploadImage(String arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object expressBindPhone(ExpressBindPhoneReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object applyPhoneNumber(SdkPhoneNumberApply arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object answerPhoneNumber(SdkPhoneNumberAnswer arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object downloadUserResourceFile(SdkDownloadUserResourceFileReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object getExistPhoneNumber(SdkPhoneNumberReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryOfficialAccountNotify(OfficialAccountNotifyReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryDeviceAccountMenu(DeviceAccountMenuReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryOfficialAccountMenuInfo(OfficialAccountMenuInfoReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object queryBindPhone(QueryBindPhoneReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object expressBlock(ExpressBlockReq arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object notifyMsgInsertDb(long arg0) {
        return null;
    }

    public static Object reportFileMergeNotify(String arg0, ISdkRequestCallback arg1) {
        return null;
    }

    public static Object reportViolations(ReportEntry arg0, ISdkRequestCallback arg1) {
        return null;
    }
}
