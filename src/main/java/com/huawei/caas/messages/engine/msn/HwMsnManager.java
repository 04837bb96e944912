/*
 * Wraps a remote group service for messaging groups. Each public request checks its entity and
 * returns JUSP_ERR at once if the check fails; otherwise it sends the entity through
 * SdkRequestAdapter, with an SdkCallbackAdapter that unpacks the "RESULT" entry of the reply
 * Bundle. Most replies are written to the local group database through GroupDataBaseManager before
 * being handed on toward the caller's callback, and the two list queries gather paged replies
 * until the reported group count is reached. init must run first: it stores the service and starts
 * the handler threads whose handlers are given to the callback adapters and to the image
 * downloader, and updateService later swaps the service in place. Search replies can start a group
 * image download, after which the file path and a media tag are written into the response.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.rcsmsn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.BaseResponseInfo;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.story.HiStoryHandler;
import com.huawei.caas.messages.engine.story.StoryFileReceiverHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * msn module manager
 */
public class HwMsnManager {
    /**
     * Log tag built from the class's simple name, so it follows the class if it is renamed.
     */
    private static final String TAG = HwMsnManager.class.getSimpleName();

    /**
     * Return code for a request that passed its local checks and was handed to the remote service;
     * also returned by work() in every request adapter.
     */
    private static final int JUSP_OK = 0;

    /**
     * Return code for a request rejected before any remote call, such as a null or invalid entity
     * or a null service; the caller's callback is never invoked in that case.
     */
    private static final int JUSP_ERR = 1;

    /**
     * Media tag written by setGroupImagePath when a downloaded file reports send status 0; the
     * three constants below cover statuses 100, 101 and 102.
     */
    private static final int GROUP_IMAGE_NOT_DOWN = 0;

    // 1 group image down success
    private static final int GROUP_IMAGE_DOWN_SUCCESS = 1;

    // 2 group image down fail
    private static final int GROUP_IMAGE_DOWN_FAIL = 2;

    // 3 group image down ignore
    private static final int GROUP_IMAGE_DOWN_SKIP = 3;

    /**
     * Remote service that every request and notification goes through; it stays null until init or
     * updateService assigns it, and updateService can replace it at any time.
     */
    private static ICaasGroupService sICaasGroupServiceService;

    /**
     * Handler on the "MsnImageDownloadHandler" thread; downloadGroupImagefile posts its download
     * parameters to it, and its callback later completes the search request.
     */
    private static StoryFileReceiverHandler sMsnUserInfoReceiverHandler;

    /**
     * Plain Handler on the "MsnHandler" thread, given only to the callback adapters of
     * getGroupInfo and getUserGroupInfo, so paged group-list replies are handled apart from the
     * other requests.
     */
    private static Handler sMsnHandler;

    /**
     * MessageReceiverHandler on the "MessageReceiverHandler" thread; given to the callback
     * adapters of all other requests, and asked by updateService to register the new-message
     * callback again after the service changes.
     */
    private static MessageReceiverHandler sMessageHandler;

