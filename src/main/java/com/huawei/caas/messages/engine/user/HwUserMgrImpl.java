/*
 * Forwards user profile, contact, emoticon, phone-number, resource-download and official-account
 * requests from static entry points to a bound ICaasMsgUserService. Each request is rejected while
 * sContext is null and is otherwise stamped with account and device ids from
 * SharedPreferencesUtils. The binder call is wrapped in an SdkRequestAdapter, and the "RESULT"
 * entry of the reply Bundle is parsed in an SdkCallbackAdapter tied to sUserHandler. Longer flows
 * chain requests, for example encrypt, register, upload and then notify for profile images.
 * Downloads are posted to the UserDownloadHandler thread. init must run first, because it creates
 * the handlers and sets sContext.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonAddResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonDeleteResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonQueryResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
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
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeEntry;
import com.huawei.caas.messages.aidl.user.model.ReportUploadFileEntity;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonAddReq;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkDiffusion;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkLocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.SdkProfilePhotoReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonDeleteReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfo;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfoNotify;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonEntity;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.aidl.user.model.UserInfoNotifyResp;
import com.huawei.caas.messages.aidl.user.model.UserOutputData;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.aidl.user.model.UserStatus;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.utils.CaptureUtils;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.user.UserDownloadHandler.UserFileReceiverCallback;
import com.huawei.caas.messages.engine.user.UserDownloadHandler.UserFileReceiverParams;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static-only holder. Its state lives in the static fields below, which init, initUserService and
 * initHandlers write and the request methods read.
 */
final class HwUserMgrImpl {
    static final String TAG = HwUserMgrImpl.class.getSimpleName();

    /**
     * Fixed local name for the thumbnail archive fetched when downloadType is 1.
     * createFileEntityByDownloadType also writes it back into the response as its file name, so
     * the caller learns which name was used.
     */
    private static final String SOUNDJI_THUMB_FILE_PATH = "audioEmoji_thumbnail.zip";

    /**
     * Plays the same role as SOUNDJI_THUMB_FILE_PATH, but for downloadType 4.
     */
    private static final String STORY_THUMB_FILE_PATH = "story_thumbnail.zip";

    /**
     * Result code returned by entry points and by upload callbacks when a step was accepted.
     */
    private static final int JUSP_OK = 0;

    /**
     * Result code returned when validation fails. It is also the request code given to failure
     * callbacks that are raised locally rather than by the service.
     */
    private static final int JUSP_ERR = 1;

    /**
     * Path segment under EMOTICON_CACHE_FOLDER for files fetched by downloadUserResourceFile. The
     * request's resource type follows it, for example root/userCache/userResource/5/.
     */
    private static final String USER_RESOURCE_FILE_PATH = "userResource";

    /**
     * Cache folder under the per-user root dir. Avatars are saved directly in it, emoticons in its
     * emot subfolder and resource files in its userResource subfolder.
     */
    private static final String EMOTICON_CACHE_FOLDER = "userCache";

    /**
     * Weights summed by the ProfilePhotoRsp overload of buildUserFileEntities: 1 for the profile
     * photo at index 0 and 2 for the background at index 1. A total of 3 therefore means both
     * images are present, which GetUserCallback checks after the download.
     */
    private static final int TYPEPROFILEPHOTO = 1;

    private static final int TYPEBACKGROUND = 2;

    /**
     * Media tag that updateSdkUserInfo stores in the profile or background request once the upload
     * ends. UPLOADFILE_FAIL marks a failed upload, and that case is still announced through
     * userInfoNotify.
     */
    private static final int UPLOADFILE_SUCCESS = 1;

    private static final int UPLOADFILE_FAIL = 2;

    /**
     * Size passed to CaptureUtils.getScaledBitmap when a thumbnail is made for a profile or
     * background image.
     */
    private static final int THUMB_PICTURE_MIN_SIZE = 198;

    /**
     * Failure text sent when the download JSON yields no entries.
     */
    private static final String EMPTY_RESPONSE = "response is empty";

    /**
     * Event types written into NotifyPhoneNumberReq before it is stored as a local system message.
     * They are the only field that tells an answer from an invitation in the stored record.
     */
    private static final String EVENT_TYPE_PHONE_NUMBER_ANSWER = "PHONE_NUMBER_ANSWER";

    private static final String EVENT_TYPE_PHONE_NUMBER_APPLY = "PHONE_NUMBER_INVITE";

    /**
     * Download interface ids. They select the file naming in getFilePathByInterfaceId, and
     * INTERFACE_EMOTICON is also set as the upload interface id for emoticon files.
     */
    public static final int INTERFACE_LOCALUSER = 0;

    public static final int INTERFACE_CONTACT = 1;

    public static final int INTERFACE_EMOTICON = 2;

    /**
     * Values of SdkUserProfileEntity.getImageType(). In updateUserProfile they decide whether a
     * file is uploaded, and in updateSdkUserInfo which SdkUserInfo field is filled. Emoticon
     * uploads reuse IMGTYPE_STATUS as their image type.
     */
    private static final int IMGTYPE_PROFILE = 1;

    private static final int IMGTYPE_BACKGROUND = 2;

    private static final int IMGTYPE_STATUS = 3;

    /**
     * Binder to the user service, used by every request method. initUserService replaces it only
     * after the service's init() call returns 0.
     */
    private static ICaasMsgUserService sUserService;

    /**
     * Set once by init, after the service and handlers are in place. The request methods treat
     * null as "not initialised" and reject the call.
     */
    private static Context sContext;

    /**
     * Handler on the UserHandler thread. It is passed to each SdkCallbackAdapter together with the
     * caller's callback.
     */
    private static Handler sUserHandler;

    /**
     * Upload worker. It receives USER_SEND_FILE for profile images and USER_COPY_FILE for
     * emoticons; it is package-visible, unlike the other handlers.
     */
    static UserUploadHandler sUserUploadHandler;

    /**
     * Download worker. The message what is either the downloadType, which is 0 from the query
     * callbacks, or USER_FILE_DOWNLOAD_BY_QUERY for resource files.
     */
    private static UserDownloadHandler sUserReceiverHandler;

    /**
     * Handler for incoming user messages. updateUserService re-registers it against a new binder.
     */
    private static MessageReceiverHandler sMessageHandler;

    /**
     * Sends an answer to a phone-number request. On invalid input it fails the callback and
     * returns JUSP_ERR. Otherwise it returns the value of SdkRequestAdapter.request, and the
     * server's reply arrives later through the adapter.
     */
    static int answerPhoneNumber(final SdkPhoneNumberAnswer answerInfo, IRequestCallback<String> callback) {
        if (sContext == null || answerInfo == null) {
            requestFailure(callback, JUSP_ERR,
                "context or param" + " is invalid now");
            return JUSP_ERR;
        }
        // Caller-supplied account and device ids are overwritten, so the request is always sent as
        // the signed-in device.
        answerInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        answerInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.answerPhoneNumber(answerInfo, new SdkCallbackAdapter<String>(callback, sUserHandler) {
                    @Override
                    public String processBundle(int requestCode, Bundle bundle) {
                        // The reply is a plain string under the RESULT key, so no class loader is
                        // needed.
                        return bundle.getString("RESULT");
                    }

                    @Override
                    protected void processEntity(int requestCode, String entity) {
                        // On success the answer is first stored as a local system message with its
                        // answer type. Only then does super.processEntity hand the result to the
                        // caller, so the row already exists when the caller is told.
                        NotifyPhoneNumberReq notifyPhoneNumberReq = new NotifyPhoneNumberReq(answerInfo);
                        notifyPhoneNumberReq.setAnswerType(answerInfo.getAnswerType());
                        notifyPhoneNumberReq.setEventType(EVENT_TYPE_PHONE_NUMBER_ANSWER);
                        insertPhoneNumberReqToDb(notifyPhoneNumberReq);
                        super.processEntity(requestCode, entity);
                    }
                });
                // Zero here means only that the binder call was issued. The outcome comes later
                // through the SdkCallbackAdapter.
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Sends a phone-number invitation to another account. It uses the same validation, id stamping
     * and local record as answerPhoneNumber, and it also logs the request.
     */
    static int applyPhoneNumber(final SdkPhoneNumberApply applyInfo, IRequestCallback<String> callback) {
        if (sContext == null || applyInfo == null) {
            requestFailure(callback, JUSP_ERR,
                "context or param" + " is invalid now");
            return JUSP_ERR;
        }
        applyInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        applyInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        Log.i(TAG, "applyPhoneNumber: SdkPhoneNumberApply: " + applyInfo);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.applyPhoneNumber(applyInfo, new SdkCallbackAdapter<String>(callback, sUserHandler) {
                    @Override
                    public String processBundle(int requestCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }

                    @Override
                    protected void processEntity(int requestCode, String entity) {
                        // Unlike the answer path, no answer type is copied here.
                        NotifyPhoneNumberReq notifyPhoneNumberReq = new NotifyPhoneNumberReq(applyInfo);
                        notifyPhoneNumberReq.setEventType(EVENT_TYPE_PHONE_NUMBER_APPLY);
                        insertPhoneNumberReqToDb(notifyPhoneNumberReq);
                        super.processEntity(requestCode, entity);
                    }
                });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries contacts' profile data. The request needs a non-empty contacts list and a device
     * type accepted by RegexUtils.isDeviceType. On success the result goes through
     * GetGroupUserCallback, which may download avatars before the caller hears back.
     */
    static int queryContactsUserInfo(final boolean isAvatarDownload, final int queryUserImageType,
        final SdkContactsUserInfoQuery sdkContactsUserInfoQuery, IRequestCallback<ContactsUserInfoResp> callback) {
        if ((sContext == null) || (sdkContactsUserInfoQuery == null)
            || (sdkContactsUserInfoQuery.getContactsUserReqList() == null)
            || (sdkContactsUserInfoQuery.getContactsUserReqList().size() == 0)
            || !RegexUtils.isDeviceType(sdkContactsUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkContactsUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "contactsUserInfoQuery");
        sdkContactsUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkContactsUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.contactsUserInfoQuery(isAvatarDownload, sdkContactsUserInfoQuery,
                    new SdkCallbackAdapter<ContactsUserInfoResp>(callback, sUserHandler) {
                        @Override
                        public ContactsUserInfoResp processBundle(int requestCode, Bundle bundle) {
                            // Setting the class loader lets the Bundle unmarshal this app-defined
                            // Parcelable class when getParcelable reads it.
                            bundle.setClassLoader(ContactsUserInfoResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int requestCode, ContactsUserInfoResp entity) {
                            Log.i(TAG, "queryContactsUserInfo: " + entity);
                            // downloadType 0 becomes the message what on sUserReceiverHandler.
                            // isAvatarDownload decides whether avatars are fetched, and
                            // queryUserImageType decides which of original and thumbnail get local
                            // paths.
                            GetGroupUserCallback downcallback =
                                new GetGroupUserCallback(isAvatarDownload, queryUserImageType, sContext, callback, 0);
                            // requestSuccess calls the download callback directly on this thread
                            // with the parsed entity, which may be null.
                            requestSuccess(downcallback, requestCode, entity);
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries the local user's own profile. GetUserCallback can download the profile photo and
     * background image before it completes the caller's callback.
     */
    static int queryLocalUserInfo(final boolean isAvatarDownload, final SdkLocalUserInfoQuery sdkLocalUserInfoQuery,
        IRequestCallback<LocalUserInfoResp> callback) {
        if ((sContext == null) || (sdkLocalUserInfoQuery == null) || !RegexUtils.isDeviceType(
            sdkLocalUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkLocalUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        sdkLocalUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkLocalUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.localUserInfoQuery(isAvatarDownload, sdkLocalUserInfoQuery,
                    new SdkCallbackAdapter<LocalUserInfoResp>(callback, sUserHandler) {
                        @Override
                        public LocalUserInfoResp processBundle(int requestCode, Bundle bundle) {
                            Log.i(TAG, "queryLocalUserInfo, SdkCallbackAdapter onSuccess, processBundle");
                            bundle.setClassLoader(LocalUserInfoResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int requestCode, LocalUserInfoResp entity) {
                            // A null entity is passed on, and GetUserCallback reports it as a
                            // failure.
                            if (entity != null) {
                                Log.i(TAG, "queryLocalUserInfo: " + entity);
                            }
                            GetUserCallback downloadCallBackData =
                                new GetUserCallback(isAvatarDownload, sContext, callback, 0, sdkLocalUserInfoQuery);
                            requestSuccess(downloadCallBackData, requestCode, entity);
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries the user's custom emoticons. With isEmoticonDownload set, QueryEmoticonCallback
     * downloads them and records each finished one in the local emoticon table.
     */
    static int queryCustomEmoticon(final boolean isEmoticonDownload,
        final SdkCustomEmoticonQueryReq sdkContactsUserInfoQuery, IRequestCallback<CustomEmoticonQueryResp> callback) {
        if ((sContext == null) || (sdkContactsUserInfoQuery == null) || !RegexUtils.isDeviceType(
            sdkContactsUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkContactsUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "queryCustomEmoticon");
        sdkContactsUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkContactsUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.customEmoticonQuery(sdkContactsUserInfoQuery,
                    new SdkCallbackAdapter<CustomEmoticonQueryResp>(callback, sUserHandler) {
                        @Override
                        public CustomEmoticonQueryResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(CustomEmoticonQueryResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int requestCode, CustomEmoticonQueryResp entity) {
                            // The request object travels with the callback so its account id can
                            // be stored with each downloaded emoticon.
                            QueryEmoticonCallback downcallback = new QueryEmoticonCallback(isEmoticonDownload, sContext,
                                0, callback, sdkContactsUserInfoQuery);
                            requestSuccess(downcallback, requestCode, entity);
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * 用户照片更新.
     *
     * @param sdkUserImageUpdate 用户照片更新信息
     * @param callback 请求回调
     * @return 成功返回0
     */
    static int userImageUpdate(final SdkUserImageUpdate sdkUserImageUpdate,
        IRequestCallback<UserImageUpdateResp> callback) {
        // This method does no device-type check and no id stamping. Its callers build the request
        // with updateUserImageFileInfo, which copies the ids from an entity that is already
        // stamped.
        if ((sContext == null) || (sdkUserImageUpdate == null)) {
            requestFailure(callback, JUSP_ERR, "sdkUserImageUpdate is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "userImageUpdate");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.userImageUpdate(sdkUserImageUpdate,
                    new SdkCallbackAdapter<UserImageUpdateResp>(callback, sUserHandler) {
                        @Override
                        public UserImageUpdateResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(UserImageUpdateResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * 用户头像更新三路请求.
     *
     * @param sdkUserProfileEntity 用户头像更新信息
     * @param callback 请求回调
     * @param userProfileResp 更新结果
     * @return 成功返回0
     */
    private static int requestUserImageUpdate(final SdkUserProfileEntity sdkUserProfileEntity,
        final IRequestCallback<UserProfileResp> callback, final UserProfileResp userProfileResp) {
        // sendFileInfo is shared by the closures below. updateUserImageFileInfo fills it with the
        // plain path, the encrypted path and a thumbnail, and the success branch adds the server's
        // upload targets before the file is posted for upload.
        final UserFileEntity sendFileInfo = new UserFileEntity();
        final SdkUserImageUpdate sdkUserImageUpdate = updateUserImageFileInfo(sdkUserProfileEntity, sendFileInfo);
        return userImageUpdate(sdkUserImageUpdate, new IRequestCallback<UserImageUpdateResp>() {
            @Override
            public void onRequestSuccess(final int requestCode, final UserImageUpdateResp data) {
                // A null reply is routed to this callback's own onRequestFailure, so the thumbnail
                // is deleted as well.
                if (data == null) {
                    onRequestFailure(requestCode, "userImageUpdate get null data from server!");
                    return;
                }
                // userProfileResp receives the server's output file info before the upload, so the
                // caller sees it even if the upload later fails.
                updaterofileResp(userProfileResp, data);
                OutputFileInfoEntity outputFileInfo = data.getOutputFileInfo();
                sendFileInfo.setOutputFileInfo(outputFileInfo);
                // The upload URL and output info come from the server reply. The thumbnail gets
                // the reply's thumbnail entry, and any missing piece becomes null.
                sendFileInfo.setFileUrl(outputFileInfo != null ? outputFileInfo.getUrl() : null);
                if (sendFileInfo.getThumbFile() != null) {
                    sendFileInfo.getThumbFile()
                        .setOutputFileInfo(outputFileInfo != null ? outputFileInfo.getThumbOutputFile() : null);
                    sendFileInfo.getThumbFile()
                        .setFileUrl(outputFileInfo != null && outputFileInfo.getThumbOutputFile() != null
                            ? outputFileInfo.getThumbOutputFile().getUrl()
                            : null);
                }
                final UserUploadHandler.UserSenderParams senderParams = new UserUploadHandler.UserSenderParams();
                senderParams.setSendFile(sendFileInfo);
                // The key used for local encryption takes priority. The server's key is used only
                // when the local one is empty; for example, an empty local key with a reply key
                // "k" yields "k". The chosen key is later stored in the profile request.
                final String aesKey =
                    !TextUtils.isEmpty(sendFileInfo.getAesKey())
                        ? sendFileInfo.getAesKey()
                        : outputFileInfo != null ? outputFileInfo.getAesKey() : null;
                // Both upload outcomes go on to userInfoNotify and differ only in the media tag,
                // UPLOADFILE_FAIL or UPLOADFILE_SUCCESS. The caller's callback is therefore
                // answered by the notify step, not by the upload. The plain thumbnail is deleted
                // in both cases.
                senderParams.setCallback(new UserUploadHandler.UserImageUploadCallback() {
                    @Override
                    public int onRequestFailure(int statusCode) {
                        deleteThumbFile(sendFileInfo);
                        updateSdkUserInfo(UPLOADFILE_FAIL, data, sdkUserProfileEntity, aesKey);
                        requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
                        return JUSP_ERR;
                    }

                    @Override
                    public int onRequestSuccess(UserFileEntity uploadedFile, int outputcode) {
                        updateSdkUserInfo(UPLOADFILE_SUCCESS, data, sdkUserProfileEntity, aesKey);
                        requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
                        deleteThumbFile(sendFileInfo);
                        return JUSP_OK;
                    }
                });
                // The upload runs on the upload thread. This method returns the result of
                // userImageUpdate, not of the upload.
                sUserUploadHandler.obtainMessage(UserUploadHandler.USER_SEND_FILE, senderParams).sendToTarget();
            }

            @Override
            public void onRequestFailure(int requestCode, String data) {
                // If the image update request fails, no upload is attempted, so the thumbnail is
                // removed here before the caller is told.
                deleteThumbFile(sendFileInfo);
                requestFailure(callback, requestCode, data);
            }
        });
    }

    /**
     * 用户信息通知三路请求.
     *
     * @param sdkUserProfileEntity 用户信息
     * @param callback 请求回调
     * @param userProfileResp 更新结果
     * @return 成功返回0
     */
    private static int requestUserInfoNotify(SdkUserProfileEntity sdkUserProfileEntity,
        IRequestCallback<UserProfileResp> callback, UserProfileResp userProfileResp) {
        // Builds the notify request from the profile entity's ids, privacy policy and user info.
        // UserInfoNotifyCallback then adds the returned photo and background versions to
        // userProfileResp and completes the caller.
        SdkUserInfoNotify sdkUserInfoNotify = new SdkUserInfoNotify();
        sdkUserInfoNotify.setDeviceType(sdkUserProfileEntity.getDeviceType());
        sdkUserInfoNotify.setAccountId(sdkUserProfileEntity.getAccountId());
        sdkUserInfoNotify.setDeviceId(sdkUserProfileEntity.getDeviceId());
        sdkUserInfoNotify.setPrivatePolicy(sdkUserProfileEntity.getPrivatePolicy());
        sdkUserInfoNotify.setUserInfo(sdkUserProfileEntity.getUserInfo());
        Log.d(TAG, "requestUserInfoNotify");
        return userInfoNotify(sdkUserInfoNotify, new UserInfoNotifyCallback(callback, userProfileResp));
    }

    static int userInfoNotify(final SdkUserInfoNotify sdkUserInfoNotify,
        IRequestCallback<UserInfoNotifyResp> callback) {
        // Sends the notify request as given, with no id stamping or device-type check.
        if ((sContext == null) || (sdkUserInfoNotify == null)) {
            requestFailure(callback, JUSP_ERR, "sdkUserInfoNotify is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "sdkUserInfoNotify");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.userInfoNotify(sdkUserInfoNotify,
                    new SdkCallbackAdapter<UserInfoNotifyResp>(callback, sUserHandler) {
                        @Override
                        public UserInfoNotifyResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(UserInfoNotifyResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * 清缓存.
     */
    static void deleteCryptCacheFile(final UserFileEntity fileInfo) {
        // Removes only the encrypted copy made for upload; the plain source file is left in place.
        if (fileInfo == null) {
            Log.e(TAG, "deleteCryptCacheFile, fileInfo is null");
            return;
        }
        FileUtils.delete(fileInfo.getEncryptFilePath());
    }

    static int customEmoticonAdd(final SdkCustomEmoticonAddReq sdkCustomEmoticonAddReq,
        IRequestCallback<CustomEmoticonResp> callback) {
        // Sends the add request as given. requestCustomEmoticonAdd copies ids, device type and key
        // into it beforehand.
        if ((sContext == null) || (sdkCustomEmoticonAddReq == null)) {
            requestFailure(callback, JUSP_ERR, "sdkCustomEmoticonReq is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "userEmoticonAdd");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.customEmoticonAdd(sdkCustomEmoticonAddReq,
                    new SdkCallbackAdapter<CustomEmoticonResp>(callback, sUserHandler) {
                        @Override
                        public CustomEmoticonResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(CustomEmoticonResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int downloadUserResourceFile(final SdkDownloadUserResourceFileReq downloadInfo,
        final IRequestCallback<List<DownloadUserResourceFileResp>> callback) {
        // Each non-empty name in the list must pass FileUtils.isValidName, or the whole request is
        // rejected before the service is called; empty names are let through. The JSON reply is
        // handled by handleDownloadRespList, which parses it and may start a download.
        if ((sContext == null) || (downloadInfo == null)) {
            return JUSP_ERR;
        }
        List<String> fileNameList = downloadInfo.getFileNameList();
        if (fileNameList != null) {
            for (String fileName : fileNameList) {
                if (!TextUtils.isEmpty(fileName) && !FileUtils.isValidName(fileName)) {
                    return JUSP_ERR;
                }
            }
        }
        downloadInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        downloadInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.downloadUserResourceFile(downloadInfo,
                    new SdkCallbackAdapter<String>(new IRequestCallback<String>() {
                        @Override
                        public void onRequestSuccess(int requestCode, String jsonData) {
                            handleDownloadRespList(requestCode, jsonData, downloadInfo, callback);
                        }

                        @Override
                        public void onRequestFailure(int requestCode, String data) {
                            Log.e(TAG, "onRequestFailure in downloadUserResourceFile");
                            requestFailure(callback, requestCode, data);
                        }
                    }, sUserHandler) {
                        @Override
                        public String processBundle(int requestCode, Bundle bundle) {
                            return bundle.getString("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    private static void handleDownloadRespList(int requestCode, String jsonData,
        SdkDownloadUserResourceFileReq downloadInfo, final IRequestCallback<List<DownloadUserResourceFileResp>> callback) {
        // Parses the reply by download type. If isNeedDownload is false, it returns the parsed
        // list at once; otherwise it starts the download and leaves completion to
        // DownloadUserResourceFileCallback.
        Log.i(TAG, "onRequestSuccess in downloadUserResourceFile");
        List<DownloadUserResourceFileResp> resp = createDownloadRespList(jsonData, downloadInfo.getDownloadType());

        if ((resp == null) || (resp.size() == 0)) {
            Log.e(TAG, "resp is invalid");
            requestFailure(callback, JUSP_ERR, EMPTY_RESPONSE);
            return;
        }
        // When no download is wanted, the caller gets the entries with their server info and
        // without local paths.
        if (!downloadInfo.isNeedDownload()) {
            Log.d(TAG, "needDownload is false");
            requestSuccess(callback, requestCode, resp);
            return;
        }
        // createDownloadParam also removes empty entries from resp and sets their local paths. The
        // list passed to the download callback below is therefore the same pruned list that
        // matches the files being fetched.
        UserFileReceiverParams params = createDownloadParam(downloadInfo, resp);
        if (params == null) {
            Log.e(TAG, "create downloadParams fail");
            requestFailure(callback, JUSP_ERR, "create downloadParams fail");
            return;
        }
        Message message = sUserReceiverHandler.obtainMessage(UserDownloadHandler.USER_FILE_DOWNLOAD_BY_QUERY, params);
        DownloadUserResourceFileCallback downloadCallBackData =
            new DownloadUserResourceFileCallback(callback, requestCode, resp);
        // The callback is attached before sendToTarget, so the download thread finds it in params
        // when it handles the message.
        params.setCallback(downloadCallBackData);
        message.sendToTarget();
    }

    /**
     * Stores a phone-number invitation or answer as a read system message in the thread of the
     * target account. The body is the request serialised as JSON, so readers can parse it back
     * into NotifyPhoneNumberReq.
     */
    static void insertPhoneNumberReqToDb(NotifyPhoneNumberReq notifyPhoneNumberReq) {
        long threadId;
        try {
            threadId = MessageDataManager.getOrCreateThreadId(sContext, notifyPhoneNumberReq.getToAccountId(), null,
                notifyPhoneNumberReq.getToAccountId(), 20);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "getOrCreateThreadId thread id error");
            // If the thread cannot be found or created, the row is still inserted, with thread id
            // 0.
            threadId = 0;
        }
        Log.i(TAG, "insertPhoneNumberReqToDb threadId = " + threadId);
        MessageData data = new MessageData();
        data.setThreadId(threadId);
        data.setAddress("SysNotify");
        // Server time, not device time, is used for both the date and the sent date.
        long currentTime = HwMsgManager.getServerCurrentTime();
        data.setDate(currentTime);
        data.setSentDate(currentTime);
        data.setMsgServiceType(9);
        data.setMsgOpType(1);
        data.setContentType(1);
        data.setType(2);
        data.setBody((GsonUtils.parseJsonString(notifyPhoneNumberReq)));
        data.setRead(1);
        data.setStatus(0);
        data.setApplyId(notifyPhoneNumberReq.getApplyId());

        UserDataBaseManager.insertMessageIntoDb(data);
    }

    private static UserFileReceiverParams createDownloadParam(SdkDownloadUserResourceFileReq downloadInfo,
        List<DownloadUserResourceFileResp> respList) {
        // Builds the download job for resource files. It returns null when the root dir or target
        // dir is unavailable, or when any entry yields no file entity; handleDownloadRespList then
        // fails the request.
        String userRootPath = FileUtils.getRootDirWithUserId(sContext);
        if (TextUtils.isEmpty(userRootPath)) {
            Log.e(TAG, "get root dir fail");
            return null;
        }
        // Example: root /r and resource type 5 give /r/userCache/userResource/5/. The trailing
        // separator lets file names be appended directly.
        String fileSavePath =
            userRootPath + File.separator + EMOTICON_CACHE_FOLDER + File.separator + USER_RESOURCE_FILE_PATH
                + File.separator + downloadInfo.getResourceType() + File.separator;
        if (!CommonUtils.safeCreateFileDir(fileSavePath)) {
            Log.e(TAG, "create file dir fail");
            return null;
        }
        List<UserFileEntity> downloadFileList = new ArrayList<>();
        int index = 0;
        // Entries with neither thumbnail nor resource info are removed from respList itself, and
        // index is not advanced after a removal. For example, [A, empty, B] becomes [A, B] and B
        // gets content index 1. Each content index thus equals the entry's position in the list
        // given to DownloadUserResourceFileCallback.
        while (index < respList.size()) {
            DownloadUserResourceFileResp downloadResp = respList.get(index);
            if ((downloadResp == null)
                || ((downloadResp.getThumbnailInfo() == null) && (downloadResp.getResourceInfo() == null))) {
                respList.remove(index);
                continue;
            }
            UserFileEntity fileInfo =
                createFileEntityByDownloadType(downloadInfo.getDownloadType(), downloadResp, fileSavePath, index);
            // A single entry with an invalid name or an unknown type drops the whole job.
            if (fileInfo == null) {
                return null;
            }
            downloadFileList.add(fileInfo);
            index++;
        }
        UserFileReceiverParams downloadParams = new UserFileReceiverParams();
        downloadParams.setDownloadFileList(downloadFileList);
        // Resource files are stored as downloaded, with no decryption step.
        downloadParams.setNeedDecrypt(false);
        return downloadParams;
    }

    private static UserFileEntity createFileEntityByDownloadType(int downloadType,
        DownloadUserResourceFileResp downloadResp, String fileSavePath, int index) {
        // Chooses the local name and URL by download type. Types 1 and 4 use the thumbnail info
        // and a fixed archive name. Type 2 uses the resource's original name and type 3 the name
        // already in the response; both of these use the resource URL.
        String fileSuffix;
        String url;
        OutputFileInfoEntity outputFileInfoEntity = new OutputFileInfoEntity();
        switch (downloadType) {
            case 1:
                fileSuffix = fileSavePath + SOUNDJI_THUMB_FILE_PATH;
                url = downloadResp.getThumbnailInfo().getUrl();
                outputFileInfoEntity.setMethod(downloadResp.getThumbnailInfo().getMethod());
                downloadResp.setFileName(SOUNDJI_THUMB_FILE_PATH);
                break;
            case 2:
                String fileName = downloadResp.getResourceInfo().getOriginalName();
                // The server-supplied name is checked with FileUtils.isValidName before it becomes
                // part of a path. An empty name passes the check and leaves the directory path as
                // the file path.
                if (!TextUtils.isEmpty(fileName) && !FileUtils.isValidName(fileName)) {
                    return null;
                }
                fileSuffix = fileSavePath + fileName;
                url = downloadResp.getResourceInfo().getUrl();
                outputFileInfoEntity.setMethod(downloadResp.getResourceInfo().getMethod());
                downloadResp.setFileName(fileName);
                break;
            case 3:
                fileName = downloadResp.getFileName();
                if (!TextUtils.isEmpty(fileName) && !FileUtils.isValidName(fileName)) {
                    return null;
                }
                fileSuffix = fileSavePath + fileName;
                url = downloadResp.getResourceInfo().getUrl();
                outputFileInfoEntity.setMethod(downloadResp.getResourceInfo().getMethod());
                break;
            case 4:
                fileSuffix = fileSavePath + STORY_THUMB_FILE_PATH;
                url = downloadResp.getThumbnailInfo().getUrl();
                outputFileInfoEntity.setMethod(downloadResp.getThumbnailInfo().getMethod());
                downloadResp.setFileName(STORY_THUMB_FILE_PATH);
                break;
            default:
                Log.e(TAG, "downloadType is invalid");
                return null;
        }
        UserFileEntity fileInfo = new UserFileEntity();
        fileInfo.setFilePath(fileSuffix);
        fileInfo.setFileUrl(url);
        // The content index is the entry's position in respList, so progress reports can be
        // matched back to the right response entry.
        outputFileInfoEntity.setContentIndex(index);
        outputFileInfoEntity.setUrl(url);
        fileInfo.setOutputFileInfo(outputFileInfoEntity);
        // The response carries the local path, so the caller can find the file and
        // DownloadUserResourceFileCallback can delete it if the download falls short.
        downloadResp.setFilePath(fileSuffix);
        return fileInfo;
    }

    private static List<DownloadUserResourceFileResp> createDownloadRespList(String jsonData, int downloadType) {
        // Types 1, 2 and 4 expect one data object, and type 3 expects a list. Unknown types and
        // replies without data give an empty list, which handleDownloadRespList turns into an
        // EMPTY_RESPONSE failure.
        List<DownloadUserResourceFileResp> resp = new ArrayList<>();
        switch (downloadType) {
            case 1:
            case 2:
            case 4:
                Gson gson = new Gson();
                Type type = new TypeToken<HwUserResponse<DownloadUserResourceFileResp>>() {
                }.getType();
                HwUserResponse<DownloadUserResourceFileResp> userResponse = gson.fromJson(jsonData, type);
                if ((userResponse != null) && (userResponse.getData() != null)) {
                    resp.add(userResponse.getData());
                }
                break;
            case 3:
                Gson gsonStory = new Gson();
                Type typeStory = new TypeToken<HwUserResponse<List<DownloadUserResourceFileResp>>>() {
                }.getType();
                HwUserResponse<List<DownloadUserResourceFileResp>> userResponseList =
                    gsonStory.fromJson(jsonData, typeStory);
                if ((userResponseList != null) && (userResponseList.getData() != null)) {
                    resp.addAll(userResponseList.getData());
                }
                break;
            default:
                Log.e(TAG, "invalid downloadType");
        }
        return resp;
    }

    static int addCustomEmoticon(final SdkUserEmoticonAddEntity sdkCustomEmoticonReq,
        final IRequestCallback<CustomEmoticonAddResp> callback) {
        // Starts the emoticon add chain: the file is encrypted and uploaded, userImageUpdate
        // registers it, and customEmoticonAdd then sends the returned media ids. The media URL
        // must be non-empty.
        Log.i(TAG, "addCustomEmoticon");
        if ((sContext == null) || (sdkCustomEmoticonReq == null) || !RegexUtils.isDeviceType(
            sdkCustomEmoticonReq.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkUserInfoNotify is invalid now");
            return JUSP_ERR;
        }
        if (TextUtils.isEmpty(sdkCustomEmoticonReq.getMediaUrl())) {
            Log.i(TAG, "addCustomEmoticon, filePath is empty");
            requestFailure(callback, JUSP_ERR, "param sdkCustomEmoticonReq is invalid!");
            return JUSP_ERR;
        }
        sdkCustomEmoticonReq.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkCustomEmoticonReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        // This key encrypts the file in updateUserImageFileInfo. requestCustomEmoticonAdd also
        // prefers it over the key in the server reply.
        sdkCustomEmoticonReq.setAesKey(AesUtils.getAesKey(sContext));
        return requestCustomEmoticonUpload(sdkCustomEmoticonReq, callback, new CustomEmoticonAddResp());
    }

    private static int requestCustomEmoticonUpload(final SdkUserEmoticonAddEntity sdkCustomEmoticonAddEntity,
        final IRequestCallback<CustomEmoticonAddResp> callback, final CustomEmoticonAddResp userProfileResp) {
        // Unlike the profile flow, the file is uploaded first. The image update request, built
        // here ahead of time, is sent only after the upload succeeds. The method returns JUSP_OK
        // as soon as the job is posted, and results reach the caller through the callbacks.
        final UserFileEntity sendFileInfo = new UserFileEntity();
        final SdkUserImageUpdate sdkUserImageUpdate =
            updateUserImageFileInfo(sdkCustomEmoticonAddEntity, sendFileInfo, userProfileResp);
        final UserUploadHandler.UserSenderParams senderParams = new UserUploadHandler.UserSenderParams();
        senderParams.setSendFile(sendFileInfo);
        senderParams.setInterfaceId(INTERFACE_EMOTICON);
        senderParams.setCallback(new UserUploadHandler.UserImageUploadCallback() {
            @Override
            public int onRequestSuccess(UserFileEntity uploadedFile, int residueContentSize) {
                userImageUpdate(sdkUserImageUpdate, new IRequestCallback<UserImageUpdateResp>() {
                    @Override
                    public void onRequestSuccess(int requestCode, UserImageUpdateResp data) {
                        requestCustomEmoticonAdd(sdkCustomEmoticonAddEntity, userProfileResp, sendFileInfo, callback,
                            data);
                    }

                    @Override
                    public void onRequestFailure(int requestCode, String data) {
                        requestFailure(callback, requestCode, data);
                    }
                });
                // JUSP_OK only tells the upload handler that the upload step was accepted. The
                // follow-up request reports to the caller on its own.
                return JUSP_OK;
            }

            @Override
            public int onRequestFailure(int residueContentSize) {
                requestFailure(callback, JUSP_ERR, "upload emoticon file fail");
                return JUSP_ERR;
            }
        });
        sUserUploadHandler.obtainMessage(UserUploadHandler.USER_COPY_FILE, senderParams).sendToTarget();
        return JUSP_OK;
    }

    static int requestCustomEmoticonAdd(SdkUserEmoticonAddEntity sdkCustomEmoticonAddEntity,
        CustomEmoticonAddResp emoticonAddResp, UserFileEntity sendFileInfo,
        IRequestCallback<CustomEmoticonAddResp> callback, UserImageUpdateResp updateResp) {
        // Turns the update reply into one add request holding a single media id pair. A missing
        // origin id or thumbnail id is sent as an empty string.
        Log.i(TAG, "requestCustomEmoticonAdd");
        if ((sdkCustomEmoticonAddEntity == null) || (updateResp == null)
            || (updateResp.getOutputFileInfo() == null)) {
            requestFailure(callback, JUSP_ERR, "illigal data set by previous stage when updateSdkEmoticon");
            return JUSP_ERR;
        }
        OutputFileInfoEntity outputFileInfo = updateResp.getOutputFileInfo();
        // The key set in addCustomEmoticon is used when non-empty; otherwise the key in the server
        // reply is used.
        String aekKey = !TextUtils.isEmpty(sdkCustomEmoticonAddEntity.getAesKey())
            ? sdkCustomEmoticonAddEntity.getAesKey()
            : outputFileInfo.getAesKey();
        SdkCustomEmoticonAddReq addReq = new SdkCustomEmoticonAddReq();
        addReq.setAccountId(sdkCustomEmoticonAddEntity.getAccountId());
        addReq.setDeviceId(sdkCustomEmoticonAddEntity.getDeviceId());
        addReq.setDeviceType(sdkCustomEmoticonAddEntity.getDeviceType());
        addReq.setAesKey(aekKey);
        MediaIdEntity idEntity = new MediaIdEntity();
        idEntity.setOriginId(outputFileInfo.getMediaId() != null ? outputFileInfo.getMediaId() : "");
        idEntity.setThumbId(outputFileInfo.getThumbOutputFile() != null
            && outputFileInfo.getThumbOutputFile().getMediaId() != null
            ? outputFileInfo.getThumbOutputFile().getMediaId() : "");
        addReq.setMediaIdList(Collections.singletonList(idEntity));
        return customEmoticonAdd(addReq,
            new CustomEmoticonAddCallback(addReq, callback, emoticonAddResp, sendFileInfo));
    }

    static int deleteCustomEmoticon(final UserEmoticonEntity userEmoticonEntity,
        final IRequestCallback<CustomEmoticonDeleteResp> callback) {
        // Checks the request and keeps only media URLs that name an existing file with content,
        // then hands the survivors to requestCustomEmoticonDelete. For example, [a.png present,
        // b.png missing] leaves [a.png]. If no URL survives, the call fails.
        Log.i(TAG, "deleteCustomEmoticon");
        if ((sContext == null) || (userEmoticonEntity == null) || !RegexUtils.isDeviceType(
            userEmoticonEntity.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "userEmoticonEntity is invalid now");
            return JUSP_ERR;
        }
        List<String> filePaths = userEmoticonEntity.getMediaUrls();
        boolean isFileHasContentFlag = false;

        // Drop the files that do not exist.
        if ((filePaths != null) && (filePaths.size() > 0)) {
            Iterator<String> iterator = filePaths.iterator();
            while (iterator.hasNext()) {
                String filePath = iterator.next();
                if (!TextUtils.isEmpty(FileUtils.getFileName(filePath))
                    && FileUtils.isFileHasContent(filePath)) {
                    isFileHasContentFlag = true;
                    continue;
                }
                iterator.remove();
            }
        }
        // The filtered list is written back, so the later steps see only existing files.
        userEmoticonEntity.setMediaUrls(filePaths);
        CustomEmoticonDeleteResp emoticonDeleteResp = new CustomEmoticonDeleteResp();

        // None of the files exists
        if (!isFileHasContentFlag) {
            Log.i(TAG, "deleteCustomEmoticon file is empty");
            requestFailure(callback, JUSP_ERR, "param userEmoticonEntity is invalid!");
            return JUSP_ERR;
        }
        return requestCustomEmoticonDelete(userEmoticonEntity, callback, emoticonDeleteResp);
    }

    private static int requestCustomEmoticonDelete(final UserEmoticonEntity userEmoticonEntity,
        final IRequestCallback<CustomEmoticonDeleteResp> callback, final CustomEmoticonDeleteResp emoticonDeleteResp) {
        // Looks up thumbnail paths and media ids for the files in the local table and sends the
        // delete. On success it removes the matching local rows and returns the paths in the
        // response.
        Log.i(TAG, "requestCustomEmoticonDelete");
        if ((userEmoticonEntity == null) || (emoticonDeleteResp == null)) {
            requestFailure(callback, JUSP_ERR, "sdkUserEmoticonDelete has no valid file");
            return JUSP_ERR;
        }
        List<String> filePaths = userEmoticonEntity.getMediaUrls();
        final List<String> thumbfilePaths =
            UserDataBaseManager.queryEmoticonThumbFilesPathByOrigins(filePaths, false);

        // Check that the file list is not empty.
        if ((filePaths != null) && (filePaths.size() > 0)) {
            emoticonDeleteResp.setOriginFilePaths(filePaths);
            emoticonDeleteResp.setThumbFilePaths(thumbfilePaths);
        } else {
            requestFailure(callback, JUSP_ERR, "sdkUserEmoticonDelete has no valid file");
            return JUSP_ERR;
        }

        List<MediaIdEntity> mediaIds = new ArrayList<>();
        // Origin ids use file type 0 and thumbnail ids file type 1 in the local table; the same
        // codes are used when rows are deleted below.
        List<String> originIds = UserDataBaseManager.queryEmoticonMediaIdByFilePaths(filePaths, 0, false);
        List<String> thumbIds = UserDataBaseManager.queryEmoticonMediaIdByFilePaths(filePaths, 1, false);
        SdkUserEmoticonDeleteReq sdkUserEmoticonDelete = new SdkUserEmoticonDeleteReq();
        sdkUserEmoticonDelete.setDeviceType(userEmoticonEntity.getDeviceType());
        if (originIds != null) {
            // Ids are paired by position, stopping at the shorter of filePaths and originIds. For
            // example, 3 paths, 2 origin ids and 1 thumbnail id give (o0, t0) and (o1, "").
            for (int index = 0; index < filePaths.size() && index < originIds.size(); index++) {
                MediaIdEntity idEntity = new MediaIdEntity();
                idEntity.setOriginId(originIds.get(index));
                idEntity.setThumbId(
                    thumbIds != null && index < thumbIds.size() ? thumbIds.get(index) : "");
                mediaIds.add(idEntity);
            }
        }
        sdkUserEmoticonDelete.setMediaIdList(mediaIds);
        sdkUserEmoticonDelete.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkUserEmoticonDelete.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return customEmoticonDelete(sdkUserEmoticonDelete,
            new IRequestCallback<CustomEmoticonDeleteResp>() {
                @Override
                public void onRequestFailure(int requestCode, String data) {
                    Log.i(TAG, "requestCustomEmoticonDelete onRequestFailure");
                    requestFailure(callback, requestCode, data);
                }

                @Override
                public void onRequestSuccess(int requestCode, CustomEmoticonDeleteResp data) {
                    Log.i(TAG, "requestCustomEmoticonDelete onRequestSuccess");
                    if (data == null) {
                        onRequestFailure(requestCode, "customEmoticonDelete get null data from server!");
                        return;
                    }
                    // Local rows are removed only after the server confirms: origin rows with type
                    // 0, then thumbnail rows with type 1.
                    for (String filePath : filePaths) {
                        UserDataBaseManager.deleteUserEmotByFilePath(filePath, 0);
                    }
                    if (thumbfilePaths != null && thumbfilePaths.size() > 0) {
                        for (String filePath : thumbfilePaths) {
                            UserDataBaseManager.deleteUserEmotByFilePath(filePath, 1);
                        }
                    }
                    // The caller gets the locally built response with the deleted paths, not the
                    // server's reply object.
                    requestSuccess(callback, requestCode, emoticonDeleteResp);
                }
            });
    }

    /**
     * 删除表情包.
     *
     * @param sdkUserEmoticonDelete 表情包信息
     * @param callback 请求回调
     * @return 成功返回0
     */
    static int customEmoticonDelete(final SdkUserEmoticonDeleteReq sdkUserEmoticonDelete,
        IRequestCallback<CustomEmoticonDeleteResp> callback) {
        // Sends the delete request exactly as built by the caller.
        if ((sContext == null) || (sdkUserEmoticonDelete == null)) {
            Log.i(TAG, "sdkUserEmoticonDelete is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "customEmoticonDelete");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.customEmoticonDelete(sdkUserEmoticonDelete,
                    new SdkCallbackAdapter<CustomEmoticonDeleteResp>(callback, sUserHandler) {
                        @Override
                        public CustomEmoticonDeleteResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(CustomEmoticonDeleteResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * 创建上传文件信息.
     */
    private static InputFileInfoEntity createInputFileInfo(UserFileEntity userFileEntity, int contentIndex) {
        // Describes a file for upload. Hash and length come from the encrypted copy; the plain
        // SHA-256, MIME type and suffix come from the original, so both paths must be set. A
        // thumbnail is described recursively with the same content index. The result is also
        // stored on the entity.
        if (userFileEntity == null) {
            return null;
        }
        InputFileInfoEntity inputFileInfo = new InputFileInfoEntity();
        inputFileInfo.setHashVal(EncryptUtil.generateFileSignature(new File(userFileEntity.getEncryptFilePath()),
            EncryptUtil.TypeEnum.SHA256));
        inputFileInfo.setOriginalContentSha256(EncryptUtil.generateFileSignature(new File(userFileEntity.getFilePath()),
            EncryptUtil.TypeEnum.SHA256));
        inputFileInfo.setLength(FileUtils.getFileSize(userFileEntity.getEncryptFilePath()));
        inputFileInfo.setType(MediaUtils.getMimeType(userFileEntity.getFilePath()));
        inputFileInfo.setContentIndex(contentIndex);

        inputFileInfo.setSuffix(FileUtils.getSuffix(FileUtils.getFileName(userFileEntity.getFilePath())));

        if (userFileEntity.getThumbFile() != null) {
            inputFileInfo.setThumbInputFile(createInputFileInfo(userFileEntity.getThumbFile(), contentIndex));
        } else {
            inputFileInfo.setThumbInputFile(null);
        }
        userFileEntity.setInputFileInfo(inputFileInfo);
        return inputFileInfo;
    }

    /**
     * 上传用户更新状态.
     *
     * @param sdkUserProfileEntity 上传用户更新状态
     * @param callback 请求回调
     * @return 成功时返回0
     */
    static int updateUserProfile(final SdkUserProfileEntity sdkUserProfileEntity,
        final IRequestCallback<UserProfileResp> callback) {
        // Validates the request and stamps ids, then chooses a path by image type. With no image
        // type, or a status that has an icon id, the user info is updated without any upload. A
        // profile or background image must name an existing non-empty file and goes through the
        // upload flow. Anything else, such as a status without an icon id, fails.
        if ((sContext == null) || (sdkUserProfileEntity == null) || !RegexUtils.isDeviceType(
            sdkUserProfileEntity.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkUserProfileEntity is invalid now");
            return JUSP_ERR;
        }
        sdkUserProfileEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkUserProfileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());

        final UserProfileResp userProfileResp = new UserProfileResp();
        // imageType is an Integer and is checked for null below before it is unboxed in the
        // comparisons.
        final Integer imageType = sdkUserProfileEntity.getImageType();
        final String mediaPath = sdkUserProfileEntity.getMediaUrl();
        // 将用户修改的属性值先设置到SdkUserInfo中
        if (imageType == null || (imageType == IMGTYPE_STATUS && !TextUtils.isEmpty(sdkUserProfileEntity.getIconId()))) {
            // No upload took place, so upload status, reply and key are all passed as null.
            updateSdkUserInfo(null, null, sdkUserProfileEntity, null);
            return requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
        } else if (imageType == IMGTYPE_PROFILE || imageType == IMGTYPE_BACKGROUND) {
            if (TextUtils.isEmpty(FileUtils.getFileName(mediaPath)) || !FileUtils.isFileHasContent(mediaPath)) {
                requestFailure(callback, JUSP_ERR, "param sdkUserProfileEntity is invalid!");
                return JUSP_ERR;
            }
            return requestUserImageUpdate(sdkUserProfileEntity, callback, userProfileResp);
        } else {
            requestFailure(callback, JUSP_ERR, "param sdkUserProfileEntity is invalid!");
            return JUSP_ERR;
        }
    }

    private static SdkUserImageUpdate updateUserImageFileInfo(SdkUserProfileEntity sdkUserProfileEntity,
        UserFileEntity sendFileInfo) {
        // Encrypts the chosen image to a fresh crypt path with a key from AesUtils and makes an
        // encrypted thumbnail. It returns the update request that carries the input file info.
        SdkUserImageUpdate imageUpdate = new SdkUserImageUpdate();
        imageUpdate.setDeviceType(sdkUserProfileEntity.getDeviceType());
        imageUpdate.setAccountId(sdkUserProfileEntity.getAccountId());
        imageUpdate.setDeviceId(sdkUserProfileEntity.getDeviceId());
        imageUpdate.setImageType(sdkUserProfileEntity.getImageType());
        sendFileInfo.setFilePath(sdkUserProfileEntity.getMediaUrl());
        String aesKey = AesUtils.getAesKey(sContext);
        sendFileInfo.setAesKey(aesKey);
        final String dstPathStr = FileUtils.createCryptFilePath(sContext);
        // The encrypted path is set only when encryption succeeds.
        if (AesUtils.encryptFile(sendFileInfo.getFilePath(), dstPathStr, aesKey)) {
            sendFileInfo.setEncryptFilePath(dstPathStr);
        }
        // The thumbnail must exist before createInputFileInfo runs, so that its description is
        // nested into the request.
        createThumbFile(sendFileInfo);
        imageUpdate.setInputFileInfo(createInputFileInfo(sendFileInfo, 0));
        return imageUpdate;
    }

    private static SdkUserImageUpdate updateUserImageFileInfo(SdkUserEmoticonAddEntity sdkCustomEmoticonAddEntity,
        UserFileEntity sendFileInfo, CustomEmoticonAddResp emoticonAddResp) {
        // Emoticons are sent with image type IMGTYPE_STATUS. They use the key already set on the
        // entity and get no thumbnail.
        SdkUserImageUpdate imageUpdate = new SdkUserImageUpdate();
        imageUpdate.setDeviceType(sdkCustomEmoticonAddEntity.getDeviceType());
        imageUpdate.setAccountId(sdkCustomEmoticonAddEntity.getAccountId());
        imageUpdate.setDeviceId(sdkCustomEmoticonAddEntity.getDeviceId());
        imageUpdate.setImageType(IMGTYPE_STATUS);
        sendFileInfo.setFilePath(sdkCustomEmoticonAddEntity.getMediaUrl());
        sendFileInfo.setAesKey(sdkCustomEmoticonAddEntity.getAesKey());
        final String dstPathStr = FileUtils.createCryptFilePath(sContext);
        if (AesUtils.encryptFile(sendFileInfo.getFilePath(), dstPathStr, sendFileInfo.getAesKey())) {
            sendFileInfo.setEncryptFilePath(dstPathStr);
        }
        imageUpdate.setInputFileInfo(createInputFileInfo(sendFileInfo, 0));
        return imageUpdate;
    }

    static int updateUserService(ICaasMsgUserService userService) {
        // Swaps in a new binder. This needs init to have run; the sContext check covers that,
        // because init sets sContext after creating sMessageHandler. The message handler is
        // updated only if init() succeeds on the new service.
        if (sContext == null) {
            return JUSP_ERR;
        }
        int result = initUserService(userService);
        if (result == 0) {
            sMessageHandler.registerNewMsgCallback();
            sMessageHandler.updateService(userService);
        }
        return result;
    }

    private static int initUserService(ICaasMsgUserService userService) {
        // Calls init() on the given service and keeps it as sUserService only on a 0 result. A
        // failing binder therefore leaves the previous one in place.
        int result = new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(ICaasMsgUserService service) throws RemoteException {
                service.init();
                return 0;
            }
        }.request(userService);
        if (result == 0) {
            sUserService = userService;
        }
        return result;
    }

    private static void buildUserFileEntities(Context context, int queryUserImageType,
        List<UserFileEntity> userFileEntities, List<ContactsUser> contactsUserList) {
        // Adds one entry per contact, with null for contacts that have no photo output info, so
        // the list lines up by index with contactsUserList.
        if ((userFileEntities == null) || (contactsUserList == null)) {
            return;
        }
        for (ContactsUser contactsUser : contactsUserList) {
            if (contactsUser == null || contactsUser.getProfilePhotoRsp() == null
                || contactsUser.getProfilePhotoRsp().getOutputFileInfo() == null) {
                userFileEntities.add(null);
            } else {
                UserFileEntity downloadFileInfo = new UserFileEntity();
                // Contact avatars are named with the INTERFACE_CONTACT scheme, and
                // queryUserImageType picks whether the original, the thumbnail or both get paths.
                updateDownloadFileInfo(context, contactsUser.getProfilePhotoRsp(), downloadFileInfo, INTERFACE_CONTACT,
                    queryUserImageType);
                Log.d(TAG, "localUserInfoQuery downloadFileInfo:" + downloadFileInfo);
                userFileEntities.add(downloadFileInfo);
            }
        }
    }

    private static int buildUserFileEntities(Context context, List<UserFileEntity> userFileEntities,
        List<ProfilePhotoRsp> outputFileInfoEntities, int downloadType) {
        // Adds one entry per ProfilePhotoRsp, with null for missing ones, and returns the weight
        // total for the entries present at index 0 and 1. For example, a photo with a null
        // background gives 1, and both give 3. Entries after index 1, as in emoticon lists, add 0.
        if ((outputFileInfoEntities == null) || (userFileEntities == null)) {
            return 0;
        }
        int downCount = 0;
        int size = outputFileInfoEntities.size();
        for (int i = 0; i < size; i++) {
            ProfilePhotoRsp outputFileInfoEntity = outputFileInfoEntities.get(i);
            if (outputFileInfoEntity == null) {
                userFileEntities.add(null);
            } else {
                // The first entry is the profile photo, the second the background image
                int req = 0;
                if (i == 0) {
                    req = TYPEPROFILEPHOTO;
                } else if (i == 1) {
                    req = TYPEBACKGROUND;
                }
                downCount = downCount + req;
                UserFileEntity downloadFileInfo = new UserFileEntity();
                // queryUserImageType 0 is passed here, so both the original and any thumbnail get
                // local paths.
                updateDownloadFileInfo(context, outputFileInfoEntity, downloadFileInfo, downloadType, 0);
                userFileEntities.add(downloadFileInfo);
            }
        }
        return downCount;
    }

    private static void updateDownloadFileInfo(Context context, ProfilePhotoRsp photoRsp,
        UserFileEntity downloadFileInfo, int downloadType, int queryUserImageType) {
        // Fills a download entity from the server's output info. Without a URL the entity is left
        // empty and gets no path.
        if ((photoRsp == null) || (downloadFileInfo == null)) {
            return;
        }
        OutputFileInfoEntity outputFileInfo = photoRsp.getOutputFileInfo();
        if ((outputFileInfo == null) || TextUtils.isEmpty(outputFileInfo.getUrl())) {
            return;
        }
        // The response's own key is used when not null, otherwise the key inside the output info.
        // The thumbnail entity gets the same key.
        String useAES = photoRsp.getAesKey() != null ? photoRsp.getAesKey() : outputFileInfo.getAesKey();

        downloadFileInfo.setFileUrl(outputFileInfo.getUrl());
        downloadFileInfo.setAesKey(useAES);
        downloadFileInfo.setOutputFileInfo(outputFileInfo);

        if ((outputFileInfo.getThumbOutputFile() != null) && !TextUtils.isEmpty(
            outputFileInfo.getThumbOutputFile().getUrl())) {
            UserFileEntity thumbFileEntity = new UserFileEntity();
            thumbFileEntity.setOutputFileInfo(outputFileInfo.getThumbOutputFile());
            thumbFileEntity.setFileUrl(outputFileInfo.getThumbOutputFile().getUrl());
            thumbFileEntity.setAesKey(useAES);
            downloadFileInfo.setThumbFile(thumbFileEntity);
        }
        setDownloadFilePath(context, downloadFileInfo, downloadType, queryUserImageType);
    }

    /**
     * Scales the source image, encrypts the result with the same key as the source, and attaches
     * it to sendFileInfo as its thumbnail. Nothing is attached when the image cannot be scaled.
     */
    private static String createThumbFile(UserFileEntity sendFileInfo) {
        Log.d(TAG, "createThumbFile");
        String srcFilePath = sendFileInfo.getFilePath();
        srcFilePath = getThumbFilePath(srcFilePath, srcFilePath);
        // getThumbFilePath returns its input path when no bitmap could be made. An unchanged path
        // therefore means there is no thumbnail to attach.
        if (TextUtils.equals(srcFilePath, sendFileInfo.getFilePath())) {
            return srcFilePath;
        }
        UserFileEntity thumbFile = new UserFileEntity();
        thumbFile.setFilePath(srcFilePath);
        // Using the source's key lets the single key stored in the profile request cover both
        // files.
        thumbFile.setAesKey(sendFileInfo.getAesKey());
        final String dstPathStr = FileUtils.createCryptFilePath(sContext);
        if (AesUtils.encryptFile(thumbFile.getFilePath(), dstPathStr, thumbFile.getAesKey())) {
            thumbFile.setEncryptFilePath(dstPathStr);
        }
        sendFileInfo.setThumbFile(thumbFile);
        return srcFilePath;
    }

    static void deleteThumbFile(UserFileEntity userFileEntity) {
        // Deletes the plain thumbnail made by createThumbFile; the encrypted thumbnail copy is not
        // touched here.
        if ((userFileEntity == null) || (userFileEntity.getThumbFile() == null)) {
            return;
        }
        FileUtils.delete(userFileEntity.getThumbFile().getFilePath());
    }

    private static void setDownloadFilePath(Context context, UserFileEntity downloadFileInfo, int downloadType,
        int queryUserImageType) {
        // Sets local paths under root/userCache/. If the URL is empty or the folder cannot be
        // created, no path is set.
        if ((context == null) || (downloadFileInfo == null) || TextUtils.isEmpty(downloadFileInfo.getFileUrl())) {
            Log.e(TAG, "file URL is empty.");
            return;
        }
        final String dirPath = FileUtils.getRootDirWithUserId(context) + File.separator + EMOTICON_CACHE_FOLDER
            + File.separator;

        if (!CommonUtils.safeCreateFileDir(dirPath)) {
            Log.e(TAG, "setDownloadFilePath make directory fail");
            return;
        }
        setFilePathWithQueryType(downloadType, queryUserImageType, dirPath, downloadFileInfo);
    }

    private static void setFilePathWithQueryType(int downloadType, int queryUserImageType, String dirPath,
        UserFileEntity downloadFileInfo) {
        // queryUserImageType 2 sets a path on the thumbnail only, 1 on the original only, and any
        // other value on both.
        switch (queryUserImageType) {
            case 2:
                if (downloadFileInfo.getThumbFile() != null) {
                    Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_THUMBNAIL_IMAGE");
                    setFilePathWithPath(downloadType, false, dirPath, downloadFileInfo.getThumbFile());
                }
                break;
            case 1:
                Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_INITIAL_IMAGE");
                setFilePathWithPath(downloadType, true, dirPath, downloadFileInfo);
                break;
            default:
                Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_ALL_IMAGE");
                setFilePathWithPath(downloadType, true, dirPath, downloadFileInfo);
                if (downloadFileInfo.getThumbFile() != null) {
                    setFilePathWithPath(downloadType, false, dirPath, downloadFileInfo.getThumbFile());
                }
                break;
        }
    }

    private static void setFilePathWithPath(int downloadType, boolean isOriginIamge, String dirPath,
        UserFileEntity downloadFileInfo) {
        // Entities without an output URL keep a null path.
        if ((downloadFileInfo == null) || TextUtils.isEmpty(dirPath) || (downloadFileInfo.getOutputFileInfo() == null)
            || TextUtils.isEmpty(downloadFileInfo.getOutputFileInfo().getUrl())) {
            return;
        }
        downloadFileInfo.setFilePath(getFilePathByInterfaceId(downloadType, isOriginIamge, dirPath, downloadFileInfo));
    }

    private static String getFilePathByInterfaceId(int downloadType, boolean isOriginIamge, String dirPath,
        UserFileEntity downloadFileInfo) {
        // Local-user and contact images are named by media id plus a suffix; for example, dir
        // /r/userCache/ and id m1 give /r/userCache/m1_origind or /r/userCache/m1_thumbd. An
        // emoticon reuses a stored file with content found by its media id, and otherwise gets a
        // new path in the emot folder.
        String filePath = null;
        String mediaId = "";
        if (downloadFileInfo.getOutputFileInfo() != null) {
            mediaId = downloadFileInfo.getOutputFileInfo().getMediaId();
        }
        switch (downloadType) {
            case INTERFACE_LOCALUSER:
            case INTERFACE_CONTACT:
                filePath = dirPath + mediaId + (isOriginIamge ? "_origind" : "_thumbd");
                break;
            case INTERFACE_EMOTICON:
                String emoticonPath = dirPath + "emot" + File.separator;
                // If the emot folder cannot be created, the path stays null.
                if (!CommonUtils.safeCreateFileDir(emoticonPath)) {
                    Log.e(TAG, "setDownloadFilePath make emotDirectory fail");
                    return null;
                }
                filePath = UserDataBaseManager.queryEmoticonFilePathByMediaId(mediaId, isOriginIamge ? 0 : 1);
                // A stored file that has content is reused, and the entity is marked with media
                // tag 3 and status code -1.
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileHasContent(filePath)) {
                    downloadFileInfo.setMediaTag(3);
                    downloadFileInfo.setStatusCode(-1);
                } else {
                    downloadFileInfo.setMediaTag(0);
                    // A stale stored path is deleted only if it passes FileUtils.isValidName. The
                    // new path is then emot/ plus the media id.
                    if (FileUtils.isValidName(filePath)) {
                        FileUtils.delete(filePath);
                    }
                    filePath = emoticonPath + mediaId;
                }
                break;
            default:
                break;
        }
        return filePath;
    }

    private static void updaterofileResp(UserProfileResp userProfileResp, final UserImageUpdateResp data) {
        // Stores the server's output file info in the response data, creating the data object when
        // it is absent.
        if ((userProfileResp == null) || (data == null)) {
            return;
        }
        ProfileData profileRsp = userProfileResp.getData();
        if (profileRsp == null) {
            profileRsp = new ProfileData();
        }
        profileRsp.setOutputFileInfo(data.getOutputFileInfo());
        userProfileResp.setData(profileRsp);
    }

    private static void updateMoreSdkUserInfo(SdkUserInfo sdkUserInfo, SdkUserProfileEntity profileEntity) {
        // Copies the two recommendation flags from the profile entity.
        sdkUserInfo.setRcmdMeToContacts(profileEntity.getRcmdMeToContacts());
        sdkUserInfo.setRcmdContactsToMe(profileEntity.getRcmdContactsToMe());
    }

    private static void updateSdkUserInfo(Integer uploadStatus, UserImageUpdateResp updateResp,
        SdkUserProfileEntity sdkUserProfileEntity, String aesKey) {
        // Merges the profile entity's fields into its SdkUserInfo, creating one when absent, and
        // writes it back. For an image, the request entry carries the upload status, media ids and
        // key; for a status, the entry is built from the status fields. uploadStatus, updateResp
        // and aesKey are null on the path without upload.
        if (sdkUserProfileEntity == null) {
            return;
        }
        SdkUserInfo sdkUserInfo = sdkUserProfileEntity.getUserInfoObj();
        if (sdkUserInfo == null) {
            sdkUserInfo = new SdkUserInfo();
        }
        sdkUserInfo.setBirthday(sdkUserProfileEntity.getBirthday());
        sdkUserInfo.setGender(sdkUserProfileEntity.getGender());
        sdkUserInfo.setNickName(sdkUserProfileEntity.getNickName());
        sdkUserInfo.setPersonalSignature(sdkUserProfileEntity.getPersonalSignature());
        if (sdkUserProfileEntity.getImageType() != null) {
            switch (sdkUserProfileEntity.getImageType()) {
                case IMGTYPE_PROFILE:
                    SdkProfilePhotoReq userPhotoReq = new SdkProfilePhotoReq();
                    updateProfilePhotoReq(userPhotoReq, updateResp, aesKey, uploadStatus);
                    sdkUserInfo.setProfilePhotoReq(userPhotoReq);
                    break;
                case IMGTYPE_BACKGROUND:
                    SdkProfilePhotoReq imageReq = new SdkProfilePhotoReq();
                    updateProfilePhotoReq(imageReq, updateResp, aesKey, uploadStatus);
                    sdkUserInfo.setBackgroundImageReq(imageReq);
                    break;
                case IMGTYPE_STATUS:
                    UserStatus userStatus = new UserStatus();
                    userStatus.setDuration(sdkUserProfileEntity.getDuration());
                    userStatus.setIconId(sdkUserProfileEntity.getIconId());
                    userStatus.setStartTime(sdkUserProfileEntity.getStartTime());
                    userStatus.setStatusDescription(sdkUserProfileEntity.getStatusDescription());
                    sdkUserInfo.setStatus(userStatus);
                    break;
                default:
                    break;
            }
        }
        sdkUserInfo.setAskBeforeAddToGroup(sdkUserProfileEntity.getAskBeforeAddToGroup());
        sdkUserInfo.setRequireReadAck(sdkUserProfileEntity.getRequireReadAck());
        // A new diffusion object is created on each call, replacing any existing one.
        SdkDiffusion sdkDiffusion = new SdkDiffusion();
        sdkDiffusion.setIsDiffusion(sdkUserProfileEntity.getIsDiffusion());
        sdkDiffusion.setEventContent(sdkUserProfileEntity.getEventContent());
        sdkUserInfo.setDiffusion(sdkDiffusion);
        // comId comes from SharedPreferencesUtils, not from the caller.
        sdkUserInfo.setFromComId(SharedPreferencesUtils.getComId());
        sdkUserInfo.setRedPacket(sdkUserProfileEntity.getRedPacket());
        sdkUserInfo.setNotReceiveStrangerMsg(sdkUserProfileEntity.getNotReceiveStrangerMsg());
        updateMoreSdkUserInfo(sdkUserInfo, sdkUserProfileEntity);
        sdkUserProfileEntity.setUserInfoObj(sdkUserInfo);
    }

    private static void updateProfilePhotoReq(SdkProfilePhotoReq userPhotoReq, UserImageUpdateResp updateResp,
        String aesKey, Integer uploadStatus) {
        // Sets the media tag whenever the request object exists. Media ids and the key are added
        // only when the server reply has output info, and a non-empty local key takes priority
        // over the reply's key.
        if (userPhotoReq != null) {
            userPhotoReq.setMediaTag(uploadStatus);
            if ((updateResp != null) && (updateResp.getOutputFileInfo() != null)) {
                MediaIdEntity mediaIdEntity = new MediaIdEntity();
                mediaIdEntity.setOriginId(updateResp.getOutputFileInfo().getMediaId());
                OutputFileInfoEntity thumbOutputFile = updateResp.getOutputFileInfo().getThumbOutputFile();
                mediaIdEntity.setThumbId(thumbOutputFile != null ? thumbOutputFile.getMediaId() : null);
                userPhotoReq.setMediaId(mediaIdEntity);
                userPhotoReq.setAesKey(TextUtils.isEmpty(aesKey)
                    ? updateResp.getOutputFileInfo().getAesKey() : aesKey);
            }
        }
    }

    private static String getThumbFilePath(String thumbFilePath, String sourceFilePath) {
        // Scales the source image to THUMB_PICTURE_MIN_SIZE and saves it through
        // MediaUtils.saveBitmap, returning the path that call reports. If no bitmap is made, the
        // given thumbFilePath is returned unchanged.
        Log.d(TAG, "getThumbFilePath");
        String savePath = thumbFilePath;
        Bitmap srcBitMap = CaptureUtils.getScaledBitmap(sourceFilePath, THUMB_PICTURE_MIN_SIZE);
        if (srcBitMap != null) {
            savePath = MediaUtils.saveBitmap(sContext, srcBitMap, 0, thumbFilePath, 0);
        }
        return savePath;
    }

    /**
     * Completes a local-user query and can download the profile photo and background image first.
     */
    private static class GetUserCallback implements IRequestCallback<LocalUserInfoResp> {
        private Context context;
        private IRequestCallback<LocalUserInfoResp> callback;
        private int downloadType;
        private boolean isAvatarDownload;
        private SdkLocalUserInfoQuery sdkLocalUserInfoQuery;

        GetUserCallback(boolean isAvatarDownload, Context context, IRequestCallback<LocalUserInfoResp> callback,
            int downloadType, SdkLocalUserInfoQuery sdkLocalUserInfoQuery) {
            this.context = context;
            this.callback = callback;
            this.downloadType = downloadType;
            this.isAvatarDownload = isAvatarDownload;
            this.sdkLocalUserInfoQuery = sdkLocalUserInfoQuery;
        }

        @Override
        public void onRequestFailure(int requestCode, String data) {
            Log.d(TAG, "GetUserCallback onRequestFailure data is " + data);
            requestFailure(callback, requestCode, data);
        }

        @Override
        public void onRequestSuccess(int requestCode, LocalUserInfoResp data) {
            Log.i(TAG, "GetUserCallback onRequestSuccess");
            // A null reply is treated as a failure. Without avatar download, the caller gets the
            // reply after filterDownloadStatus.
            if (data == null) {
                onRequestFailure(requestCode, "null data response from server!");
                return;
            }
            if (!isAvatarDownload) {
                Log.i(TAG, "GetUserCallback, no need download avatar.");
                requestSuccess(callback, requestCode, data.filterDownloadStatus());
                return;
            }

            // Index 0 is the profile photo and index 1 the background; buildUserFileEntities
            // weights the entries by this position.
            List<ProfilePhotoRsp> outputFileInfoEntities = new ArrayList<>();
            outputFileInfoEntities.add(data.getProfilePhotoRsp());
            outputFileInfoEntities.add(data.getBackgroundImageRsp());
            List<UserFileEntity> userFileEntities = new ArrayList<>();
            final UserFileReceiverParams downloadParams = new UserFileReceiverParams();
            // type is 1, 2 or 3 for profile only, background only or both, and 0 when neither is
            // present.
            final int type =
                buildUserFileEntities(context, userFileEntities, outputFileInfoEntities, INTERFACE_LOCALUSER);
            downloadParams.setUserOutputData(data);
            Log.d(TAG, "handleDownloadFile GetUserCallback:" + downloadParams.getUserOutputData());
            downloadParams.setDownloadFileList(userFileEntities);
            downloadParams.setCallback(new UserFileReceiverCallback() {
                @Override
                public void onRequestSuccess(UserOutputData userOutputData) {
                    // Only a LocalUserInfoResp result is passed on.
                    if (userOutputData instanceof LocalUserInfoResp) {
                        LocalUserInfoResp outputData = ((LocalUserInfoResp) userOutputData).filterDownloadStatus();
                        if (outputData != null) {
                            Log.d(TAG, "GetUserCallback onRequestSuccess, ProfilePhotoRsp: "
                                + outputData.getProfilePhotoRsp());
                        }
                        // 3: both the profile photo and the background image were requested
                        if (type == 3) {
                            requestSuccess(callback, requestCode, outputData);
                            Log.i(TAG, "handleDownloadFile onRequestSuccess TYPE_PROFILEPHOTO_BACKGROUND");
                        } else {
                            // With one image requested, success requires that image's media tag to
                            // be 1 after the download; otherwise the caller gets "download fail
                            // output". For example, type 1 with a profile tag of 1 succeeds.
                            ProfilePhotoRsp profileLocal = outputData.getProfilePhotoRsp();
                            ProfilePhotoRsp backgroundLoacl = outputData.getBackgroundImageRsp();
                            if ((type == TYPEPROFILEPHOTO) && profileLocal != null
                                && profileLocal.getMediaTag() == 1) {
                                requestSuccess(callback, requestCode, outputData);
                                Log.i(TAG, "handleDownloadFile onRequestSuccess TYPEPROFILEPHOTO");
                                return;
                            }
                            if ((type == TYPEBACKGROUND) && backgroundLoacl != null
                                && backgroundLoacl.getMediaTag() == 1) {
                                requestSuccess(callback, requestCode, outputData);
                                Log.i(TAG, "handleDownloadFile onRequestSuccess TYPEBACKGROUND");
                                return;
                            }
                            requestFailure(callback, requestCode, "download fail output");
                        }
                    }
                }

                @Override
                public void onProcessProgress(long fileSize, long alreadyDownSize, int type) {
                }
            });
            Log.d(TAG, "localUserInfoQuery downloadFileInfo:" + downloadParams);
            // The what value is downloadType, which queryLocalUserInfo sets to 0.
            sUserReceiverHandler.obtainMessage(downloadType, downloadParams).sendToTarget();
        }
    }

    /**
     * Completes a contacts query and can download contact avatars before answering.
     */
    private static class GetGroupUserCallback implements IRequestCallback<ContactsUserInfoResp> {
        private Context context;
        private IRequestCallback<ContactsUserInfoResp> callback;
        private int downloadType;
        private boolean isAvatarDownload;
        private int queryType;

        GetGroupUserCallback(boolean isAvatarDownload, int queryType, Context context,
            IRequestCallback<ContactsUserInfoResp> callback, int downloadType) {
            this.context = context;
            this.callback = callback;
            this.downloadType = downloadType;
            this.isAvatarDownload = isAvatarDownload;
            this.queryType = queryType;
        }

        @Override
        public void onRequestFailure(int requestCode, String data) {
            Log.d(TAG, "GetGroupUserCallback onRequestFailure data is " + data);
            requestFailure(callback, requestCode, data);
        }

        @Override
        public void onRequestSuccess(int requestCode, ContactsUserInfoResp data) {
            Log.i(TAG, "GetGroupUserCallback onRequestSuccess");
            if (data == null) {
                onRequestFailure(requestCode, "null data response from server!");
                return;
            }
            if (!isAvatarDownload) {
                requestSuccess(callback, requestCode, data.filterDownloadStatus());
                return;
            }
            final UserFileReceiverParams downloadParams = new UserFileReceiverParams();
            List<ContactsUser> contactsUserRspList = data.getContactsUserRspList();
            Log.d(TAG, "handleDownloadFile contactsUserRspList = " + contactsUserRspList);
            // No contacts in the reply means nothing to download, so the filtered reply is
            // returned at once.
            if ((contactsUserRspList == null) || (contactsUserRspList.size() <= 0)) {
                Log.i(TAG, "GetGroupUserCallback contactsUserRspList is null or size is 0.");
                requestSuccess(callback, requestCode, data.filterDownloadStatus());
                return;
            }
            List<UserFileEntity> userFileEntities = new ArrayList<>();
            buildUserFileEntities(context, queryType, userFileEntities, contactsUserRspList);
            Log.d(TAG, "handleDownloadFile userFileEntities = " + userFileEntities);
            downloadParams.setDownloadFileList(userFileEntities);
            downloadParams.setUserOutputData(data);
            Log.d(TAG, "handleDownloadFile GetGroupUserCallback = " + downloadParams.getUserOutputData());
            downloadParams.setCallback(new UserFileReceiverCallback() {
                @Override
                public void onRequestSuccess(UserOutputData userOutputData) {
                    Log.i(TAG, "UserFileReceiverCallback onRequestSuccess.");
                    if (userOutputData instanceof ContactsUserInfoResp) {
                        requestSuccess(callback, requestCode,
                            ((ContactsUserInfoResp) userOutputData).filterDownloadStatus());
                    }
                }

                @Override
                public void onProcessProgress(long fileSize, long alreadyDownSize, int type) {
                }
            });
            // The download side also receives queryType, matching the paths set in
            // buildUserFileEntities.
            downloadParams.setQueryUserImageType(queryType);
            sUserReceiverHandler.obtainMessage(downloadType, downloadParams).sendToTarget();
        }
    }

    /**
     * Completes an emoticon query. With download on, it fetches each emoticon and records the
     * finished ones in the local emoticon table.
     */
    private static class QueryEmoticonCallback implements IRequestCallback<CustomEmoticonQueryResp> {
        private Context context;
        private IRequestCallback<CustomEmoticonQueryResp> callback;
        private int downloadType;
        private boolean isAvatarDownload;
        private SdkCustomEmoticonQueryReq emoticonReq;

        QueryEmoticonCallback(boolean isAvatarDownload, Context context, int downloadType,
            IRequestCallback<CustomEmoticonQueryResp> callback, SdkCustomEmoticonQueryReq emoticonReq) {
            this.context = context;
            this.callback = callback;
            this.downloadType = downloadType;
            this.isAvatarDownload = isAvatarDownload;
            this.emoticonReq = emoticonReq;
        }

        @Override
        public void onRequestFailure(int requestCode, String data) {
            Log.d(TAG, "QueryEmoticonCallback onRequestFailure data is " + data);
            requestFailure(callback, requestCode, data);
        }

        @Override
        public void onRequestSuccess(int requestCode, CustomEmoticonQueryResp data) {
            Log.i(TAG, "QueryEmoticonCallback onRequestSuccess");
            if (data == null) {
                onRequestFailure(requestCode, "null data response from server!");
                return;
            }
            if (!isAvatarDownload) {
                requestSuccess(callback, requestCode, data);
                return;
            }
            List<ProfilePhotoRsp> outputFileInfoEntities = data.getCustomEmoticonList();
            // An empty list needs no download, so the reply goes back unchanged.
            if ((outputFileInfoEntities == null) || (outputFileInfoEntities.size() <= 0)) {
                requestSuccess(callback, requestCode, data);
            } else {
                Log.i(TAG, "QueryEmoticonCallback onRequestSuccess, emot resp size : "
                    + outputFileInfoEntities.size());
                UserFileReceiverParams downloadParams = getDownloadParam(outputFileInfoEntities, data, requestCode);
                sUserReceiverHandler.obtainMessage(downloadType, downloadParams).sendToTarget();
            }
        }

        private UserFileReceiverParams getDownloadParam(List<ProfilePhotoRsp> outputFileInfoEntities,
            CustomEmoticonQueryResp data, final int requestCode) {
            // Builds the download job. Its callback walks the downloaded list by index and relies
            // on userFileEntities keeping one entry, possibly null, for each emoticon.
            final UserFileReceiverParams downloadParams = new UserFileReceiverParams();
            Log.d(TAG, "handleDownloadFile outputFileInfoEntities = " + outputFileInfoEntities);
            final List<UserFileEntity> userFileEntities = new ArrayList<>();
            buildUserFileEntities(context, userFileEntities, outputFileInfoEntities, INTERFACE_EMOTICON);
            Log.d(TAG, "handleDownloadFile userFileEntities = " + userFileEntities);
            downloadParams.setDownloadFileList(userFileEntities);
            downloadParams.setUserOutputData(data);
            Log.d(TAG, "handleDownloadFile QueryEmoticonCallback");
            downloadParams.setCallback(new UserFileReceiverCallback() {
                @Override
                public void onRequestSuccess(UserOutputData userOutputData) {
                    Log.i(TAG, "QueryEmoticonCallback, downloadrParams onRequestSuccess");
                    if (userOutputData instanceof CustomEmoticonQueryResp) {
                        CustomEmoticonQueryResp outputData = (CustomEmoticonQueryResp) userOutputData;
                        List<ProfilePhotoRsp> customEmoticonList = outputData.getCustomEmoticonList();
                        int down = customEmoticonList != null ? customEmoticonList.size() : 0;
                        Log.i(TAG, "downloadrParams onRequestSuccess, emot down size : " + down);
                        int count = 0;
                        for (int index = 0; index < down; index++) {
                            UserFileEntity userFileEntity = userFileEntities.get(index);
                            ProfilePhotoRsp profilePhotoRsp = customEmoticonList.get(index);
                            // Only entries with media tag 1 after the download are inserted. Each
                            // is inserted on its own, so count sums the rows actually added.
                            if ((profilePhotoRsp != null)
                                && (profilePhotoRsp.getMediaTag() == 1)) {
                                Collection<UserDataBaseManager.EmotQueryData> list = new ArrayList<>();
                                UserDataBaseManager.EmotQueryData data = new UserDataBaseManager.EmotQueryData();
                                // Missing ids or thumbnail paths are stored as null, and the
                                // account id as an empty string when there is no request.
                                String accountId = emoticonReq != null ? emoticonReq.getAccountId() : "";
                                String originId = profilePhotoRsp.getOutputFileInfo() != null
                                    ? profilePhotoRsp.getOutputFileInfo().getMediaId() : null;
                                String thumbId = profilePhotoRsp.getOutputFileInfo() != null
                                    && profilePhotoRsp.getOutputFileInfo().getThumbOutputFile() != null
                                    ? profilePhotoRsp.getOutputFileInfo().getThumbOutputFile().getMediaId() : null;
                                String filePath = profilePhotoRsp.getFilePath();
                                String thumbFilePath = userFileEntity != null && userFileEntity.getThumbFile() != null
                                    ? userFileEntity.getThumbFile().getFilePath() : null;
                                data.setAccountId(accountId);
                                data.setOriginFile(filePath);
                                data.setThumbFile(thumbFilePath);
                                data.setOriginMediaId(originId);
                                data.setThumbMediaId(thumbId);
                                data.setNativeFile(null);
                                data.setNativeThumbFile(null);
                                // The create time is the server time as a decimal string.
                                data.setCreateTime(HwMsgManager.getServerCurrentTime() + "");
                                list.add(data);
                                count += UserDataBaseManager.insertUserEmoticon(list);
                            }
                        }
                        Log.i(TAG, "downloadrParams onRequestSuccess, emot insertDB size : " + count);
                        requestSuccess(callback, requestCode, outputData);
                    }
                }

                @Override
                public void onProcessProgress(long fileSize, long alreadyDownSize, int type) {
                }
            });
            return downloadParams;
        }
    }

    /**
     * Last step of a profile update. It adds the photo and background versions from the notify
     * reply to userProfileResp and completes the caller.
     */
    private static class UserInfoNotifyCallback implements IRequestCallback<UserInfoNotifyResp> {
        final IRequestCallback<UserProfileResp> callback;

        final UserProfileResp userProfileResp;

        UserInfoNotifyCallback(IRequestCallback<UserProfileResp> callback, UserProfileResp userProfileResp) {
            this.callback = callback;
            this.userProfileResp = userProfileResp;
        }

        @Override
        public void onRequestSuccess(int requestCode, UserInfoNotifyResp data) {
            Log.d(TAG, "requestUserInfoNotify onRequestSuccess");
            ProfileData profileRsp = userProfileResp.getData();
            if (profileRsp == null) {
                profileRsp = new ProfileData();
            }
            // A null reply still counts as success; the versions are simply not set.
            if (data != null) {
                profileRsp.setProfilePhotoVersion(data.getProfilePhotoVersion());
                profileRsp.setBackgroundImageVersion(data.getBackgroundImageVersion());
            }
            userProfileResp.setData(profileRsp);
            requestSuccess(callback, requestCode, userProfileResp);
        }

        @Override
        public void onRequestFailure(int requestCode, String data) {
            Log.d(TAG, "requestUserInfoNotify onRequestFailure");
            requestFailure(callback, requestCode, data);
        }
    }

    /**
     * Final callback of the emoticon add chain. It holds the add request, the caller's callback,
     * the response and the sent file, and passes failures on to the caller.
     */
    private static class CustomEmoticonAddCallback implements IRequestCallback<CustomEmoticonResp> {
        SdkCustomEmoticonAddReq sdkUserEmotEntity;

        IRequestCallback<CustomEmoticonAddResp> callback;

        CustomEmoticonAddResp emoticonAddResp;

        UserFileEntity sendFileInfo;

        CustomEmoticonAddCallback(SdkCustomEmoticonAddReq sdkUserEmotEntity,
            IRequestCallback<CustomEmoticonAddResp> callback, CustomEmoticonAddResp emoticonAddResp,
            UserFileEntity sendFileInfo) {
            this.sdkUserEmotEntity = sdkUserEmotEntity;
            this.callback = callback;
            this.emoticonAddResp = emoticonAddResp;
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onRequestSuccess(int requestCode, CustomEmoticonResp data) {
            Log.i(TAG, "CustomEmoticonAddCallback onRequestSuccess");
        }

        @Override
        public void onRequestFailure(int requestCode, String data) {
            Log.d(TAG, "userEmoticonAdd onRequestFailure");
            requestFailure(callback, requestCode, data);
        }
    }

    /**
     * Reports resource downloads to the caller. Progress and completion both go through
     * requestSuccess with the same list, so the caller's success callback can fire several times.
     */
    private static class DownloadUserResourceFileCallback implements UserFileReceiverCallback {
        private IRequestCallback<List<DownloadUserResourceFileResp>> callback;

        private int statusCode;

        private List<DownloadUserResourceFileResp> resultList;

        DownloadUserResourceFileCallback(IRequestCallback<List<DownloadUserResourceFileResp>> callback, int statusCode,
            List<DownloadUserResourceFileResp> resultList) {
            this.callback = callback;
            this.statusCode = statusCode;
            this.resultList = resultList;
        }

        @Override
        public void onProcessProgress(long fileSize, long downSize, int fileIndex) {
            // fileIndex indexes resultList. The entry is marked unfinished with the sizes so far,
            // and the whole list is sent.
            resultList.get(fileIndex).setFinished(false);
            resultList.get(fileIndex).setFileSize(fileSize);
            resultList.get(fileIndex).setDownloadSize(downSize);
            requestSuccess(callback, statusCode, resultList);
        }

        @Override
        public void onRequestSuccess(UserOutputData userOutputData) {
            Log.d(TAG, "onRequestSuccess in DownloadUserResourceFileCallback count is " + resultList.size());
            for (DownloadUserResourceFileResp userResourceFileResp : resultList) {
                // A file counts as failed when nothing was downloaded or fewer bytes than its size
                // arrived, and its local file is then deleted. With a single file this fails the
                // request. With several files the loop continues, and that entry is still flagged
                // finished.
                if (userResourceFileResp.getDownloadSize() == 0
                    || userResourceFileResp.getDownloadSize() < userResourceFileResp.getFileSize()) {
                    Log.e(TAG, "download user resource file fail");
                    FileUtils.delete(userResourceFileResp.getFilePath());
                    if (resultList.size() == 1) {
                        requestFailure(callback, JUSP_ERR, "download file fail");
                        return;
                    }
                }
                userResourceFileResp.setFinished(true);
            }
            requestSuccess(callback, statusCode, resultList);
        }
    }

    static void registerNewMsgCallback(final ICaasUserMsgCallback messageCallback) {
        // Registers a message callback with the current service. A null callback is ignored, and
        // the request result is not returned.
        if (messageCallback == null) {
            return;
        }
        new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(ICaasMsgUserService service) throws RemoteException {
                service.registerNewMsgCallback(messageCallback);
                return 0;
            }
        }.request(sUserService);
    }

    static void init(Context context, ICaasMsgUserService service) {
        // Only the first call takes effect: the class lock and the sContext check turn later calls
        // into no-ops. sContext is set last, after the service and handlers, because the request
        // methods treat a non-null sContext as ready.
        synchronized (HwUserMgrImpl.class) {
            if (sContext == null && context != null && service != null) {
                Log.i(TAG, "create HwUserApi.");
                initUserService(service);
                initHandlers(context, service);
                sContext = context;
            }
        }
    }

    private static void initHandlers(Context context, ICaasMsgUserService service) {
        // Starts four HandlerThreads, for upload, download, reply delivery and incoming messages.
        // getLooper waits until each thread's looper exists.
        HandlerThread userHandlerThread = new HandlerThread("UserUploadHandler");
        userHandlerThread.start();
        Looper userUploadLopper = userHandlerThread.getLooper();
        UserUploadHandler.init(context, userUploadLopper);
        sUserUploadHandler = UserUploadHandler.getInstance();

        HandlerThread userReceiverHandleThread = new HandlerThread("UserDownloadHandler");
        userReceiverHandleThread.start();
        Looper userReceiverlopper = userReceiverHandleThread.getLooper();
        UserDownloadHandler.init(context, userReceiverlopper);
        sUserReceiverHandler = UserDownloadHandler.getInstance();

        HandlerThread msgUserHandler = new HandlerThread("UserHandler");
        msgUserHandler.start();
        Looper msgUserLooper = msgUserHandler.getLooper();
        if (msgUserLooper != null) {
            sUserHandler = new Handler(msgUserLooper);
        } else {
            // As a fallback, the Handler is bound to the calling thread's looper.
            sUserHandler = new Handler();
        }

        HandlerThread messageHandler = new HandlerThread("MessageReceiverHandler");
        messageHandler.start();
        Looper messageHandlerLooper = messageHandler.getLooper();
        if (messageHandlerLooper != null) {
            sMessageHandler = new MessageReceiverHandler(messageHandlerLooper, context, service);
        } else {
            sMessageHandler = new MessageReceiverHandler(context, service);
        }
    }

    static int queryOfficialAccountNotify(final OfficialAccountNotifyReq officialAccountNotifyReq,
        IRequestCallback<OfficialAccountNotifyResp> callback) {
        // Also stamps comId. On invalid input it returns JUSP_ERR without calling the callback, as
        // do the official-account and binding methods below.
        if (sContext == null || officialAccountNotifyReq == null) {
            return JUSP_ERR;
        }
        officialAccountNotifyReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountNotifyReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountNotifyReq.setComId(SharedPreferencesUtils.getComId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.queryOfficialAccountNotify(officialAccountNotifyReq,
                    new SdkCallbackAdapter<OfficialAccountNotifyResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountNotifyResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountNotifyResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int queryOfficialAccounts(final AccountSearchReq accountSearchReq,
        IRequestCallback<AccountSearchResp> callback) {
        // Searches accounts. Ids are stamped from SharedPreferencesUtils, and the parcelable reply
        // is passed to the callback.
        if (sContext == null || accountSearchReq == null) {
            return JUSP_ERR;
        }
        accountSearchReq.setAccountId(SharedPreferencesUtils.getAccountId());
        accountSearchReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.queryOfficialAccounts(accountSearchReq,
                    new SdkCallbackAdapter<AccountSearchResp>(callback, sUserHandler) {
                        @Override
                        public AccountSearchResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(AccountSearchResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int queryOfficialAccountInfoById(final OfficialAccountInfoReq accountInfo,
        IRequestCallback<OfficialAccountInfoResp> callback) {
        // Fetches one official account's info through the service call queryOfficialAccountInfo.
        if ((sContext == null) || (accountInfo == null)) {
            return JUSP_ERR;
        }
        accountInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        accountInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.queryOfficialAccountInfo(accountInfo,
                    new SdkCallbackAdapter<OfficialAccountInfoResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountInfoResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountInfoResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int queryOfficialAccountMenuInfo(final OfficialAccountMenuInfoReq requestInfo,
        IRequestCallback<OfficialAccountMenuInfoResp> callback) {
        // Fetches an official account's menu through officialAccountMenuQuery after stamping ids.
        if ((sContext == null) || (requestInfo == null)) {
            Log.i(TAG, "query OfficialAccountMenuInfo err");
            return JUSP_ERR;
        }
        requestInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        requestInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());

        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.officialAccountMenuQuery(requestInfo,
                    new SdkCallbackAdapter<OfficialAccountMenuInfoResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountMenuInfoResp processBundle(int requestCode, Bundle bundle) {
                            Log.i(TAG, "OfficialAccountMenuInfo processBundle" + requestCode);
                            bundle.setClassLoader(OfficialAccountMenuInfoResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int reportViolations(final ReportEntry reportEntry, final IRequestCallback<String> callback) {
        // Sends the report entry as given, without stamping ids; invalid input fails the callback.
        if (sContext == null || reportEntry == null) {
            requestFailure(callback, JUSP_ERR, "reportViolations reportEntry is null");
            return JUSP_ERR;
        }
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.reportViolations(reportEntry, new SdkCallbackAdapter<String>(callback, sUserHandler) {
                    @Override
                    public String processBundle(int requestCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }
                });
                return 0;
            }
        }.request(sUserService);
    }

    static int queryDeviceAccountMenu(final DeviceAccountMenuReq requestInfo,
        IRequestCallback<DeviceAccountMenuQueryResp> callback) {
        // Fetches the device account menu after stamping ids; the request is logged before
        // sending.
        if ((sContext == null) || (requestInfo == null)) {
            Log.i(TAG, "query queryDeviceAccountMenu err");
            return JUSP_ERR;
        }
        requestInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        requestInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        Log.i(TAG, "queryDeviceAccountMenu requestInfo " + requestInfo);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.queryDeviceAccountMenu(requestInfo,
                    new SdkCallbackAdapter<DeviceAccountMenuQueryResp>(callback, sUserHandler) {
                        @Override
                        public DeviceAccountMenuQueryResp processBundle(int requestCode, Bundle bundle) {
                            Log.i(TAG, "queryDeviceAccountMenu processBundle" + requestCode);
                            bundle.setClassLoader(DeviceAccountMenuQueryResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int reportUploadImage(final ReportUploadFileEntity reportUploadFileEntity,
        final IRequestCallback<String> callback) {
        // Only the account id is stamped. The entity is serialised to JSON before the binder call,
        // so later changes to it do not reach the request.
        if (sContext == null || reportUploadFileEntity == null) {
            requestFailure(callback, JUSP_ERR, "reportUploadImage reportUploadFileEntity or context is null");
            return JUSP_ERR;
        }
        reportUploadFileEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        final String uploadImageInfo = GsonUtils.parseJsonString(reportUploadFileEntity);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.reportUploadImage(uploadImageInfo, new SdkCallbackAdapter<String>(callback, sUserHandler) {
                    @Override
                    public String processBundle(int requestCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }
                });
                return 0;
            }
        }.request(sUserService);
    }

    static int reportFileMergeNotify(final ReportFileMediaMergeEntry reportFileMediaMergeEntry,
        final IRequestCallback<String> callback) {
        // Follows the same pattern as reportUploadImage: the account id is stamped, then the
        // entity is serialised to JSON before the call.
        if (sContext == null || reportFileMediaMergeEntry == null) {
            requestFailure(callback, JUSP_ERR, "reportFileMergeNotify reportFileMediaMergeEntry or context is null");
            return JUSP_ERR;
        }
        reportFileMediaMergeEntry.setAccountId(SharedPreferencesUtils.getAccountId());
        final String reportFileMergeNotifyInfo = GsonUtils.parseJsonString(reportFileMediaMergeEntry);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.reportFileMergeNotify(reportFileMergeNotifyInfo,
                    new SdkCallbackAdapter<String>(callback, sUserHandler) {
                        @Override
                        public String processBundle(int requestCode, Bundle bundle) {
                            return bundle.getString("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int expressBindPhone(final ExpressBindPhoneReq expressBindPhoneReq,
        IRequestCallback<String> callback) {
        // Also stamps the device type from SharedPreferencesUtils, replacing the caller's value,
        // as the public methods below do.
        if ((sContext == null) || (expressBindPhoneReq == null)) {
            return JUSP_ERR;
        }
        expressBindPhoneReq.setAccountId(SharedPreferencesUtils.getAccountId());
        expressBindPhoneReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        expressBindPhoneReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.expressBindPhone(expressBindPhoneReq,
                    new SdkCallbackAdapter<String>(callback, sUserHandler) {
                        @Override
                        public String processBundle(int requestCode, Bundle bundle) {
                            return bundle.getString("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int queryBindPhone(final QueryBindPhoneReq queryBindPhoneReq,
        IRequestCallback<QueryBindPhoneResp> callback) {
        // Queries phone binding status; ids and device type are stamped from
        // SharedPreferencesUtils.
        if ((sContext == null) || (queryBindPhoneReq == null)) {
            return JUSP_ERR;
        }
        queryBindPhoneReq.setAccountId(SharedPreferencesUtils.getAccountId());
        queryBindPhoneReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        queryBindPhoneReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.queryBindPhone(queryBindPhoneReq,
                    new SdkCallbackAdapter<QueryBindPhoneResp>(callback, sUserHandler) {
                        @Override
                        public QueryBindPhoneResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(QueryBindPhoneResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int officialAccountBind(final OfficialAccountBindReq officialAccountBindReq,
        IRequestCallback<OfficialAccountBindResp> callback) {
        // Binds an official account; ids and device type are stamped from SharedPreferencesUtils.
        if ((sContext == null) || (officialAccountBindReq == null)) {
            return JUSP_ERR;
        }
        officialAccountBindReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountBindReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountBindReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.officialAccountBind(officialAccountBindReq,
                    new SdkCallbackAdapter<OfficialAccountBindResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountBindResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountBindResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int expressBlock(final ExpressBlockReq expressBlockReq, IRequestCallback<String> callback) {
        // Sends a block request; ids and device type are stamped from SharedPreferencesUtils, and
        // the reply is a plain string.
        if (sContext == null || expressBlockReq == null) {
            return JUSP_ERR;
        }
        expressBlockReq.setAccountId(SharedPreferencesUtils.getAccountId());
        expressBlockReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        expressBlockReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.expressBlock(expressBlockReq, new SdkCallbackAdapter<String>(callback, sUserHandler) {
                    @Override
                    public String processBundle(int requestCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }
                });
                return 0;
            }
        }.request(sUserService);
    }

    public static int officialAccountFollow(final OfficialAccountFollowReq officialAccountFollowReq,
        IRequestCallback<OfficialAccountFollowResp> callback) {
        // Follows an official account; ids and device type are stamped from
        // SharedPreferencesUtils.
        if ((sContext == null) || (officialAccountFollowReq == null)) {
            return JUSP_ERR;
        }
        officialAccountFollowReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountFollowReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountFollowReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.officialAccountFollow(officialAccountFollowReq,
                    new SdkCallbackAdapter<OfficialAccountFollowResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountFollowResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountFollowResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int officialAccountQueryBindStatus(
        final OfficialAccountQueryBindStatusReq officialAccountQueryBindStatusReq,
        IRequestCallback<OfficialAccountQueryBindStatusResp> callback) {
        // Queries an official account's bind status; ids and device type are stamped from
        // SharedPreferencesUtils.
        if ((sContext == null) || (officialAccountQueryBindStatusReq == null)) {
            return JUSP_ERR;
        }
        officialAccountQueryBindStatusReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountQueryBindStatusReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountQueryBindStatusReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.officialAccountQueryBindStatus(officialAccountQueryBindStatusReq,
                    new SdkCallbackAdapter<OfficialAccountQueryBindStatusResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountQueryBindStatusResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountQueryBindStatusResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    public static int officialAccountSearch(final OfficialAccountSearchReq officialAccountSearchReq,
        IRequestCallback<OfficialAccountSearchResp> callback) {
        // Searches official accounts; ids and device type are stamped from SharedPreferencesUtils.
        if ((sContext == null) || (officialAccountSearchReq == null)) {
            return JUSP_ERR;
        }
        officialAccountSearchReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountSearchReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountSearchReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.officialAccountSearch(officialAccountSearchReq,
                    new SdkCallbackAdapter<OfficialAccountSearchResp>(callback, sUserHandler) {
                        @Override
                        public OfficialAccountSearchResp processBundle(int requestCode, Bundle bundle) {
                            bundle.setClassLoader(OfficialAccountSearchResp.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        }.request(sUserService);
    }

    static int getExistPhoneNumber(final SdkPhoneNumberReq getInfo,
        IRequestCallback<ExistPhoneNumberResp> callback) {
        // Asks which phone numbers already exist. Invalid input fails the callback; otherwise
        // account and device ids are stamped.
        if (sContext == null || getInfo == null) {
            requestFailure(callback, JUSP_ERR,
                    "context or param" + " is invalid now");
            return JUSP_ERR;
        }
        getInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        getInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            protected int work(final ICaasMsgUserService service) throws RemoteException {
                service.getExistPhoneNumber(getInfo,
                        new SdkCallbackAdapter<ExistPhoneNumberResp>(callback, sUserHandler) {
                            @Override
                            public ExistPhoneNumberResp processBundle(int requestCode, Bundle bundle) {
                                bundle.setClassLoader(ExistPhoneNumberResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * requestFailure.
     *
     * @param <T> 模板参数
     * @param requestCode 错误码
     * @param data 失败事件
     * @param callback 请求回调
     */
    static <T> void requestFailure(IRequestCallback<T> callback, int requestCode, String data) {
        // With no callback, the failure text is only logged as an error.
        if (callback != null) {
            callback.onRequestFailure(requestCode, data);
        } else {
            Log.e(TAG, data);
        }
    }

    /**
     * requestSuccess.
     *
     * @param <T> 模板参数
     * @param requestCode 状态码
     * @param data 成功数据
     * @param callback 请求回调
     */
    static <T> void requestSuccess(IRequestCallback<T> callback, int requestCode, T data) {
        // With no callback, the data's toString output is logged instead.
        if (callback != null) {
            callback.onRequestSuccess(requestCode, data);
        } else {
            Log.i(TAG, data.toString());
        }
    }
}