    /**
     * Concurrent set built on a ConcurrentHashMap (initial capacity 8, load factor 0.9, one writer
     * segment), so listeners can be added, removed and iterated from different threads without
     * ConcurrentModificationException.
     */
    private static Set<IGroupEventListener> sGroupEventListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<IGroupEventListener, Boolean>(8, 0.9f, 1));

    /**
     * Every member is static, so no instance is ever needed.
     */
    private HwMsnManager() {
    }

    /**
     * init
     *
     * @param context context
     * @param service service
     * @return init result
     */
    public static int init(Context context, ICaasGroupService service) {
        // Debug log only; the checks and setup below follow in a fixed order.
        Log.d(TAG, "init");
        // Both arguments are required; on null nothing is set up and later requests still see a
        // null service.
        if (context == null || service == null) {
            Log.e(TAG, "context or service is null");
            return JUSP_ERR;
        }

        // The database is prepared before the service is stored, so replies that write to it find
        // it ready.
        GroupDataBaseManager.init(context);
        // The service is stored before MsnReceiverManager.init so both hold the same service.
        sICaasGroupServiceService = service;
        MsnReceiverManager.init(context, sICaasGroupServiceService);
        // Always true here because service was checked above; the remote init is attempted once.
        if (sICaasGroupServiceService != null) {
            try {
                // A RemoteException is only logged; init still returns JUSP_OK and the handlers
                // are still created.
                sICaasGroupServiceService.init();
            } catch (RemoteException e) {
                Log.e(TAG, "init remote exception");
            }
        }

        // Handlers are created last, so the static handler fields stay null until this point;
        // calling init again starts three new threads and replaces all three handler references.
        initHandlers(context);
        return JUSP_OK;
    }

    /**
     * Starts one HandlerThread per handler and binds each handler to that thread's looper.
     */
    private static void initHandlers(Context context) {
        HandlerThread downThread = new HandlerThread("MsnImageDownloadHandler");
        downThread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper and
        // returns null only if the thread is no longer alive.
        Looper looper = downThread.getLooper();
        if (looper != null) {
            sMsnUserInfoReceiverHandler = new StoryFileReceiverHandler(context, looper);
        } else {
            // Fallback when no looper is available; the handler is built from the context alone.
            sMsnUserInfoReceiverHandler = new StoryFileReceiverHandler(context);
        }
        HandlerThread msnThread = new HandlerThread("MsnHandler");
        msnThread.start();
        Looper msnLooper = msnThread.getLooper();
        if (msnLooper != null) {
            // Callbacks given this handler are tied to the "MsnHandler" thread.
            sMsnHandler = new Handler(msnLooper);
        } else {
            // Fallback: a Handler built without a looper binds to the calling thread's looper, and
            // Android throws if that thread has none.
            sMsnHandler = new Handler();
        }
        // Third thread, used for the message receiver handler that most request callbacks are
        // given.
        HandlerThread messageThread = new HandlerThread("MessageReceiverHandler");
        messageThread.start();
        Looper messageLooper = messageThread.getLooper();
        if (messageLooper != null) {
            // Built with the context as well as the looper, unlike the plain sMsnHandler.
            sMessageHandler = new MessageReceiverHandler(context, messageLooper);
        } else {
            // Fallback built from the context alone when the looper is null.
            sMessageHandler = new MessageReceiverHandler(context);
        }
    }

    /**
     * register new message notify callback
     *
     * @param groupMsgCallback groupMsgCallback
     */
    public static void registerNewMsgCallback(ICaasGroupMsgCallback groupMsgCallback) {
        // Passes the callback to the remote service inside the request adapter; the adapter's
        // result is discarded, so the caller gets no sign of failure.
        new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // Uses the static service field rather than the work() parameter, so it uses
                // whichever service is current when work() runs.
                sICaasGroupServiceService.registerCallback(groupMsgCallback);
                // Fixed success value; the adapter's own outcome decides nothing further here.
                return 0;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * create Group
     *
     * @param entity newGroupEntity
     * @param callBack IRequestCallback<NewGroupEntity>
     * @return createGroupResult
     */
    public static int createGroup(CreateGroupEntity entity,
                                  IRequestCallback<NewGroupEntity> callBack) {
        // A null or invalid entity is rejected locally: JUSP_ERR is returned and the remote
        // service is never contacted.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "CreateGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "createGroup: " + entity);
        // The returned int comes from SdkRequestAdapter.request; work() itself always returns
        // JUSP_OK once the remote call has been made without throwing.
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply arrives later through the callback adapter, which gets the caller's
                // callback and sMessageHandler.
                sICaasGroupServiceService.createGroup(entity,
                        new SdkCallbackAdapter<NewGroupEntity>(callBack, sMessageHandler) {
                            @Override
                            public NewGroupEntity processBundle(int resultCode, Bundle bundle) {
                                // A Bundle sent from another process needs the entity's class
                                // loader set before getParcelable can rebuild a custom Parcelable.
                                bundle.setClassLoader(NewGroupEntity.class.getClassLoader());
                                // Reads the parcelable stored under the "RESULT" key; a missing
                                // key gives null.
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, NewGroupEntity entity) {
                                // Reached with the parsed NewGroupEntity; the entity is logged in
                                // full.
                                Log.i(TAG, "createGroup onRequestSuccess: " + entity);
                                // The new group is written locally before the caller hears of it,
                                // so a callback that reads the database already sees the group.
                                GroupDataBaseManager.insertNewGroupInfoToDb(entity);
                                // Hands the entity back to the base adapter, which was given the
                                // caller's callback.
                                super.processEntity(resultCode, entity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * agree to join group
     *
     * @param entity agree request entity
     * @param callBack IRequestCallback<GetUserGroupInfoRespEntity>
     * @return agreeToJoinGroup Result
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity entity,
                                       IRequestCallback<GetUserGroupInfoRespEntity> callBack) {
        // Same local check as the other requests: invalid input returns JUSP_ERR and makes no
        // remote call.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "AgreeToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "agreeToJoinGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply is a GetUserGroupInfoRespEntity holding the joined group's info list.
                sICaasGroupServiceService.agreeToJoinGroup(entity,
                        new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callBack, sMessageHandler) {
                            @Override
                            public GetUserGroupInfoRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set so the parcelable can be rebuilt from the
                                // cross-process Bundle.
                                bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GetUserGroupInfoRespEntity returnEntity) {
                                // A missing entity or list is logged but still passed on
                                // unchanged, with nothing written to the database.
                                if (returnEntity == null || returnEntity.getGroupInfoList() == null) {
                                    Log.e(TAG, "agreeToJoinGroup error");
                                    super.processEntity(resultCode, returnEntity);
                                } else {
                                    Log.i(TAG, "agreeToJoinGroup onRequestSuccess size: "
                                            + returnEntity.getGroupInfoList().size());
                                    // Only a non-null list reaches the database; every group in it
                                    // is inserted.
                                    GroupDataBaseManager.insertGroupInfoToDb(returnEntity.getGroupInfoList());
                                    super.processEntity(resultCode, returnEntity);
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * invite to join group
     *
     * @param entity invite request entity
     * @param callBack IRequestCallback<InviteRespEntity>
     * @return inviteToJoinGroupResult
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity entity,
                                        IRequestCallback<InviteRespEntity> callBack) {
        // Rejects null or invalid invitations before any remote call.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "InviteToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "inviteToJoinGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The request entity is captured by the callback below so its group id can be used
                // when the reply arrives.
                sICaasGroupServiceService.inviteToJoinGroup(entity,
                        new SdkCallbackAdapter<InviteRespEntity>(callBack, sMessageHandler) {
                            @Override
                            public InviteRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the InviteRespEntity parcelable.
                                bundle.setClassLoader(InviteRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, InviteRespEntity returnEntity) {
                                Log.i(TAG, "inviteToJoinGroup onRequestSuccess: " + returnEntity);
                                // The reply is stored under the group id of the original request,
                                // not one taken from the reply.
                                GroupDataBaseManager.addInviteMemberToDb(returnEntity, entity.getGroupId());
                                // Passes the reply on after the database write.
                                super.processEntity(resultCode, returnEntity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * delete group Member
     *
     * @param deleteGroupMemberEntity deleteGroupMemberEntity
     * @param callBack IRequestCallback<DeleteGroupMemberRespEntity>
     * @return deleteGroupMember Result
     */
    public static int deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberEntity,
                                        IRequestCallback<DeleteGroupMemberRespEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (deleteGroupMemberEntity == null || !deleteGroupMemberEntity.isValid()) {
            Log.e(TAG, "DeleteGroupMemberEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "deleteGroupMember: " + deleteGroupMemberEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // Sends the member removal; the reply carries the result for the removed members.
                sICaasGroupServiceService.deleteGroupMember(deleteGroupMemberEntity,
                        new SdkCallbackAdapter<DeleteGroupMemberRespEntity>(callBack, sMessageHandler) {
                            @Override
                            public DeleteGroupMemberRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the DeleteGroupMemberRespEntity
                                // parcelable.
                                bundle.setClassLoader(DeleteGroupMemberRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, DeleteGroupMemberRespEntity returnEntity) {
                                Log.i(TAG, "deleteGroupMember onRequestSuccess:" + returnEntity);
                                // Removes the members from the local copy of the group named in
                                // the request entity, then forwards the reply.
                                GroupDataBaseManager.removeGroupMemberToDb(returnEntity, deleteGroupMemberEntity.getGroupId());
                                super.processEntity(resultCode, returnEntity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * invitee continue to join group
     *
     * @param entity InviteeContinueToJoinInfo
     * @param callBack IRequestCallback<String>
     * @return result
     */
    public static int inviteeContinueToJoin(InviteeContinueToJoinInfo entity,
                                            IRequestCallback<String> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "InviteeContinueToJoinInfo is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "inviteeContinueToJoin: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // This request has no processEntity override, so the parsed string goes straight
                // to the base adapter and nothing is written locally.
                sICaasGroupServiceService.inviteeContinueToJoin(entity,
                        new SdkCallbackAdapter<String>(callBack, sMessageHandler) {
                            @Override
                            public String processBundle(int resultCode, Bundle bundle) {
                                // The result is a plain string, so no class loader is needed.
                                return bundle.getString("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * quit group
     *
     * @param entity group request entity
     * @param callBack callback
     * @return result
     */
    public static int quitGroup(GroupRequestEntity entity,
                                IRequestCallback<String> callBack) {
        // Quitting also requires a valid group type; this rejection is logged at debug level,
        // unlike most of the others.
        if (entity == null || !entity.isValid() || !entity.isGroupTypeValid()) {
            Log.d(TAG, "quitGroup groupRequestEntity is invalid or groupType is inValid");
            return JUSP_ERR;
        }
        Log.i(TAG, "quitGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply string is checked below before any local change is made.
                sICaasGroupServiceService.quitGroup(entity,
                        new SdkCallbackAdapter<String>(callBack, sMessageHandler) {
                            @Override
                            public String processBundle(int resultCode, Bundle bundle) {
                                // Plain string result read from the "RESULT" key.
                                return bundle.getString("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, String string) {
                                Log.i(TAG, "quitGroup onRequestSuccess");
                                // The reply string is parsed as JSON into BaseResponseInfo; a null
                                // string or unparsable text is expected to give null here.
                                BaseResponseInfo quitResponseInfo = GsonUtils.parseObject(string, BaseResponseInfo.class);
                                // Only a parsed and successful reply disables the group locally
                                // and continues through the base adapter.
                                if (quitResponseInfo != null && quitResponseInfo.isSuccessful()) {
                                    GroupDataBaseManager.setGroupStatusToDisable(entity.getGroupId());
                                    super.processEntity(resultCode, string);
                                } else {
                                    Log.e(TAG, "quitResponseInfo is null return");
                                    if (callBack != null) {
                                        // Otherwise the caller gets onRequestFailure with the raw
                                        // reply string, called directly from here rather than
                                        // through the base adapter.
                                        callBack.onRequestFailure(resultCode, string);
                                    }
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * dismiss group
     *
     * @param entity GroupRequestEntity
     * @param callBack IRequestCallback<String>
     * @return dismissGroup Result
     */
    public static int dismissGroup(GroupRequestEntity entity, IRequestCallback<String> callBack) {
        // Unlike quitGroup, no group-type check is made before dismissing.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "GroupRequestEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "dismissGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // Reply handling matches quitGroup: parse, and on success mark the group disabled.
                sICaasGroupServiceService.dismissGroup(entity,
                        new SdkCallbackAdapter<String>(callBack, sMessageHandler) {
                            @Override
                            public String processBundle(int resultCode, Bundle bundle) {
                                return bundle.getString("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, String string) {
                                Log.i(TAG, "dismissGroup onRequestSuccess");
                                // The JSON reply decides success; the transport result code alone
                                // is not enough.
                                BaseResponseInfo dismissResponseInfo = GsonUtils.parseObject(string, BaseResponseInfo.class);
                                if (dismissResponseInfo != null && dismissResponseInfo.isSuccessful()) {
                                    // The group is marked disabled locally before the caller is
                                    // told of success.
                                    GroupDataBaseManager.setGroupStatusToDisable(entity.getGroupId());
                                    super.processEntity(resultCode, string);
                                } else {
                                    Log.e(TAG, "dismissResponseInfo is null return");
                                    if (callBack != null) {
                                        // Failure is reported with the raw reply so the caller can
                                        // inspect it.
                                        callBack.onRequestFailure(resultCode, string);
                                    }
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * update group info
     *
     * @param entity UpdateGroupInfoEntity
     * @param callBack IRequestCallback<GroupVersionEntity>
     * @return updateGroupInfoResult
     */
    public static int updateGroupInfo(UpdateGroupInfoEntity entity, IRequestCallback<GroupVersionEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "UpdateGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "updateGroupInfo: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply is the group version held by the server after the update.
                sICaasGroupServiceService.updateGroupInfo(entity,
                        new SdkCallbackAdapter<GroupVersionEntity>(callBack, sMessageHandler) {
                            @Override
                            public GroupVersionEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the GroupVersionEntity parcelable.
                                bundle.setClassLoader(GroupVersionEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GroupVersionEntity groupVersionEntity) {
                                // Logs the server-side version before it is stored.
                                Log.i(TAG, "updateGroupInfo onRequestSuccess, group cloud version : "
                                        + groupVersionEntity.getGroupVersion());
                                // Writes the requested changes together with the returned version,
                                // so the local record follows the server's version.
                                GroupDataBaseManager.updateGroupInfoToDb(entity, groupVersionEntity);
                                super.processEntity(resultCode, groupVersionEntity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * update service
     *
     * @param service service
     * @return updateResult
     */
    public static int updateService(ICaasGroupService service) {
        // A null service leaves the current one in place and returns JUSP_ERR.
        if (service == null) {
            Log.e(TAG, "service is null when update");
            return JUSP_ERR;
        }
        // Replaces the shared service, so later requests and the adapters created from now on use
        // the new binding.
        sICaasGroupServiceService = service;
        try {
            // The new service is initialised as in init; a RemoteException is logged and the
            // update still goes on.
            sICaasGroupServiceService.init();
        } catch (RemoteException e) {
            Log.e(TAG, "init remote exception");
        }

        // Null only when init never ran; then there is no handler to register the message callback
        // with.
        if (sMessageHandler != null) {
            // Registers the new-message callback again so the new service delivers messages too.
            sMessageHandler.registerNewMsgCallback();
        }

        // Keeps the receiver manager on the same service as this class.
        MsnReceiverManager.updateService(service);
        return JUSP_OK;
    }

    /**
     * get group info
     *
     * @param entity group request entity
     * @param callBack IRequestCallback<GetUserGroupInfoRespEntity>
     * @return getGroupInfo
     */
    public static int getGroupInfo(GetGroupInfoEntity entity,
                                   IRequestCallback<GetUserGroupInfoRespEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "GetGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "getGroupInfo: " + entity);
        // Accumulator made per call and captured by the callback; the pages of this one request
        // are gathered into it.
        GetUserGroupInfoRespEntity returnEntity = new GetUserGroupInfoRespEntity();
        // Starts with an empty list so the first page can be added to it directly.
        returnEntity.setGroupInfoList(new ArrayList<>());
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // This request and getUserGroupInfo are the only ones whose callback adapter gets
                // sMsnHandler instead of sMessageHandler.
                sICaasGroupServiceService.getGroupInfo(entity,
                        new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callBack, sMsnHandler) {
                            @Override
                            public GetUserGroupInfoRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the GetUserGroupInfoRespEntity
                                // parcelable.
                                bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GetUserGroupInfoRespEntity respEntity) {
                                // A null page or list is reported as failure once and nothing
                                // gathered so far is kept.
                                if (respEntity == null || respEntity.getGroupInfoList() == null) {
                                    Log.e(TAG, "getGroupInfo error");
                                    if (callBack != null) {
                                        // A fixed message is sent instead of the reply, which is
                                        // null or has no list.
                                        callBack.onRequestFailure(resultCode, "getGroupInfo error");
                                    }
                                } else {
                                    Log.i(TAG, "getGroupInfo onRequestSuccess" + " size:" + respEntity.getGroupInfoList()
                                            .size() + " groupCount:" + respEntity.getGroupCount());
                                    // Each page's groups are appended. Example: groupCount 25 with
                                    // pages of 20 and 5; after the first page 20 < 25 so it waits,
                                    // and after the second 25 is not below 25, so the list is
                                    // stored and delivered.
                                    returnEntity.getGroupInfoList().addAll(respEntity.getGroupInfoList());
                                    // wait until all pages of the group list have arrived
                                    if (returnEntity.getGroupInfoList().size() < respEntity.getGroupCount()) {
                                        return;
                                    }
                                    // The total count is copied from the last page, since the
                                    // accumulator starts without one.
                                    returnEntity.setGroupCount(respEntity.getGroupCount());
                                    // The full gathered list is inserted in one call, only after
                                    // the last page.
                                    GroupDataBaseManager.insertGroupInfoToDb(returnEntity.getGroupInfoList());
                                    // The caller gets the gathered entity, not the last page
                                    // alone.
                                    super.processEntity(resultCode, returnEntity);
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * get user group info
     *
     * @param entity group request entity
     * @param callBack IRequestCallback<GetUserGroupInfoRespEntity>
     * @return getUserGroupInfoRespEntity
     */
    public static int getUserGroupInfo(GetUserGroupInfoEntity entity, IRequestCallback<GetUserGroupInfoRespEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "GetUserGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "getUserGroupInfo: " + entity);
        // Per-call accumulator, as in getGroupInfo.
        GetUserGroupInfoRespEntity returnEntity = new GetUserGroupInfoRespEntity();
        returnEntity.setGroupInfoList(new ArrayList<>());
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // Uses sMsnHandler, like getGroupInfo.
                sICaasGroupServiceService.getUserGroupInfo(entity,
                        new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callBack, sMsnHandler) {
                            @Override
                            public GetUserGroupInfoRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the parcelable.
                                bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GetUserGroupInfoRespEntity result) {
                                // A null page or missing list ends the request with a fixed
                                // failure message.
                                if (result == null || result.getGroupInfoList() == null) {
                                    Log.e(TAG, "getUserGroupInfo error");
                                    if (callBack != null) {
                                        callBack.onRequestFailure(resultCode, "getUserGroupInfo error");
                                    }
                                } else {
                                    Log.i(TAG, "getUserGroupInfo onRequestSuccess" + " size:" + result.getGroupInfoList()
                                            .size() + " groupCount:" + result.getGroupCount());
                                    // Pages are appended. Example: groupCount 0 and an empty page
                                    // give 0 < 0 as false, so an empty list is stored and
                                    // delivered at once.
                                    returnEntity.getGroupInfoList().addAll(result.getGroupInfoList());
                                    // wait until all pages of the group list have arrived
                                    if (returnEntity.getGroupInfoList().size() < result.getGroupCount()) {
                                        return;
                                    }
                                    // Count from the final page becomes the count of the gathered
                                    // result.
                                    returnEntity.setGroupCount(result.getGroupCount());
                                    // All gathered groups go to the database in one insert before
                                    // the caller is told.
                                    GroupDataBaseManager.insertGroupInfoToDb(returnEntity.getGroupInfoList());
                                    super.processEntity(resultCode, returnEntity);
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * apply QrCode
     *
     * @param entity ApplyQrCodeEntity
     * @param callBack IRequestCallback<GroupQrCodeEntity>
     * @return applyQrCodeResult
     */
    public static int applyQrCode(ApplyQrCodeEntity entity, IRequestCallback<GroupQrCodeEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "ApplyQrCodeEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "applyQrCode: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply is the group's QR code entity.
                sICaasGroupServiceService.applyQrCode(entity,
                        new SdkCallbackAdapter<GroupQrCodeEntity>(callBack, sMessageHandler) {
                            @Override
                            public GroupQrCodeEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the GroupQrCodeEntity parcelable.
                                bundle.setClassLoader(GroupQrCodeEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GroupQrCodeEntity respEntity) {
                                Log.i(TAG, "applyQrCode onRequestSuccess: " + respEntity);
                                if (entity != null) {
                                    // The returned QR code is stored against the group id from the
                                    // request.
                                    GroupDataBaseManager.updateQrCodeInfoToDb(respEntity, entity.getGroupId());
                                }
                                // The reply is forwarded whether or not it was stored.
                                super.processEntity(resultCode, respEntity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * apply to join group
     *
     * @param entity ApplyToJoinGroupEntity
     * @param callBack IRequestCallback<GetUserGroupInfoRespEntity>
     * @return applyToJoinGroupResult
     */
    public static int applyToJoinGroup(ApplyToJoinGroupEntity entity, IRequestCallback<GetUserGroupInfoRespEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "ApplyToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "applyToJoinGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply lists group info whether or not the join takes effect at once;
                // applyTag decides what is stored.
                sICaasGroupServiceService.applyToJoinGroup(entity,
                        new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callBack, sMessageHandler) {
                            @Override
                            public GetUserGroupInfoRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the parcelable.
                                bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, GetUserGroupInfoRespEntity respEntity) {
                                // A missing entity or list is passed on without any database
                                // write.
                                if (respEntity == null || respEntity.getGroupInfoList() == null) {
                                    Log.e(TAG, "applyToJoinGroup error");
                                    super.processEntity(resultCode, respEntity);
                                } else {
                                    Log.i(TAG, "applyToJoinGroup onRequestSuccess size: "
                                            + respEntity.getGroupInfoList().size());
                                    // apply tag 1: the group is joined directly, so store it
                                    if (entity.getApplyTag() == 1) {
                                        GroupDataBaseManager.insertGroupInfoToDb(respEntity.getGroupInfoList());
                                    }
                                    // The reply is forwarded for every apply tag; only the
                                    // database write depends on it.
                                    super.processEntity(resultCode, respEntity);
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * call this method when new message insert database
     *
     * @param msgId msgId
     */
    public static void notifyMsgInsertDb(long msgId) {
        // With no service yet, the notification is dropped silently.
        if (sICaasGroupServiceService != null) {
            try {
                // Tells the remote service a message with this id was stored; a RemoteException is
                // only logged.
                sICaasGroupServiceService.notifyMsgInsertDb(msgId);
            } catch (RemoteException e) {
                Log.e(TAG, "notifyMsgInsertDb remote exception");
            }
        }
    }

    /**
     * add group event handler
     *
     * @param listener group event listener
     */
    public static void addGroupEventListener(IGroupEventListener listener) {
        // Null listeners are ignored.
        if (listener == null) {
            return;
        }
        Log.d(TAG, "addGroupEventListener.." + "listener =" + listener);
        // The set already ignores duplicates, so a second add of the same listener leaves one
        // entry.
        if (!sGroupEventListeners.contains(listener)) {
            sGroupEventListeners.add(listener);
        }
    }

    /**
     * remove group event handler
     *
     * @param listener group event listener
     */
    public static void removeGroupEventHandler(IGroupEventListener listener) {
        if (listener != null) {
            // Removing a listener that is absent does nothing.
            sGroupEventListeners.remove(listener);
        }
    }

    /**
     * get group event handler
     *
     * @return group event listeners
     */
    public static Set<IGroupEventListener> getGroupEventHandler() {
        // Returns the live concurrent set itself, so changes made through it affect registration.
        return sGroupEventListeners;
    }

    /**
     * transfer group request method
     *
     * @param entity TransferGroupEntity
     * @param callBack IRequestCallback<String>
     * @return transferGroup Result
     */
    public static int transferGroup(TransferGroupEntity entity, IRequestCallback<String> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "TransferGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "transferGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // Success is judged from the JSON in the reply string, as for quit and dismiss.
                sICaasGroupServiceService.transferGroup(entity,
                        new SdkCallbackAdapter<String>(callBack, sMessageHandler) {
                            @Override
                            public String processBundle(int resultCode, Bundle bundle) {
                                // Plain string result read from the "RESULT" key.
                                return bundle.getString("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, String string) {
                                Log.i(TAG, "transferGroup onRequestSuccess");
                                // An unparsable or unsuccessful reply leads to the failure branch
                                // below.
                                BaseResponseInfo transferResponseInfo = GsonUtils.parseObject(string, BaseResponseInfo.class);
                                if (transferResponseInfo != null && transferResponseInfo.isSuccessful()) {
                                    // The owner change is written locally only after the server
                                    // confirms it.
                                    GroupDataBaseManager.transferGroupOwnerToDb(entity);
                                    super.processEntity(resultCode, string);
                                } else {
                                    Log.e(TAG, "transferResponseInfo is null return");
                                    if (callBack != null) {
                                        // Failure is reported with the raw reply string.
                                        callBack.onRequestFailure(resultCode, string);
                                    }
                                }
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * search group method
     *
     * @param entity SearchGroupEntity
     * @param callBack IRequestCallback<SearchGroupRespEntity>
     * @return searchGroup Result
     */
    public static int searchGroup(SearchGroupEntity entity, IRequestCallback<SearchGroupRespEntity> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "SearchGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "searchGroup: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // The reply may list image files to fetch before the caller is answered.
                sICaasGroupServiceService.searchGroup(entity,
                        new SdkCallbackAdapter<SearchGroupRespEntity>(callBack, sMessageHandler) {
                            @Override
                            public SearchGroupRespEntity processBundle(int resultCode, Bundle bundle) {
                                // Class loader is set for the SearchGroupRespEntity parcelable.
                                bundle.setClassLoader(SearchGroupRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            protected void processEntity(int resultCode, SearchGroupRespEntity respEntity) {
                                Log.i(TAG, "searchGroup onRequestSuccess: " + respEntity);
                                // The base adapter is not called; the caller is answered from
                                // downloadGroupImagefile or from the download callback, and the
                                // query type chooses which files are fetched.
                                downloadGroupImagefile(entity.getQueryType(), resultCode, respEntity, callBack);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * group member notify
     *
     * @param entity GroupMemberNotifyEntity
     * @param callBack IRequestCallback<String>
     * @return groupMemberNotify
     */
    public static int groupMemberNotify(GroupMemberNotifyEntity entity, IRequestCallback<String> callBack) {
        // Null or invalid input returns JUSP_ERR at once.
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "groupMemberNotify is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "groupMemberNotify: " + entity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            protected int work(ICaasGroupService service) throws RemoteException {
                // No processEntity override, so the string reply goes to the base adapter and
                // nothing is stored.
                sICaasGroupServiceService.groupMemberNotify(entity,
                        new SdkCallbackAdapter<String>(callBack, sMessageHandler) {
                            @Override
                            public String processBundle(int resultCode, Bundle bundle) {
                                // Plain string result read from the "RESULT" key.
                                return bundle.getString("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * Answers a search at once when there is nothing to download, or posts a download whose
     * callback answers it later. Each path reaches the caller once, as long as a callback was
     * given.
     */
    private static void downloadGroupImagefile(int queryType, int resultCode, final SearchGroupRespEntity respEntity,
                                               final IRequestCallback<SearchGroupRespEntity> callBack) {
        // A null response is reported as failure; with a null callback nothing can be reported, so
        // it just returns.
        if (respEntity == null || callBack == null) {
            Log.e(TAG, "downloadGroupImagefile info is null");
            if (callBack != null) {
                callBack.onRequestFailure(resultCode, "response info is null");
            }
            return;
        }
        List<OutputFileInfoEntity> outputFileInfoEntities = respEntity.getOutputFileInfoList();
        // No files to fetch: success is reported at once with the response unchanged.
        if (outputFileInfoEntities == null || outputFileInfoEntities.isEmpty()) {
            Log.i(TAG, "downloadGroupImagefile callback success, outputFileInfoEntities is null");
            callBack.onRequestSuccess(resultCode, respEntity);
            return;
        }
        // The first file's key is copied onto the wrapper; the builder uses it for every file and
        // falls back to each file's own key only when this one is null.
        String aesKey = outputFileInfoEntities.get(0).getAesKey();
        UploadStoryFileRespEntity uploadStoryFileRespEntity = new UploadStoryFileRespEntity();
        uploadStoryFileRespEntity.setAesKey(aesKey);
        uploadStoryFileRespEntity.setOutputFileInfoList(outputFileInfoEntities);
        // A null result means no file matched the query type and success was already reported
        // inside the builder.
        final StoryFileReceiverHandler.StoryFileReceiverParams downloadParams =
                buildGroupImageDownloadParams(queryType, resultCode, respEntity, uploadStoryFileRespEntity, callBack);
        if (downloadParams != null) {
            // Posts the parameters with message code 3 to the download handler; completion comes
            // through the callback set on the parameters.
            sMsnUserInfoReceiverHandler.obtainMessage(3, downloadParams).sendToTarget();
        }
    }

    /**
     * Builds one download job for every file whose content index equals queryType, adding a
     * thumbnail entry where one exists. The errorCode parameter is the search's result code and is
     * passed back on success.
     */
    private static StoryFileReceiverHandler.StoryFileReceiverParams buildGroupImageDownloadParams(int queryType,
                                                                                                 int errorCode, final SearchGroupRespEntity respEntity, UploadStoryFileRespEntity uploadStoryFileRespEntity,
                                                                                                 final IRequestCallback<SearchGroupRespEntity> callback) {
        final StoryFileReceiverHandler.StoryFileReceiverParams downloadParams =
                new StoryFileReceiverHandler.StoryFileReceiverParams();
        // One download id is taken per job and also set as the publish id of every file and
        // thumbnail, tying them to this job.
        final int downLoadId = CaasCookieManager.next();
        downloadParams.setDownloadId(downLoadId);

        List<StoryFileEntity> downloadFileList = new ArrayList<>();
        for (OutputFileInfoEntity outputFileInfoEntity : uploadStoryFileRespEntity.getOutputFileInfoList()) {
            // Skips null entries and files for other content types. Example: queryType 1 with
            // files of content index 0 and 1 keeps only the second.
            if (outputFileInfoEntity == null || queryType != outputFileInfoEntity.getContentIndex()) {
                Log.d(TAG, "downloadGroupImagefile, not equal with queryType");
                continue;
            }
            // The shared key takes priority; a file's own key is used only when no shared key was
            // set.
            String aesKey = uploadStoryFileRespEntity.getAesKey() != null
                    ? uploadStoryFileRespEntity.getAesKey()
                    : outputFileInfoEntity.getAesKey();
            StoryFileEntity storyFileEntity = new StoryFileEntity();
            storyFileEntity.setOutputFileInfo(outputFileInfoEntity);
            storyFileEntity.setFileUrl(outputFileInfoEntity.getUrl());
            storyFileEntity.setAesKey(aesKey);
            storyFileEntity.setPublishId(downLoadId);
            OutputFileInfoEntity thumInfo = outputFileInfoEntity.getThumbOutputFile();
            if (thumInfo != null) {
                // The thumbnail gets the same key and publish id as its main file and is attached
                // to it, not added to the list.
                StoryFileEntity thumb = new StoryFileEntity();
                thumb.setOutputFileInfo(thumInfo);
                thumb.setFileUrl(thumInfo.getUrl());
                thumb.setAesKey(aesKey);
                thumb.setPublishId(downLoadId);
                storyFileEntity.setThumbFile(thumb);
            }
            // Sets the local download path on the entity before it is queued.
            HiStoryHandler.setDownloadFilePath(storyFileEntity);
            downloadFileList.add(storyFileEntity);
        }
        // Nothing matched: the search is answered as a success without images and no job is
        // returned.
        if (downloadFileList.isEmpty()) {
            Log.e(TAG, "downloadGroupImagefile, request info is null");
            if (callback != null) {
                callback.onRequestSuccess(errorCode, respEntity);
            }
            return null;
        }
        downloadParams.setDownloadFileList(downloadFileList);
        // The download result replaces the normal adapter path for this request.
        downloadParams.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
            @Override
            public void onRequestFailure(int resultCode) {
                Log.e(TAG, "downloadGroupImagefile onRequestFailure");
                if (callback != null) {
                    // The download's own result code is passed on with a fixed message.
                    callback.onRequestFailure(resultCode, "download files fail.");
                }
            }

            @Override
            public void onRequestSuccess(int resultCode) {
                Log.i(TAG, "downloadGroupImagefile onRequestSuccess");
                if (callback != null) {
                    // Image path and media tag are written into the response before it is
                    // delivered.
                    setGroupImagePath(respEntity, downloadParams);
                    // Success uses the search's result code, not the download's.
                    callback.onRequestSuccess(errorCode, respEntity);
                }
            }
        });
        return downloadParams;
    }

    /**
     * Copies the downloaded file path and a media tag from the job's files into the search
     * response.
     */
    private static void setGroupImagePath(final SearchGroupRespEntity respEntity,
                                          final StoryFileReceiverHandler.StoryFileReceiverParams downloadParams) {
        // Nothing to copy from or into, so the response is left as it is.
        if (respEntity == null || downloadParams == null) {
            Log.e(TAG, "setGroupImagePath, downloadParams is null");
            return;
        }
        List<StoryFileEntity> fileEntities = downloadParams.getDownloadFileList();
        // An empty job leaves the response unchanged.
        if (fileEntities == null || fileEntities.isEmpty()) {
            Log.e(TAG, "setGroupImagePath, fileEntities is null");
            return;
        }
        // Each non-null file overwrites the path and tag, so the last non-null file decides the
        // values delivered.
        for (StoryFileEntity fileEntity : fileEntities) {
            if (fileEntity == null) {
                continue;
            }
            // The path is set even when the status below matches no known case.
            respEntity.setGroupImageFilePath(fileEntity.getFilePath());
            // map the file send status to the group image media tag
            switch (fileEntity.getSendStatus()) {
                // Status 0 maps to the not-downloaded tag.
                case 0:
                    respEntity.setMediaTag(GROUP_IMAGE_NOT_DOWN);
                    break;
                // Status 100 maps to the download-success tag.
                case 100:
                    respEntity.setMediaTag(GROUP_IMAGE_DOWN_SUCCESS);
                    break;
                // Status 101 maps to the download-failure tag.
                case 101:
                    respEntity.setMediaTag(GROUP_IMAGE_DOWN_FAIL);
                    break;
                // Status 102 maps to the skipped tag.
                case 102:
                    respEntity.setMediaTag(GROUP_IMAGE_DOWN_SKIP);
                    break;
                // Any other status leaves the tag as set by an earlier file, or unset.
                default:
                    break;
            }
        }
    }
}
