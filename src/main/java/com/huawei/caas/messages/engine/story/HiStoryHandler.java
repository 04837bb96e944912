/*
 * Drives the client side of a story feature: publishing stories and comments, fetching,
 * downloading and deleting stories, and updating group images, each by wrapping a call to a bound
 * ICaasStoryService in an SdkRequestAdapter. init creates the single instance, stores the service,
 * sends init to it and starts four HandlerThreads whose handlers live in static fields shared by
 * every method; destroy clears the instance and quits those loopers. File work goes as messages to
 * StoryFileSenderHandler (copy, create, upload) or StoryFileReceiverHandler (download), and the
 * callback objects below chain each next step, for example copy, then upload request, then file
 * upload, then publish. Results are mirrored into StoryDataBaseManager and written as JSON
 * metadata to the story and comment disk caches, and story events are passed to the listeners held
 * by HwStoryManager.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.CommentInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.DownloadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.caas.messages.aidl.story.model.GroupImageFileEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageMediaIdEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkShareEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryCommentsRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkCallbackRetryAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HiStoryHandler {
    private static final String LOG_TAG = "HiStoryHandler";

    /**
     * Function tags handed to StoryCallbackRetryAdapter so that doRetry knows which service call
     * to resend with the entity it saved. needRetry returns true only for these three values, so
     * any new retryable call needs its own tag here and a matching case in doRetry.
     */
    private static final int FUNCTYPE_UPLOAD_STORY_FILE = 1;

    private static final int FUNCTYPE_PUBLISH_STORY = 2;

    private static final int FUNCTYPE_PUBLISH_COMMENT = 3;

    private static final int STORY_FILE_UPLOAD_SUCCESS = 1;

    private static final int STORY_FILE_UPLOAD_FAIL = 2;

    /**
     * Return codes of the public entry points: 0 means the request was accepted or queued, 1 means
     * the input was rejected before anything was sent. updateService also compares the code from
     * initStoryService against 0 to decide whether to swap services.
     */
    private static final int JUSP_OK = 0;

    private static final int JUSP_ERR = 1;

    /**
     * Set in init under the class lock and cleared in destroy. getInstance reads it without taking
     * the lock, and the volatile modifier makes a value written by init visible to other threads.
     */
    private static volatile HiStoryHandler sInstance;

    /**
     * Binder used by every request below and by StoryCallbackRetryAdapter.doRetry. It is set once
     * by the first init and replaced by updateService only after the new binder's init call
     * returns 0; destroy leaves it set.
     */
    private static ICaasStoryService sStoryService;

    /**
     * Context kept from the constructor and used for cache paths, the crypt file path, the
     * per-user root directory and clearing data. Being static, it outlives destroy and is
     * overwritten only when a new instance is built.
     */
    private static Context sContext;

    /**
     * Handler for copy, create and upload work on the StorySenderHandler thread; publishStory,
     * uploadFile and updateGroupImage queue messages to it.
     */
    private static StoryFileSenderHandler sStorySenderHandler;

    /**
     * Handler for downloads on the StoryReceiverHandler thread. The message what it receives is
     * the download type chosen by the callbacks here: 1 for story lists and official stories, 2
     * for downloadFile and 3 for group images.
     */
    private static StoryFileReceiverHandler sStoryReceiverHandler;

    /**
     * Receives new-message callbacks from the service; updateService asks it to register again so
     * it listens to a replacement binder.
     */
    private static MessageReceiverHandler sMessageHandler;

    /**
     * Plain handler on the StoryHandler thread. Database and disk-cache work is posted to it, and
     * it is given to every callback adapter as the thread on which results are handled.
     */
    private static Handler sStoryHandler;

    /**
     * Only reached from init, so the static context is written while the class lock is held and
     * before the handler threads start.
     */
    private HiStoryHandler(Context context) {
        sContext = context;
    }

    /**
     * Returns null, after logging an error, before init has run or after destroy; callers must
     * check the result before use.
     */
    public static HiStoryHandler getInstance() {
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance is null");
        }
        return sInstance;
    }

    public Context getContext() {
        Log.d(LOG_TAG, "HiStoryHandler getContext");
        return sContext;
    }

    /**
     * Registers the callback with whichever service is in sStoryService at call time. The
     * adapter's return code is dropped, so the caller is not told whether registration reached the
     * service.
     */
    static void registerNewMsgCallback(ICaasStoryMsgCallback cb) {
        SdkRequestAdapter<ICaasStoryService> storySdkRequestAdapter =
            new SdkRequestAdapter<ICaasStoryService>("registerNewMsgCallback") {
                @Override
                protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                    iCaasStoryService.registerCallback(cb);
                    return 0;
                }
            };
        storySdkRequestAdapter.request(sStoryService);
    }

    /**
     * The instance is cleared and the handler threads are quit; the service, context and handlers
     * stay set.
     */
    public static synchronized void destroy() {
        Log.i(LOG_TAG, "destroy HiStoryHandler");
        sInstance = null;
        // Each handler is passed to quitHandlerLooper, which only quits loopers that belong to a
        // HandlerThread, so a handler built on the caller's looper by the fallback in initHandlers
        // keeps running.
        quitHandlerLooper(sStorySenderHandler);
        quitHandlerLooper(sStoryReceiverHandler);
        quitHandlerLooper(sStoryHandler);
        quitHandlerLooper(sMessageHandler);
    }

    private static void quitHandlerLooper(Handler handler) {
        // The thread check keeps this from quitting a looper that belongs to some other thread,
        // such as the caller's, which the fallback constructors in initHandlers can use.
        // quitSafely lets messages that are already due finish before the loop stops, while later
        // delayed messages are dropped.
        if (handler != null && handler.getLooper().getThread() instanceof HandlerThread) {
            handler.getLooper().quitSafely();
        }
    }

    /**
     * The class lock makes creation happen once: the first call stores the service, sends init to
     * it, builds the instance and starts the handler threads. Later calls return the existing
     * instance and ignore their arguments, including a different service; updateService is the way
     * to swap the binder.
     */
    public static HiStoryHandler init(Context context, ICaasStoryService iCaasStoryService) {
        synchronized (HiStoryHandler.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HiStoryHandler.");
                sStoryService = iCaasStoryService;
                // The code returned by the service init is not used here; the instance and threads
                // are created regardless of that result.
                initStoryService(iCaasStoryService);
                sInstance = new HiStoryHandler(context);
                initHandlers(context);
            }
            return sInstance;
        }
    }

    /**
     * Starts four named HandlerThreads and binds one handler to each. getLooper on a started
     * HandlerThread blocks until its looper exists and returns null only if the thread is no
     * longer alive; in that case the handler is built on the calling thread's looper, which needs
     * that thread to have a looper of its own.
     */
    private static void initHandlers(Context context) {
        HandlerThread storySenderThread = new HandlerThread("StorySenderHandler");
        storySenderThread.start();
        Looper storyLooper = storySenderThread.getLooper();
        if (storyLooper != null) {
            sStorySenderHandler = new StoryFileSenderHandler(context, storyLooper);
        } else {
            sStorySenderHandler = new StoryFileSenderHandler(context);
        }

        HandlerThread storyReceiverThread = new HandlerThread("StoryReceiverHandler");
        storyReceiverThread.start();
        Looper storyReceiverLooper = storyReceiverThread.getLooper();
        if (storyReceiverLooper != null) {
            sStoryReceiverHandler = new StoryFileReceiverHandler(context, storyReceiverLooper);
        } else {
            sStoryReceiverHandler = new StoryFileReceiverHandler(context);
        }

        HandlerThread storyThread = new HandlerThread("StoryHandler");
        storyThread.start();
        Looper handlerLooper = storyThread.getLooper();
        if (handlerLooper != null) {
            sStoryHandler = new Handler(handlerLooper);
        } else {
            sStoryHandler = new Handler();
        }

        HandlerThread newMsgThread = new HandlerThread("MessageReceiverHandler");
        newMsgThread.start();
        Looper newMsgLooper = newMsgThread.getLooper();
        if (newMsgLooper != null) {
            sMessageHandler = new MessageReceiverHandler(context, newMsgLooper);
        } else {
            sMessageHandler = new MessageReceiverHandler(context);
        }
    }

    /**
     * Sends init to the given binder through the adapter and returns the adapter's code. It does
     * not touch sStoryService, so it can test a new binder before updateService adopts it.
     */
    public static int initStoryService(ICaasStoryService iCaasStoryService) {
        SdkRequestAdapter<ICaasStoryService> storySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>("init story") {
            @Override
            protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                iCaasStoryService.init();
                return 0;
            }
        };
        return storySdkRequestAdapter.request(iCaasStoryService);
    }

    /**
     * Adopts a new binder only when its init returns 0, then re-registers the new-message callback
     * so notifications come from that binder. On any other code the previous service stays in use
     * and the code is returned to the caller.
     */
    public static int updateService(ICaasStoryService iCaasStoryService) {
        int ret = initStoryService(iCaasStoryService);
        if (ret == JUSP_OK) {
            sStoryService = iCaasStoryService;
            if (sMessageHandler != null) {
                sMessageHandler.registerNewMsgCallback();
            }
        }
        return ret;
    }

 /*
 * Publish Base Function start
 */

    /**
     * task 1. init parameters, write meta data to cache.
     * task 2. store the publish record in database for status trace.
     * task 3. upload contents.
     * task 4. publish story request publish the contents to cloud.
     * task 5. update the new story to database.
     * 6 call publish entity callback.
     *
     * @param publishStoryEntity    content information.
     * @param callback              call back.
     * @param isRetry               retry of a former publish.
     * @return status.
     */
    public int publishStory(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
        boolean isRetry) {
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "publishStory PublishStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "publishStory type: " + publishStoryEntity.getStoryType());
        // A story not meant for the cloud sends nothing: it is stored locally and the callback
        // hears success at once.
        if (!publishStoryEntity.isSendToCloud()) {
            return handleStoryLocalFailure(publishStoryEntity, callback, isRetry);
        }
        // Story types 0 and 3 carry no files and go straight to publish; types 1, 2 and 4 have
        // their files copied in by the sender thread and types 5 to 10 have files created by it.
        // Any other type returns 1 without calling the callback, so the caller must handle that
        // code itself.
        switch (publishStoryEntity.getStoryType()) {
            case 0:
            case 3:
                handleTextStory(publishStoryEntity, callback, isRetry);
                break;
            case 1:
            case 2:
            case 4:
                StoryFileSenderHandler.StoryFilePublishParams params = new StoryFileSenderHandler.StoryFilePublishParams();
                params.setPublishInfo(publishStoryEntity);
                params.setCallback(callback);
                params.setIsRetry(isRetry);
                // sendToTarget only queues the params on the sender thread, so this method returns
                // 0 before any file work has started; results arrive only through the callback.
                sStorySenderHandler.obtainMessage(StoryFileSenderHandler.STORY_INSERT_COPY_FILE, params).sendToTarget();
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                StoryFileSenderHandler.StoryFilePublishParams storyParams = new StoryFileSenderHandler.StoryFilePublishParams();
                storyParams.setPublishInfo(publishStoryEntity);
                storyParams.setCallback(callback);
                storyParams.setIsRetry(isRetry);
                sStorySenderHandler.obtainMessage(StoryFileSenderHandler.STORY_INSERT_CREATE_FILE, storyParams).sendToTarget();
                break;
            default:
                Log.e(LOG_TAG, "storyType is invalid.");
                return JUSP_ERR;
        }
        return JUSP_OK;
    }

    /**
     * On a first attempt, the input metadata and a record with status 2 are written on the sender
     * thread; a retry skips both steps. Status 2 is also the value written when an upload or
     * publish fails. The callback gets 200 with a null story id straight away, before the posted
     * work has run.
     */
    private int handleStoryLocalFailure(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
        boolean isRetry) {
        Log.i(LOG_TAG, "publishStory network issue handling!");
        if (!isRetry) {
            sStorySenderHandler.post(() -> {
                /* Create meta data for publishStory input data. */
                sStorySenderHandler.createPublishStoryInputMetaData(publishStoryEntity);
                /* Save data to database. */
                StoryDataBaseManager.insertPublishStory(publishStoryEntity, 2);
            });
        }
        if (callback != null) {
            callback.onRequestSuccess(200, null);
        }
        return JUSP_OK;
    }

    /**
     * Publishes a story without files. On a first attempt the input metadata and a record with
     * status 1 are posted to the story thread, while the publish request is sent at once with no
     * file list, no key and publish type 1. On success the returned story id is needed to write
     * the published metadata, which happens before the caller is called back; a failure is passed
     * on unchanged.
     */
    private void handleTextStory(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
        boolean isRetry) {
        if (!isRetry) {
            sStoryHandler.post(() -> {
                /* Create meta data for publishStory input data. */
                sStorySenderHandler.createPublishStoryInputMetaData(publishStoryEntity);
                /* insert to database. */
                StoryDataBaseManager.insertPublishStory(publishStoryEntity, 1);
            });
        }
        // Async
        doPublishStory(publishStoryEntity, null, null, new IRequestCallback<StoryIdEntity>() {
            @Override
            public void onRequestSuccess(int statusCode, StoryIdEntity storyId) {
                /* create publishInfo for saving stories. */
                createPublishStoryMetaData(publishStoryEntity, null, storyId);
                if (callback != null) {
                    callback.onRequestSuccess(statusCode, storyId);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String data) {
                if (callback != null) {
                    callback.onRequestFailure(statusCode, data);
                }
            }
        }, 1);
    }

    /**
     * Builds the service request and sends it with a retry adapter tagged FUNCTYPE_PUBLISH_STORY
     * that keeps the same request object for resends. publishType is both the request's media tag
     * and a switch: only type 1 updates the local publish record, while type 2, sent after a
     * failed upload, leaves the record as the upload failure left it. The returned code is the
     * adapter's, not the publish result.
     */
    private static int doPublishStory(PublishStoryEntity publishStoryEntity, List<OutputFileInfoEntity> outputFileList, String aesKey,
        IRequestCallback<StoryIdEntity> callback, int publishType) {
        /* Create entity to publish. */
        SdkPublishStoryEntity publishStoryReqInfo = createPublishStoryEntity(publishStoryEntity, outputFileList, aesKey, publishType);
        SdkRequestAdapter<ICaasStoryService> storyAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                iCaasStoryService.publishStory(publishStoryReqInfo,
                    new StoryCallbackRetryAdapter<StoryIdEntity, SdkPublishStoryEntity>(callback, sStoryHandler,
                    FUNCTYPE_PUBLISH_STORY, publishStoryReqInfo) {
                    @Override
                    public void processFailure(int statusCode, String data) {
                        Log.d(LOG_TAG, "doPublishStory processFailure statusCode: " + statusCode);
                        if (publishType == 1) {
                            // Status 20603 is stored as publish status 3 and every other failure
                            // as 2; for example a failure with status 500 writes 2. Both writes
                            // happen only for publish type 1.
                            int storyStatus = statusCode == 20603 ? 3 : 2;
                            StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, storyStatus);
                        }
                        // The caller receives the publish id instead of the service's failure
                        // text, so it can tie the failure to its local record; an empty string is
                        // sent when the entity is null.
                        super.processFailure(statusCode, checkAndGetPublishId(publishStoryEntity));
                    }

                    @Override
                    public StoryIdEntity processBundle(int statusCode, Bundle bundle) {
                        // The class loader must be set before getParcelable so the parcelable
                        // class from the binder bundle can be resolved; the same pattern appears
                        // in every processBundle below that reads a parcelable under the RESULT
                        // key.
                        bundle.setClassLoader(StoryIdEntity.class.getClassLoader());
                        return bundle.getParcelable("RESULT");
                    }

                    @Override
                    protected void processEntity(int statusCode, StoryIdEntity storyId) {
                        Log.d(LOG_TAG, "doPublishStory processEntity");
                        // On success the stored input metadata for this publish id is deleted
                        // first, then the record moves to status 0 with the returned story id, and
                        // only after that does the base adapter handle the entity.
                        if (publishType == 1) {
                            /* Update or delete the publish field. */
                            if (publishStoryEntity != null) {
                                StoryDataBaseManager.deleteStoryMetadataByPublishId(publishStoryEntity.getPublishId());
                            }
                            StoryDataBaseManager.updatePublishStory(publishStoryEntity, storyId, 0);
                        }
                        super.processEntity(statusCode, storyId);
                    }
                });
                return 0;
            }
        };

        return storyAdapter.request(sStoryService);
    }

    /**
     * Null-safe accessor used in every failure path: returns the publish id, or an empty string
     * when the entity is null.
     */
    private static String checkAndGetPublishId(PublishStoryEntity publishStoryEntity) {
        String publishId = "";
        if (publishStoryEntity != null) {
            publishId = publishStoryEntity.getPublishId();
        }
        return publishId;
    }

    /**
     * Copies the caller's fields into the service request. Each non-null uploaded file becomes a
     * DownloadMediaIdEntity carrying its content index, origin and thumb ids and suffixes, with
     * notes and thumb size looked up by content index in the caller's file info list. A null
     * outputFileList leaves the media list unset rather than setting an empty list, which is the
     * case for stories without files.
     */
    private static SdkPublishStoryEntity createPublishStoryEntity(PublishStoryEntity publishStoryEntity,
        List<OutputFileInfoEntity> outputFileList, String aesKey, int publishType) {
        /* Create entity to publish. */
        SdkPublishStoryEntity publishStoryReqInfo = new SdkPublishStoryEntity();
        publishStoryReqInfo.setDeviceType(publishStoryEntity.getDeviceType());
        publishStoryReqInfo.setStoryType(publishStoryEntity.getStoryType());
        publishStoryReqInfo.setPrivatePolicy(publishStoryEntity.getPrivatePolicy());
        publishStoryReqInfo.setGroupIdList(publishStoryEntity.getGroupIdList());
        publishStoryReqInfo.setExtraContents(publishStoryEntity.getExtrasContents());
        publishStoryReqInfo.setDisplayDuration(publishStoryEntity.getDisplayDuration());
        if (outputFileList != null) {
            List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
            DownloadMediaIdEntity downloadMediaIdEntity;
            for (OutputFileInfoEntity outputFileEntity : outputFileList) {
                if (outputFileEntity == null) {
                    continue;
                }
                downloadMediaIdEntity = new DownloadMediaIdEntity();
                downloadMediaIdEntity.setContentIndex(outputFileEntity.getContentIndex());
                downloadMediaIdEntity.setOriginId(outputFileEntity.getMediaId());
                downloadMediaIdEntity.setOriginSuffix(outputFileEntity.getContentSuffix());
                if (outputFileEntity.getThumbOutputFile() != null) {
                    downloadMediaIdEntity.setThumbId(outputFileEntity.getThumbOutputFile().getMediaId());
                    downloadMediaIdEntity.setThumbSuffix(outputFileEntity.getThumbOutputFile().getContentSuffix());
                }
                downloadMediaIdEntity.setNotes(getStoryFileNotes(downloadMediaIdEntity.getContentIndex(), publishStoryEntity.getFileInfoList()));
                buildMediaWidthAndHeight(downloadMediaIdEntity, publishStoryEntity.getFileInfoList(), downloadMediaIdEntity.getContentIndex());
                mediaIdList.add(downloadMediaIdEntity);
            }
            publishStoryReqInfo.setMediaIdList(mediaIdList);
        }
        publishStoryReqInfo.setContents(publishStoryEntity.getContents());
        publishStoryReqInfo.setLocation(publishStoryEntity.getLocation());
        publishStoryReqInfo.setDeviceName(publishStoryEntity.getDeviceName());
        publishStoryReqInfo.setRemindUserList(publishStoryEntity.getRemindUserList());
        publishStoryReqInfo.setAesKey(aesKey);
        // The media tag is the publishType argument (1 for text stories and after a successful
        // upload, 2 after a failed upload), while the publish type field is copied from the
        // caller's entity; the two are separate values.
        publishStoryReqInfo.setMediaTag(publishType);
        publishStoryReqInfo.setPublishType(publishStoryEntity.getPublishType());
        publishStoryReqInfo.setContactsList(publishStoryEntity.getContactsList());
        ShareEntity shareContent = publishStoryEntity.getShareContent();
        if (shareContent != null) {
            SdkShareEntity sdkShareContent = new SdkShareEntity(shareContent);
            publishStoryReqInfo.setShareContent(sdkShareContent);
        }
        publishStoryReqInfo.setPublishId(publishStoryEntity.getPublishId());
        return publishStoryReqInfo;
    }

    /**
     * Builds the local record of a story just published and writes it as JSON metadata under the
     * returned topic id. The account is the signed-in one, remind tag and view count start at 0,
     * and the create time comes from the service. storyId is read without a null check, so it must
     * be the non-null id from a successful publish.
     */
    private static void createPublishStoryMetaData(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> storyFileList,
            StoryIdEntity storyId) {
        StoryInfoRespEntity publishInfo = new StoryInfoRespEntity();
        publishInfo.setTopicId(storyId.getTopicId());
        publishInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        publishInfo.setGroupIdList(publishStoryEntity.getGroupIdList());
        publishInfo.setStoryType(publishStoryEntity.getStoryType());
        publishInfo.setPrivatePolicy(publishStoryEntity.getPrivatePolicy());
        publishInfo.setContents(publishStoryEntity.getContents());
        publishInfo.setLocation(publishStoryEntity.getLocation());
        publishInfo.setDeviceName(publishStoryEntity.getDeviceName());

        publishInfo.setRemindTag(0);
        publishInfo.setCreateTime(storyId.getCreateTime());

        publishInfo.setViewTimes(0);
        publishInfo.setPublishType(publishStoryEntity.getPublishType());
        publishInfo.setExtrasContents(publishStoryEntity.getExtrasContents());
        publishInfo.setDisplayDuration(publishStoryEntity.getDisplayDuration());

        List<StoryFileRespEntity> storyFileRespInfoList = new ArrayList<>();
        StoryFileRespEntity storyFileRespInfo;
        StoryFileEntity thumbFileEntity;
        StoryFileRespEntity thumbStoryFileRespInfo;
        if (storyFileList != null && !storyFileList.isEmpty()) {
            for (StoryFileEntity storyFileEntity : storyFileList) {
                if (storyFileEntity == null) {
                    continue;
                }
                // renameStoryFile moves the file into the Story folder and rewrites the entity's
                // paths, so the file path copied a few lines below is already the new location.
                renameStoryFile(storyFileEntity);
                storyFileRespInfo = new StoryFileRespEntity();
                storyFileRespInfo.setMediaId(storyFileEntity.getOutputFileInfo().getMediaId());
                storyFileRespInfo.setContentSuffix(storyFileEntity.getOutputFileInfo().getContentSuffix());
                storyFileRespInfo.setFilePath(storyFileEntity.getFilePath());

                storyFileRespInfo.setContentIndex(storyFileEntity.getOutputFileInfo().getContentIndex());
                storyFileRespInfo.setNotes(getNotesFromPublishInfo(storyFileRespInfo.getContentIndex(), publishStoryEntity));
                storyFileRespInfo.setShareFileType(storyFileEntity.getShareFileType());
                // Thumb width, height and direction are taken from the caller's publish file info
                // with the same content index, not from the upload response.
                buildMetaMediaWidthAndHeight(storyFileRespInfo, publishStoryEntity.getFileInfoList(), storyFileRespInfo.getContentIndex());
                thumbFileEntity = storyFileEntity.getThumbFile();
                if (thumbFileEntity != null) {
                    thumbStoryFileRespInfo = new StoryFileRespEntity();
                    thumbStoryFileRespInfo.setMediaId(thumbFileEntity.getOutputFileInfo().getMediaId());
                    thumbStoryFileRespInfo.setContentSuffix(thumbFileEntity.getOutputFileInfo().getContentSuffix());
                    thumbStoryFileRespInfo.setFilePath(thumbFileEntity.getFilePath());
                    // The thumb entry takes its parent's content index and notes rather than
                    // values of its own.
                    thumbStoryFileRespInfo.setContentIndex(storyFileRespInfo.getContentIndex());
                    thumbStoryFileRespInfo.setNotes(storyFileRespInfo.getNotes());
                    storyFileRespInfo.setThumbFile(thumbStoryFileRespInfo);
                }
                storyFileRespInfoList.add(storyFileRespInfo);
            }
        }

        ShareEntity shareEntity = publishStoryEntity.getShareContent();
        if (shareEntity != null) {
            ShareRespEntity shareRespEntity = new ShareRespEntity(shareEntity);
            publishInfo.setShareContent(shareRespEntity);
        }

        publishInfo.setStoryFileList(storyFileRespInfoList);
        StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(publishInfo), publishInfo.getTopicId(), sContext);

    }

    /**
     * Copies thumb width, height and direction from the first file info whose content index
     * matches. With a null or empty list, or no match, the response entity is left unchanged.
     */
    private static void buildMetaMediaWidthAndHeight(StoryFileRespEntity storyFileRespInfo, List<PublishFileInfoEntity> fileInfoEntityList,
        int contentIndex) {
        if (fileInfoEntityList == null || fileInfoEntityList.isEmpty()) {
            Log.e(LOG_TAG, "buildMetaMediaWidthAndHeight, fileInfoEntityList is null");
            return;
        }
        for (PublishFileInfoEntity fileInfoEntity : fileInfoEntityList) {
            if (fileInfoEntity != null && fileInfoEntity.getContentIndex() == contentIndex) {
                storyFileRespInfo.setThumbWidth(fileInfoEntity.getThumbWidth());
                storyFileRespInfo.setThumbHeight(fileInfoEntity.getThumbHeight());
                storyFileRespInfo.setThumbDirection(fileInfoEntity.getThumbDirection());
                return;
            }
        }
    }

    /**
     * Same lookup as buildMetaMediaWidthAndHeight, applied to a request media entry; the first
     * match wins, so any later entry with a duplicate content index is ignored.
     */
    private static void buildMediaWidthAndHeight(DownloadMediaIdEntity downloadMediaIdEntity, List<PublishFileInfoEntity> publishFileInfoList,
        int contentIndex) {
        if (publishFileInfoList == null || publishFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "publishFileInfoList is empty.");
            return;
        }
        for (PublishFileInfoEntity fileInfoEntity : publishFileInfoList) {
            if (fileInfoEntity != null && fileInfoEntity.getContentIndex() == contentIndex) {
                downloadMediaIdEntity.setThumbWidth(fileInfoEntity.getThumbWidth());
                downloadMediaIdEntity.setThumbHeight(fileInfoEntity.getThumbHeight());
                downloadMediaIdEntity.setThumbDirection(fileInfoEntity.getThumbDirection());
                break;
            }
        }
    }

    /**
     * Deletes the encrypted copies that createInputFileInfo made for each file and its thumb; the
     * plain copies are left for deleteFileList. Both upload callbacks call this on success and on
     * failure, since the encrypted copies are only needed for the upload itself.
     */
    private static void deleteEncryptFiles(List<StoryFileEntity> storyFileInfoList) {
        if (storyFileInfoList == null || storyFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "storyFileInfoList is empty");
            return;
        }
        for (StoryFileEntity fileInfoEntity : storyFileInfoList) {
            if (fileInfoEntity == null) {
                continue;
            }
            FileUtils.delete(fileInfoEntity.getEncryptFilePath());
            if (fileInfoEntity.getThumbFile() != null) {
                FileUtils.delete(fileInfoEntity.getThumbFile().getEncryptFilePath());
            }
        }
    }

    /**
     * Deletes the local file and thumb file of every entry, skipping null entries and empty paths.
     * It is used whenever a publish or group image update is abandoned after files were copied or
     * created, and after a publish fails once the upload succeeded.
     */
    private static void deleteFileList(List<StoryFileEntity> sendFileList) {
        if (sendFileList == null || sendFileList.isEmpty()) {
            Log.d(LOG_TAG, "fileList is empty");
            return;
        }
        for (StoryFileEntity fileEntity : sendFileList) {
            if (fileEntity == null) {
                continue;
            }
            deleteFile(fileEntity);
            if (fileEntity.getThumbFile() != null) {
                deleteFile(fileEntity.getThumbFile());
            }
        }
    }

    private static void deleteFile(StoryFileEntity fileEntity) {
        if (fileEntity == null || TextUtils.isEmpty(fileEntity.getFilePath())) {
            Log.d(LOG_TAG, "filePath is empty");
            return;
        }
        FileUtils.delete(fileEntity.getFilePath());
    }

    /**
     * Second stage of a story with files. It builds the upload request, which encrypts every file,
     * and sends it with a retry adapter tagged FUNCTYPE_UPLOAD_STORY_FILE. On success it pairs the
     * returned output info with the local files by content index, fills the share ids, and queues
     * STORY_UPLOAD_FILE on the sender thread with an UploadFileCallback that continues to publish.
     */
    private static void uploadFile(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> storyFileList,
        IRequestCallback<StoryIdEntity> callback) {
        UploadStoryFileEntity uploadStoryFileReq = createUploadStoryFileEntity(publishStoryEntity, storyFileList);
        SdkRequestAdapter<ICaasStoryService> sdkAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                iCaasStoryService.uploadStoryFile(uploadStoryFileReq,
                    new StoryCallbackRetryAdapter<UploadStoryFileRespEntity, UploadStoryFileEntity>(new IRequestCallback<UploadStoryFileRespEntity>() {
                    @Override
                    public void onRequestFailure(int statusCode, String data) {
                        // A failed request deletes the local copies and marks the record status 2
                        // before the caller gets the publish id as its failure data.
                        onUploadFileReqFail(statusCode, data, publishStoryEntity, storyFileList);
                        if (callback != null) {
                            callback.onRequestFailure(statusCode, checkAndGetPublishId(publishStoryEntity));
                        }
                    }

                    @Override
                    public void onRequestSuccess(int statusCode, UploadStoryFileRespEntity data) {
                        // A null response is reported as success with a null story id; nothing is
                        // uploaded or published and the local files are kept.
                        if (data == null) {
                            Log.d(LOG_TAG, "UploadStoryFileRespEntity data is null");
                            callback.onRequestSuccess(statusCode, null);
                            return;
                        }

                        Log.i(LOG_TAG, "uploadRequest success");
                        setOutputFileInfoList(storyFileList, data.getOutputFileInfoList());

                        updateShareStoryFileInfo(publishStoryEntity, storyFileList);

                        StoryFileSenderHandler.StoryFileSenderParams params = new StoryFileSenderHandler.StoryFileSenderParams();
                        // The first file's publish id keys the whole batch, so this step needs at
                        // least one file in the list.
                        params.setPublishId(storyFileList.get(0).getPublishId());
                        params.setSendFileList(storyFileList);
                        params.setCallback(new UploadFileCallback(publishStoryEntity, storyFileList, callback, data));
                        sStorySenderHandler.obtainMessage(StoryFileSenderHandler.STORY_UPLOAD_FILE, params).sendToTarget();
                    }
                }, sStoryHandler, FUNCTYPE_UPLOAD_STORY_FILE, uploadStoryFileReq) {
                    @Override
                    public UploadStoryFileRespEntity processBundle(int statusCode, Bundle bundle) {
                        bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                        return bundle.getParcelable("RESULT");
                    }
                });
                return 0;
            }
        };
        sdkAdapter.request(sStoryService);
    }

    private static void onUploadFileReqFail(int statusCode, String data, PublishStoryEntity publishStoryEntity,
        List<StoryFileEntity> storyFileList) {
        Log.e(LOG_TAG, new StringBuilder(96).append("uploadRequest failure in publish statusCode is ").append(statusCode)
            .append(", data is ").append(data).toString());
        deleteFileList(storyFileList);
        StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, 2);
    }

    /**
     * For each local file every response entry is checked, and an entry with the same content
     * index supplies the output info and URL; if two entries share an index, the later one wins.
     * The thumb output and URL are copied only when both the local file and the response have a
     * thumb. The content index is read from the input info that createInputFileInfo stored on the
     * entity.
     */
    private static void setOutputFileInfoList(List<StoryFileEntity> storyFileList, List<OutputFileInfoEntity> outputFileInfoEntityList) {
        if (storyFileList == null || outputFileInfoEntityList == null) {
            return;
        }
        StoryFileEntity storyFileEntity;
        OutputFileInfoEntity thumbOutput;
        for (StoryFileEntity storyFile : storyFileList) {
            for (OutputFileInfoEntity outputFileInfoEntity : outputFileInfoEntityList) {
                storyFileEntity = storyFile;
                if (storyFileEntity != null
                    && outputFileInfoEntity != null
                    && storyFileEntity.getInputFileInfo().getContentIndex() == outputFileInfoEntity.getContentIndex()) {
                    storyFileEntity.setOutputFileInfo(outputFileInfoEntity);
                    storyFileEntity.setFileUrl(outputFileInfoEntity.getUrl());
                    if (storyFileEntity.getThumbFile() != null && outputFileInfoEntity.getThumbOutputFile() != null) {
                        thumbOutput = outputFileInfoEntity.getThumbOutputFile();
                        storyFileEntity.getThumbFile().setOutputFileInfo(thumbOutput);
                        storyFileEntity.getThumbFile().setFileUrl(thumbOutput.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Copies the uploaded media ids of share files into the share content so the publish request
     * refers to uploaded media. Files without output info are skipped, and nothing happens without
     * share content or files.
     */
    private static void updateShareStoryFileInfo(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> storyFileList) {
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "updateShareStoryFileInfo publishInfo is null");
            return;
        }
        ShareEntity shareContent = publishStoryEntity.getShareContent();
        if (shareContent == null) {
            Log.d(LOG_TAG, "updateShareStoryFileInfo share content is null");
            return;
        }
        if (storyFileList == null || storyFileList.isEmpty()) {
            Log.e(LOG_TAG, "updateShareStoryFileInfo empty file list");
            return;
        }
        OutputFileInfoEntity outputFileInfoEntity;
        for (StoryFileEntity storyFileEntity : storyFileList) {
            if (storyFileEntity == null) {
                continue;
            }
            outputFileInfoEntity = storyFileEntity.getOutputFileInfo();
            if (outputFileInfoEntity == null) {
                continue;
            }
            // share file type 1: app icon, 2: thumb
            if (storyFileEntity.getShareFileType() == 1) {
                shareContent.setAppIconId(outputFileInfoEntity.getMediaId());
            }
            if (storyFileEntity.getShareFileType() == 2) {
                shareContent.setThumbId(outputFileInfoEntity.getMediaId());
            }
        }
    }

    /**
     * Builds the upload request from the signed-in account and device and the story's upload media
     * type. Each non-null file is encrypted by createInputFileInfo, and its input info is also
     * stored back on the file entity, which setOutputFileInfoList later reads.
     */
    private static UploadStoryFileEntity createUploadStoryFileEntity(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> storyFileList) {
        String accountId = SharedPreferencesUtils.getAccountId();
        String deviceId = SharedPreferencesUtils.getDeviceId();
        UploadStoryFileEntity uploadStoryFileReq = new UploadStoryFileEntity();
        uploadStoryFileReq.setAccountId(accountId);
        uploadStoryFileReq.setDeviceId(deviceId);
        uploadStoryFileReq.setDeviceType(publishStoryEntity.getDeviceType());
        uploadStoryFileReq.setGroupIdList(publishStoryEntity.getGroupIdList());
        uploadStoryFileReq.setMediaType(getUploadMediaType(publishStoryEntity.getStoryType()));
        List<InputFileInfoEntity> inputFileInfoEntityList = new ArrayList<>();
        InputFileInfoEntity inputFileInfoEntity;
        for (StoryFileEntity fileEntity : storyFileList) {
            if (fileEntity != null) {
                inputFileInfoEntity = createInputFileInfo(fileEntity, fileEntity.getContentIndex());
                fileEntity.setInputFileInfo(inputFileInfoEntity);
                inputFileInfoEntityList.add(inputFileInfoEntity);
            }
        }
        uploadStoryFileReq.setInputFileInfoList(inputFileInfoEntityList);
        return uploadStoryFileReq;
    }

    /**
     * Maps a story type to an upload media type: 0 and 3 give 1, 1 and 5 to 10 give 4, 2 gives 3,
     * 4 gives 5, and any other value logs an error and gives -1. For example story type 6 is
     * uploaded as media type 4.
     */
    private static int getUploadMediaType(int storyType) {
        switch (storyType) {
            case 0:
            case 3:
                return 1;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 4;
            case 2:
                return 3;
            case 4:
                return 5;
            default:
                Log.e(LOG_TAG, "invalid story type");
                return -1;
        }
    }

    /**
     * Encrypts the file with its own AES key into a new crypt path and describes the encrypted
     * result: its SHA-256, length and the suffix and MIME type of the original name, plus the
     * SHA-256 of the original file. The thumb is handled by recursion with the parent's content
     * index; with no thumb an empty InputFileInfoEntity is set instead of null. Returns null when
     * the entity is null or encryption fails, and then no encrypt path is recorded.
     */
    private static InputFileInfoEntity createInputFileInfo(StoryFileEntity fileEntity, int contentIndex) {
        if (fileEntity == null) {
            return null;
        }
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
        File originFile = new File(fileEntity.getFilePath());
        String cryptFilePath = FileUtils.createCryptFilePath(sContext);
        boolean encryptSuccess = AesUtils.encryptFile(fileEntity.getFilePath(), cryptFilePath, fileEntity.getAesKey());
        if (!encryptSuccess) {
            return null;
        }
        fileEntity.setEncryptFilePath(cryptFilePath);
        // hashVal covers the encrypted bytes that are sent, while originalContentSha256 covers the
        // plain file.
        inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(new File(cryptFilePath), EncryptUtil.TypeEnum.SHA256));
        inputFileInfoEntity.setOriginalContentSha256(EncryptUtil.generateFileSignature(originFile, EncryptUtil.TypeEnum.SHA256));
        inputFileInfoEntity.setLength(FileUtils.getFileSize(cryptFilePath));
        inputFileInfoEntity.setType(MediaUtils.getMimeType(fileEntity.getFilePath()));
        inputFileInfoEntity.setContentIndex(contentIndex);
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(FileUtils.getFileName(fileEntity.getFilePath())));
        if (fileEntity.getThumbFile() != null) {
            InputFileInfoEntity thumbFile = createInputFileInfo(fileEntity.getThumbFile(), contentIndex);
            inputFileInfoEntity.setThumbInputFile(thumbFile);
        } else {
            inputFileInfoEntity.setThumbInputFile(new InputFileInfoEntity());
        }
        fileEntity.setInputFileInfo(inputFileInfoEntity);
        return inputFileInfoEntity;
    }

    /**
     * Returns null for a null story; otherwise copies the story fields and converts the file list
     * when it has entries, leaving the list unset for null or empty input.
     */
    private static StoryInfoRespEntity createStoryInfoResp(StoryInfoEntity storyInfo, List<StoryFileEntity> storyFileInfoList) {
        if (storyInfo == null) {
            Log.e(LOG_TAG, "getRespInfo is null.");
            return null;
        }
        StoryInfoRespEntity storyInfoResp = createStoryInfoRespEntity(storyInfo);
        if (storyFileInfoList != null && !storyFileInfoList.isEmpty()) {
            storyInfoResp.setStoryFileList(getStoryFileList(storyFileInfoList));
        }
        return storyInfoResp;
    }

    /**
     * Field-by-field copy of a story; the share content is wrapped in a new ShareRespEntity only
     * when present.
     */
    private static StoryInfoRespEntity createStoryInfoRespEntity(StoryInfoEntity storyInfo) {
        StoryInfoRespEntity storyInfoResp = new StoryInfoRespEntity();
        storyInfoResp.setTopicId(storyInfo.getTopicId());
        storyInfoResp.setAccountId(storyInfo.getAccountId());
        storyInfoResp.setDeviceId(storyInfo.getDeviceId());
        storyInfoResp.setDeviceType(storyInfo.getDeviceType());
        storyInfoResp.setGroupIdList(storyInfo.getGroupIdList());
        storyInfoResp.setStoryType(storyInfo.getStoryType());
        storyInfoResp.setPrivatePolicy(storyInfo.getPrivatePolicy());
        storyInfoResp.setContents(storyInfo.getContents());
        storyInfoResp.setLocation(storyInfo.getLocation());
        storyInfoResp.setDeviceName(storyInfo.getDeviceName());
        storyInfoResp.setRemindTag(storyInfo.getRemindTag());
        storyInfoResp.setCreateTime(storyInfo.getCreateTime());
        storyInfoResp.setPublishType(storyInfo.getPublishType());
        storyInfoResp.setViewTimes(storyInfo.getViewTimes());
        storyInfoResp.setExtrasContents(storyInfo.getExtrasContents());
        storyInfoResp.setDisplayDuration(storyInfo.getDisplayDuration());
        storyInfoResp.setContactsList(storyInfo.getContactsList());
        if (storyInfo.getShareContent() != null) {
            storyInfoResp.setShareContent(new ShareRespEntity(storyInfo.getShareContent()));
        }
        return storyInfoResp;
    }

    /**
     * Converts downloaded file entities into response entries. Media id, suffix, index, group id
     * and notes come from the output info when it exists and the path from the local entity. Thumb
     * size is copied only for the main file; the thumb entry gets ids and its own path but no
     * size. Null entries are skipped.
     */
    private static List<StoryFileRespEntity> getStoryFileList(List<StoryFileEntity> storyFileInfoList) {
        List<StoryFileRespEntity> storyFileRespInfoList = new ArrayList<>();
        StoryFileRespEntity storyFileInfo;
        OutputFileInfoEntity outputFileInfo;
        StoryFileEntity thumbFileEntity;
        StoryFileRespEntity thumbFileInfo;
        for (StoryFileEntity storyFileEntity : storyFileInfoList) {
            if (storyFileEntity == null) {
                continue;
            }
            storyFileInfo = new StoryFileRespEntity();
            outputFileInfo = storyFileEntity.getOutputFileInfo();
            if (outputFileInfo != null) {
                storyFileInfo.setMediaId(outputFileInfo.getMediaId());
                storyFileInfo.setContentSuffix(outputFileInfo.getContentSuffix());
                storyFileInfo.setContentIndex(outputFileInfo.getContentIndex());
                storyFileInfo.setGroupId(outputFileInfo.getGroupId());
                storyFileInfo.setNotes(outputFileInfo.getNotes());
                buildStoryFileRespMediaWidthAndHeight(storyFileInfo, outputFileInfo);
            }
            storyFileInfo.setFilePath(storyFileEntity.getFilePath());

            storyFileInfo.setShareFileType(storyFileEntity.getShareFileType());
            thumbFileEntity = storyFileEntity.getThumbFile();
            if (thumbFileEntity != null) {
                thumbFileInfo = new StoryFileRespEntity();
                outputFileInfo = thumbFileEntity.getOutputFileInfo();
                if (outputFileInfo != null) {
                    thumbFileInfo.setMediaId(outputFileInfo.getMediaId());
                    thumbFileInfo.setContentSuffix(outputFileInfo.getContentSuffix());
                    thumbFileInfo.setContentIndex(outputFileInfo.getContentIndex());
                    thumbFileInfo.setGroupId(outputFileInfo.getGroupId());
                    thumbFileInfo.setNotes(outputFileInfo.getNotes());
                }
                thumbFileInfo.setFilePath(thumbFileEntity.getFilePath());
                storyFileInfo.setThumbFile(thumbFileInfo);
            }
            storyFileRespInfoList.add(storyFileInfo);
        }
        return storyFileRespInfoList;
    }

    /**
     * Returns the notes of the first file info with the given content index, or null when the
     * entity or its list is missing or empty, or when nothing matches.
     */
    private static String getNotesFromPublishInfo(int contentIndex, PublishStoryEntity publishStoryEntity) {
        if (publishStoryEntity == null || publishStoryEntity.getFileInfoList() == null || publishStoryEntity.getFileInfoList().isEmpty()) {
            Log.d(LOG_TAG, "fileInfoList is null");
            return null;
        }
        for (PublishFileInfoEntity fileInfoEntity : publishStoryEntity.getFileInfoList()) {
            if (fileInfoEntity != null && fileInfoEntity.getContentIndex() == contentIndex) {
                return fileInfoEntity.getNotes();
            }
        }
        return null;
    }

    /**
     * Same lookup as getNotesFromPublishInfo but returns an empty string rather than null when the
     * list is empty or nothing matches; a match still returns whatever notes it holds.
     */
    private static String getStoryFileNotes(int contentIndex, List<PublishFileInfoEntity> publishFileInfoList) {
        if (publishFileInfoList == null || publishFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "publishFileInfoList is empty.");
            return "";
        }
        for (PublishFileInfoEntity fileInfoEntity : publishFileInfoList) {
            if (fileInfoEntity != null && fileInfoEntity.getContentIndex() == contentIndex) {
                return fileInfoEntity.getNotes();
            }
        }
        return "";
    }

    /**
     * Copies thumb size and direction from the service output info; used for files fetched from
     * the service, where no publish file info exists.
     */
    private static void buildStoryFileRespMediaWidthAndHeight(StoryFileRespEntity storyFileRespInfo, OutputFileInfoEntity outputFileInfoEntity) {
        if (storyFileRespInfo == null || outputFileInfoEntity == null) {
            Log.e(LOG_TAG, "buildStoryFileRespMediaWidthAndHeight, publishFileInfoList is empty");
            return;
        }
        storyFileRespInfo.setThumbWidth(outputFileInfoEntity.getThumbWidth());
        storyFileRespInfo.setThumbHeight(outputFileInfoEntity.getThumbHeight());
        storyFileRespInfo.setThumbDirection(outputFileInfoEntity.getThumbDirection());
    }

    /**
     * Callback for stories whose files the sender thread copies in. On success it starts
     * uploadFile with the same list and caller callback; on failure it deletes the copies, marks
     * the record status 2 and reports the publish id.
     */
    static class CopyFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {

        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishInfo;

        private List<StoryFileEntity> sendFileList;

        CopyFileCallback(PublishStoryEntity publishInfo, List<StoryFileEntity> sendFileList, IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
            this.publishInfo = publishInfo;
            this.sendFileList = sendFileList;
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG, "CopyFileCallback onRequestFailure");
            deleteFileList(sendFileList);
            StoryDataBaseManager.updatePublishStory(publishInfo, null, 2);
            callback.onRequestFailure(uploadCode, checkAndGetPublishId(publishInfo));
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG, "CopyFileCallback onRequestSuccess");
            uploadFile(publishInfo, sendFileList, callback);
        }
    }

    /**
     * Callback for stories whose files the sender thread creates. Unlike CopyFileCallback, a
     * failure does not update the database record and reports a fixed message instead of the
     * publish id. On success the share content's app icon and thumb fields are cleared before
     * upload; updateShareStoryFileInfo later fills in the uploaded ids.
     */
    static class CreateFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {

        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishInfo;

        private List<StoryFileEntity> sendFileList;

        CreateFileCallback(PublishStoryEntity publishInfo, List<StoryFileEntity> sendFileList, IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
            this.publishInfo = publishInfo;
            this.sendFileList = sendFileList;
        }

        @Override
        public void onRequestFailure(int code) {
            Log.e(LOG_TAG, "CreateFileCallback onRequestFailure");
            deleteFileList(sendFileList);
            callback.onRequestFailure(code, "create file to local fail");
        }

        @Override
        public void onRequestSuccess(int code) {
            ShareEntity shareContent = publishInfo.getShareContent();
            if (shareContent != null) {
                shareContent.setAppIcon(null);
                shareContent.setThumb(null);
            }
            uploadFile(publishInfo, sendFileList, callback);
        }
    }

    /**
     * Final stage after the sender thread has uploaded the encrypted files. Both outcomes free the
     * batch cookie and delete the encrypted copies, then publish using the upload response.
     * Success publishes with type 1 and writes the story metadata; failure publishes with type 2
     * and reports failure to the caller whatever that publish returns.
     */
    private static class UploadFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {

        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishInfo;

        private List<StoryFileEntity> sendFileList;

        private UploadStoryFileRespEntity respData;

        private String aesKey;

        UploadFileCallback(PublishStoryEntity publishInfo, List<StoryFileEntity> sendFileList, IRequestCallback<StoryIdEntity> callback,
            UploadStoryFileRespEntity respData) {
            this.callback = callback;
            this.publishInfo = publishInfo;
            this.sendFileList = sendFileList;
            this.respData = respData;
            // The AES key of the first file is sent as the key of the whole publish, so the
            // constructor needs a non-empty list.
            this.aesKey = sendFileList.get(0).getAesKey();
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG, "StoryFileSenderHandler fail uploadCode is " + uploadCode);
            CaasCookieManager.freeCookie(sendFileList.get(0).getPublishId());
            deleteEncryptFiles(sendFileList);
            deleteFileList(sendFileList);
            // Status 2 is written before the type-2 publish is sent, and that publish does not
            // update the record, so the record stays at status 2.
            StoryDataBaseManager.updatePublishStory(publishInfo, null, 2);
            IRequestCallback<StoryIdEntity> storyIdEntityIRequestCallback = new IRequestCallback<StoryIdEntity>() {
                @Override
                public void onRequestSuccess(int statusCode, StoryIdEntity data) {
                    callback.onRequestFailure(statusCode, checkAndGetPublishId(publishInfo));
                }

                @Override
                public void onRequestFailure(int statusCode, String data) {
                    callback.onRequestFailure(statusCode, checkAndGetPublishId(publishInfo));
                }
            };
            // The service is still told about the story with media tag 2, and in both branches of
            // this callback the caller receives a failure carrying the publish id.
            doPublishStory(publishInfo, respData.getOutputFileInfoList(), aesKey,
                storyIdEntityIRequestCallback,
                2);
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG, "StoryFileSenderHandler success uploadCode is " + uploadCode);
            CaasCookieManager.freeCookie(sendFileList.get(0).getPublishId());
            deleteEncryptFiles(sendFileList);
            doPublishStory(publishInfo, respData.getOutputFileInfoList(), aesKey, new IRequestCallback<StoryIdEntity>() {
                @Override
                public void onRequestSuccess(int statusCode, StoryIdEntity data) {

                    // Metadata is written only after the service confirms, because it needs the
                    // topic id and create time from the returned story id; this step also moves
                    // the plain files into the Story folder.
                    createPublishStoryMetaData(publishInfo, sendFileList, data);
                    callback.onRequestSuccess(statusCode, data);
                }

                @Override
                public void onRequestFailure(int statusCode, String data) {
                    // When the publish itself fails, the plain files are deleted too; the
                    // doPublishStory override has already stored status 2 or 3 for this publish.
                    deleteFileList(sendFileList);
                    callback.onRequestFailure(statusCode, checkAndGetPublishId(publishInfo));
                }
            }, 1);
        }
    }

    /**
     * Callback adapter that keeps the original request entity and a function tag, so doRetry can
     * resend the same call to the current sStoryService with itself as the callback. When doRetry
     * is invoked is left to SdkCallbackRetryAdapter; doRetry returns true only when the resend was
     * issued.
     */
    private static class StoryCallbackRetryAdapter<T, K> extends SdkCallbackRetryAdapter<T> {

        private K mEntity;

        private int mFuncType;

        public StoryCallbackRetryAdapter(IRequestCallback<T> callback, int funcType, K entity) {
            this(callback, null, funcType, entity);
        }

        public StoryCallbackRetryAdapter(IRequestCallback<T> callback, Handler eventHandler, int funcType, K entity) {
            super(callback, eventHandler);
            mFuncType = funcType;
            mEntity = entity;
        }

        @Override
        public boolean doRetry() {
            Log.i(LOG_TAG, "doRetry funcType is " + mFuncType);
            // A retry goes to the service held at retry time, which after updateService may be a
            // different binder from the one that took the first call.
            if (sStoryService == null) {
                Log.e(LOG_TAG, "sStoryService is null");
                return false;
            }
            try {
                switch (mFuncType) {
                    case FUNCTYPE_UPLOAD_STORY_FILE:
                        // The instanceof check guards against an entity that does not fit the tag;
                        // a mismatch breaks out of the switch and the method returns false.
                        if (mEntity instanceof UploadStoryFileEntity) {
                            sStoryService.uploadStoryFile((UploadStoryFileEntity) mEntity, this);
                            return true;
                        }
                        break;
                    case FUNCTYPE_PUBLISH_STORY:
                        if (mEntity instanceof SdkPublishStoryEntity) {
                            sStoryService.publishStory((SdkPublishStoryEntity) mEntity, this);
                            return true;
                        }
                        break;
                    case FUNCTYPE_PUBLISH_COMMENT:
                        if (mEntity instanceof SdkPublishCommentEntity) {
                            sStoryService.publishComment((SdkPublishCommentEntity) mEntity, this);
                            return true;
                        }
                        break;
                    default:
                        Log.e(LOG_TAG, "funcType is invalid");
                        return false;
                }
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "RemoteException when doRetry funcType is " + mFuncType);
            }
            return false;
        }

        @Override
        public boolean needRetry() {
            if (mFuncType == FUNCTYPE_UPLOAD_STORY_FILE || mFuncType == FUNCTYPE_PUBLISH_STORY || mFuncType == FUNCTYPE_PUBLISH_COMMENT) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Last step for the story-list queries. Not an IRequestCallback itself; GetStoryCallback calls
     * its private methods. A null result becomes a failure with empty data; otherwise the stories
     * are inserted with queryType, their comments written to disk and the database, and then the
     * caller gets the list.
     */
    private static class DefaultStoryCallback {

        private IRequestCallback<List<StoryInfoRespEntity>> callback;

        private int queryType;

        DefaultStoryCallback(IRequestCallback<List<StoryInfoRespEntity>> callback, int queryType) {
            this.callback = callback;
            this.queryType = queryType;
        }

        private void onRequestFailure(int code, String data) {
            if (callback != null) {
                callback.onRequestFailure(code, data);
            }
        }

        private void onRequestSuccess(int code, List<StoryInfoRespEntity> result) {
            if (result == null) {
                Log.d(LOG_TAG, "result is null return");
                if (callback != null) {
                    callback.onRequestFailure(code, "");
                }
                return;
            }
            StoryDataBaseManager.insertPublishStory(result, queryType);
            insertCommentWithStory(result);
            if (callback != null) {
                Log.d(LOG_TAG, "callback to app in DefaultStoryCallback");
                callback.onRequestSuccess(code, result);
            }
        }
    }

    /**
     * Turns a story list response into local metadata and downloads. storyCount starts at the list
     * size and drops once per story as it finishes: null stories and stories lacking a topic or
     * account id at once, stories without files after their metadata is written, and stories with
     * files when the receiver thread reports. The gathered list goes to DefaultStoryCallback when
     * the count reaches 0.
     */
    private static class GetStoryCallback implements IRequestCallback<GetStoryRespEntity> {

        private int storyCount = 0;

        private List<StoryInfoRespEntity> storyInfoRespList = new ArrayList<>();

        private DefaultStoryCallback callback;

        /**
         * Message what value for the receiver handler; every caller in this class passes 1.
         */
        private int downloadType;

        /**
         * When true, every returned story gets publish type 1 whatever the service sent;
         * getNewStorysUserList and viewStoryByAccountId set it.
         */
        private boolean isOnlyForStory;

        GetStoryCallback(DefaultStoryCallback callback, int downloadType, boolean isOnlyForStory) {
            this.callback = callback;
            this.downloadType = downloadType;
            this.isOnlyForStory = isOnlyForStory;
        }

        @Override
        public void onRequestSuccess(int code, GetStoryRespEntity data) {
            Log.i(LOG_TAG, "getStoryCallback onRequestSuccess");
            // A missing or empty list is passed on as null, which DefaultStoryCallback reports as
            // a failure with empty data.
            if (data == null || data.getStoryInfoList() == null || data.getStoryInfoList().isEmpty()) {
                Log.d(LOG_TAG, "response data is not the correct entity.");
                callback.onRequestSuccess(code, null);
                return;
            }
            storyCount = data.getStoryInfoList().size();
            Log.i(LOG_TAG, "getStory storyCount is " + storyCount);

            StoryInfoRespEntity respEntity;
            StoryFileReceiverHandler.StoryFileReceiverParams params;
            StoryFileEntity storyFileInfo;
            OutputFileInfoEntity outputFileInfoEntity;
            StoryFileEntity thumbFile;
            SdkShareEntity shareContent;
            for (StoryInfoEntity storyInfo : data.getStoryInfoList()) {
                if (storyInfo == null) {
                    storyCount--;
                    continue;
                }

                // Entries missing a topic or account id are returned to the caller but get no
                // current time, comments, disk metadata or downloads.
                if (storyInfo.getTopicId() == null || storyInfo.getAccountId() == null) {
                    respEntity = createStoryInfoResp(storyInfo, null);
                    if (respEntity != null) {
                        respEntity.setAccountId(storyInfo.getAccountId());
                        respEntity.setPublishType(isOnlyForStory ? 1 : respEntity.getPublishType());
                        storyInfoRespList.add(respEntity);
                    }
                    storyCount--;
                    // Any branch may be the one that brings the count to 0, so each branch checks
                    // it and delivers the list itself.
                    if (storyCount == 0) {
                        if (callback != null) {
                            callback.onRequestSuccess(code, storyInfoRespList);
                        }
                    }
                    continue;
                }
                List<CommentsEntity> commentsEntityList = storyInfo.getCommentsList();
                if (storyInfo.getOutputFileInfoList() == null) {
                    storyCount--;
                    respEntity = createStoryInfoResp(storyInfo, null);
                    respEntity.setCurrentTime(data.getCurrentTime());
                    respEntity.setPublishType(isOnlyForStory ? 1 : respEntity.getPublishType());
                    if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                        respEntity.setCommentsList(commentsEntityList);
                    }
                    StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(respEntity), storyInfo.getTopicId(),
                        sContext);
                    storyInfoRespList.add(respEntity);
                    if (storyCount == 0) {
                        if (callback != null) {
                            callback.onRequestSuccess(code, storyInfoRespList);
                        }
                    }
                    continue;
                }

                // download media
                params = new StoryFileReceiverHandler.StoryFileReceiverParams();
                // A fresh cookie id groups this story's files and thumbs into one download batch;
                // it is freed when the receiver reports success.
                int downloadId = CaasCookieManager.next();
                params.setDownloadId(downloadId);

                shareContent = storyInfo.getShareContent();
                List<StoryFileEntity> storyFileInfoList = new ArrayList<>();
                for (OutputFileInfoEntity outputFileInfo : storyInfo.getOutputFileInfoList()) {
                    if (outputFileInfo == null) {
                        continue;
                    }
                    storyFileInfo = new StoryFileEntity();
                    storyFileInfo.setOutputFileInfo(outputFileInfo);
                    storyFileInfo.setFileUrl(outputFileInfo.getUrl());
                    storyFileInfo.setFileType(storyInfo.getStoryType());
                    storyFileInfo.setAesKey(storyInfo.getAesKey());
                    storyFileInfo.setPublishId(downloadId);

                    if (outputFileInfo.getThumbOutputFile() != null) {
                        thumbFile = new StoryFileEntity();
                        outputFileInfoEntity = outputFileInfo.getThumbOutputFile();
                        thumbFile.setOutputFileInfo(outputFileInfoEntity);
                        thumbFile.setFileUrl(outputFileInfoEntity.getUrl());
                        // Thumbs are marked file type 1 whatever the story type is.
                        thumbFile.setFileType(1);
                        thumbFile.setAesKey(storyInfo.getAesKey());
                        thumbFile.setPublishId(downloadId);

                        storyFileInfo.setThumbFile(thumbFile);
                    }
                    // The share type is set by comparing this file's media id with the story's
                    // share ids. setDownloadFilePath leaves the path unset when the URL is empty,
                    // so the URL must be set on the entity before it runs.
                    setShareFileInfo(outputFileInfo, shareContent, storyFileInfo);
                    setDownloadFilePath(storyFileInfo);
                    setMediaWidthAndHeight(outputFileInfo, storyFileInfo);
                    storyFileInfoList.add(storyFileInfo);
                }
                params.setDownloadFileList(storyFileInfoList);
                params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                    @Override
                    public void onRequestSuccess(int downloadCode) {
                        CaasCookieManager.freeCookie(downloadId);
                        Log.i(LOG_TAG, "onRequestSuccess from ReceiverHandler storyCount is " + storyCount);
                        storyCount--;
                        // The entry is built from the same file entities given to the receiver, so
                        // it holds the local paths set above.
                        StoryInfoRespEntity respEntity = createStoryInfoResp(storyInfo, storyFileInfoList);
                        respEntity.setCurrentTime(data.getCurrentTime());
                        respEntity.setPublishType(isOnlyForStory ? 1 : respEntity.getPublishType());
                        if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                            Log.d(LOG_TAG, "GetStoryCallback onRequestSuccess, comments list is not null");
                            respEntity.setCommentsList(commentsEntityList);
                        }
                        StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(respEntity), storyInfo.getTopicId(),
                            sContext);
                        storyInfoRespList.add(respEntity);
                        if (storyCount == 0) {
                            if (callback != null) {
                                callback.onRequestSuccess(code, storyInfoRespList);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(int code) {
                        // A failed story is reported to the caller with its topic id as data and
                        // is left out of the list. If it was the last to finish, the stories that
                        // did arrive are delivered with status 200; for example with three stories
                        // where the second fails last, the caller sees one failure and then a
                        // success listing two stories. If none arrived, no success call is made.
                        Log.e(LOG_TAG, "onRequestFailure from ReceiverHandler storyCount is " + storyCount + " downloadCode: " + code);
                        storyCount--;
                        if (callback != null) {
                            callback.onRequestFailure(code, storyInfo.getTopicId());
                            if (storyCount == 0) {
                                if (storyInfoRespList.size() > 0) {
                                    callback.onRequestSuccess(200, storyInfoRespList);
                                }
                            }
                        }
                    }
                });
                // Downloads run on the receiver thread and finish in any order; each completion
                // comes back through the callback above.
                sStoryReceiverHandler.obtainMessage(downloadType, params).sendToTarget();
            }
        }

        @Override
        public void onRequestFailure(int code, String data) {
            Log.d(LOG_TAG, "getStoryCallback onRequestFailure");
            if (callback != null) {
                callback.onRequestFailure(code, data);
            }
        }
    }

    /**
     * Handles a response that lists files to fetch: from downloadFile with type 2 and a topic id,
     * and from queryGroupImage with type 3 and a null topic id. One pass builds both the download
     * entities and the response entries, so the entries already hold the local paths. After the
     * receiver succeeds, the metadata for the topic is updated and the list returned.
     */
    private static class DownloadFileCallback implements IRequestCallback<UploadStoryFileRespEntity> {

        private IRequestCallback<List<StoryFileRespEntity>> callback;

        private int downloadType;

        private String topicId;

        DownloadFileCallback(IRequestCallback<List<StoryFileRespEntity>> callback, int downloadType, String topicId) {
            this.callback = callback;
            this.downloadType = downloadType;
            this.topicId = topicId;
        }

        @Override
        public void onRequestFailure(int code, String data) {
            Log.e(LOG_TAG, "DownloadFileCallback onRequestFailure");
            if (callback != null) {
                callback.onRequestFailure(code, data);
            }
        }

        @Override
        public void onRequestSuccess(int code, UploadStoryFileRespEntity data) {
            // A missing or empty file list is reported as success with a null list and no download
            // is queued.
            if (data == null || data.getOutputFileInfoList() == null || data.getOutputFileInfoList().isEmpty()) {
                Log.d(LOG_TAG, "response data is not the correct entity.");
                if (callback != null) {
                    callback.onRequestSuccess(code, null);
                }
                return;
            }

            Log.i(LOG_TAG, "DownloadFileCallback onRequestSuccess");
            StoryFileReceiverHandler.StoryFileReceiverParams params = new StoryFileReceiverHandler.StoryFileReceiverParams();
            int downloadId = CaasCookieManager.next();
            params.setDownloadId(downloadId);
            List<StoryFileEntity> storyFileInfoList = new ArrayList<>();
            StoryFileEntity storyFileInfo;
            StoryFileEntity thumbFile;
            OutputFileInfoEntity thumbOutputFile;
            String aesKey;
            List<StoryFileRespEntity> storyFileRespList = new ArrayList<>();
            StoryFileRespEntity storyFileRespInfo;
            StoryFileRespEntity thumbFileRespInfo;
            for (OutputFileInfoEntity outputFileInfo : data.getOutputFileInfoList()) {
                if (outputFileInfo == null) {
                    continue;
                }
                // A key at the response level applies to every file; otherwise each file uses the
                // key in its own output info.
                if (data.getAesKey() != null) {
                    aesKey = data.getAesKey();
                } else {
                    aesKey = outputFileInfo.getAesKey();
                }

                // build StoryFileInfo
                storyFileInfo = new StoryFileEntity();
                storyFileInfo.setOutputFileInfo(outputFileInfo);
                storyFileInfo.setFileUrl(outputFileInfo.getUrl());
                storyFileInfo.setAesKey(aesKey);
                storyFileInfo.setPublishId(downloadId);

                thumbOutputFile = outputFileInfo.getThumbOutputFile();
                if (thumbOutputFile != null) {
                    thumbFile = new StoryFileEntity();
                    thumbFile.setOutputFileInfo(thumbOutputFile);
                    thumbFile.setFileUrl(thumbOutputFile.getUrl());
                    thumbFile.setAesKey(aesKey);
                    thumbFile.setPublishId(downloadId);

                    storyFileInfo.setThumbFile(thumbFile);
                }

                setDownloadFilePath(storyFileInfo);
                storyFileInfoList.add(storyFileInfo);

                storyFileRespInfo = new StoryFileRespEntity();
                storyFileRespInfo.setMediaId(outputFileInfo.getMediaId());
                storyFileRespInfo.setContentSuffix(outputFileInfo.getContentSuffix());
                storyFileRespInfo.setContentIndex(outputFileInfo.getContentIndex());
                storyFileRespInfo.setFilePath(storyFileInfo.getFilePath());
                storyFileRespInfo.setGroupId(outputFileInfo.getGroupId());
                // Image type is set to the content index; updateGroupImage stores the image type
                // as the content index, so for group images the two match.
                storyFileRespInfo.setImageType(outputFileInfo.getContentIndex());
                if (thumbOutputFile != null) {
                    thumbFileRespInfo = new StoryFileRespEntity();
                    thumbFileRespInfo.setMediaId(thumbOutputFile.getMediaId());
                    thumbFileRespInfo.setContentSuffix(thumbOutputFile.getContentSuffix());
                    thumbFileRespInfo.setContentIndex(thumbOutputFile.getContentIndex());
                    // getThumbFile is non-null here because it was set in the same pass whenever
                    // thumbOutputFile was present.
                    thumbFileRespInfo.setFilePath(storyFileInfo.getThumbFile().getFilePath());
                    thumbFileRespInfo.setGroupId(thumbOutputFile.getGroupId());
                    storyFileRespInfo.setThumbFile(thumbFileRespInfo);
                }
                storyFileRespList.add(storyFileRespInfo);
            }

            params.setDownloadFileList(storyFileInfoList);
            params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                @Override
                public void onRequestSuccess(int downloadCode) {
                    Log.i(LOG_TAG, "onRequestSuccess from StoryFileReceiverHandler");
                    // For group images topicId is null, and that null is what updateStoryMetaData
                    // receives.
                    StoryDataBaseManager.updateStoryMetaData(topicId, storyFileRespList);
                    if (callback != null) {
                        callback.onRequestSuccess(code, storyFileRespList);
                    }
                }

                @Override
                public void onRequestFailure(int code) {
                    Log.e(LOG_TAG, "onRequestFailure from StoryFileReceiverHandler: " + code);
                    if (callback != null) {
                        callback.onRequestFailure(code, topicId);
                    }
                }
            });
            sStoryReceiverHandler.obtainMessage(downloadType, params).sendToTarget();
        }
    }

    /**
     * Removes a story locally on the story thread and then tells listeners. Publish type 1 is
     * treated as a message story: the delete call is told so, and the story id is also cleared
     * from stored messages.
     */
    public void deletePublishStory(StoryDeleteEntity storyDeleteEntity) {
        if (storyDeleteEntity == null) {
            Log.e(LOG_TAG, "deletePublishStory storyDeleteEntity is null");
            return;
        }
        Log.i(LOG_TAG, "deletePublishStory");
        sStoryHandler.post(() -> {
            boolean isMessageStory = storyDeleteEntity.getPublishType() == 1;
            StoryDataBaseManager.deletePublishStory(storyDeleteEntity.getTopicId(), storyDeleteEntity.getGroupId(), true,
                isMessageStory);
            if (isMessageStory) {
                MessageDataManager.clearStoryIdOfMessage(sContext, storyDeleteEntity.getTopicId(), null, true);
            }
            callStoryListener(storyDeleteEntity);
        });
    }

    /**
     * The update and the listener call run in order on the story thread, so listeners are told
     * only after the database update has run.
     */
    void updateRiskyStory(StoryDeleteEntity storyDeleteEntity) {
        if (storyDeleteEntity == null) {
            Log.e(LOG_TAG, "updateRiskyStory storyDeleteEntity is null");
            return;
        }
        Log.i(LOG_TAG, "updateRiskyStory");
        sStoryHandler.post(() -> {
            StoryDataBaseManager.updateRiskyStory(storyDeleteEntity);
            callStoryListener(storyDeleteEntity);
        });
    }

    /**
     * Same pattern as updateRiskyStory: the view count is written on the story thread before
     * listeners receive the entity.
     */
    void updateStoryViewTimes(ViewTimesEntity viewTimesEntity) {
        if (viewTimesEntity == null) {
            Log.e(LOG_TAG, "updateStoryViewTimes viewTimesEntity is null");
            return;
        }
        Log.i(LOG_TAG, "updateStoryViewTimes");
        sStoryHandler.post(() -> {
            StoryDataBaseManager.updateStoryViewTimes(viewTimesEntity);
            callStoryListener(viewTimesEntity);
        });
    }

    /**
     * Stores official stories pushed in from the service. A null entity or list skips storage but
     * still notifies listeners, passing the null or incomplete entity; otherwise downloadData runs
     * on the story thread.
     */
    public void getOfficialStoryInfo(GetStoryRespEntity officialStoryEntity) {
        if (officialStoryEntity == null || officialStoryEntity.getStoryInfoList() == null) {
            Log.e(LOG_TAG, "getOfficialStoryInfo officialStoryEntity is null");
            callStoryListener(officialStoryEntity);
            return;
        }
        Log.i(LOG_TAG, "getOfficialStoryInfo");
        sStoryHandler.post(() -> {
            GetOfficialStoryCallback getOfficialStoryCallback = new GetOfficialStoryCallback(officialStoryEntity, 1);
            getOfficialStoryCallback.downloadData(officialStoryEntity);
        });
    }

    /**
     * Unlike GetStoryCallback, the count drops as soon as each story's metadata is written, not
     * when its download ends. So the database insert with query type 1, comment storage and the
     * listener call happen once every story has been listed, while downloads may still be queued.
     * The download callbacks only free the cookie or log.
     */
    private static class GetOfficialStoryCallback {

        private int storyCount = 0;

        private int downloadType;

        private List<StoryInfoRespEntity> storyInfoRespList = new ArrayList<>();

        private GetStoryRespEntity officialStoryEntity;

        GetOfficialStoryCallback(GetStoryRespEntity officialStoryEntity, int downloadType) {
            this.officialStoryEntity = officialStoryEntity;
            this.downloadType = downloadType;
        }

        public void downloadData(GetStoryRespEntity data) {
            Log.i(LOG_TAG, "GetOfficialStoryCallback downloadData");
            // An empty list gets past getOfficialStoryInfo and reaches this point; it is reported
            // to listeners without any storage.
            if (data == null || data.getStoryInfoList() == null || data.getStoryInfoList().isEmpty()) {
                Log.e(LOG_TAG, "response data is not the correct entity.");
                callStoryListener(officialStoryEntity);
                return;
            }
            storyCount = data.getStoryInfoList().size();
            Log.i(LOG_TAG, "getStory officialStoryCount is " + storyCount);

            StoryInfoRespEntity respEntity;
            List<CommentsEntity> commentsEntityList;
            StoryFileReceiverHandler.StoryFileReceiverParams params;
            List<StoryFileEntity> storyFileInfoList;
            StoryFileEntity storyFileInfo;
            OutputFileInfoEntity outputFileInfoEntity;
            SdkShareEntity shareContent;
            for (StoryInfoEntity storyInfo : data.getStoryInfoList()) {
                if (storyInfo == null) {
                    storyCount--;
                    continue;
                }
                commentsEntityList = storyInfo.getCommentsList();

                if (storyInfo.getOutputFileInfoList() == null) {
                    storyCount--;
                    respEntity = createStoryInfoResp(storyInfo, null);
                    respEntity.setCurrentTime(data.getCurrentTime());
                    if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                        respEntity.setCommentsList(commentsEntityList);
                    }
                    StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(respEntity), storyInfo.getTopicId(),
                        sContext);

                    storyInfoRespList.add(respEntity);
                    if (storyCount == 0) {
                        StoryDataBaseManager.insertPublishStory(storyInfoRespList, 1);
                        insertCommentWithStory(storyInfoRespList);
                        callStoryListener(officialStoryEntity);
                    }
                    continue;
                }

                // download media
                params = new StoryFileReceiverHandler.StoryFileReceiverParams();
                int downloadId = CaasCookieManager.next();
                params.setDownloadId(downloadId);

                shareContent = storyInfo.getShareContent();
                storyFileInfoList = new ArrayList<>();
                for (OutputFileInfoEntity outputFileInfo : storyInfo.getOutputFileInfoList()) {
                    if (outputFileInfo == null) {
                        continue;
                    }
                    storyFileInfo = new StoryFileEntity();
                    storyFileInfo.setOutputFileInfo(outputFileInfo);
                    storyFileInfo.setFileUrl(outputFileInfo.getUrl());
                    storyFileInfo.setFileType(storyInfo.getStoryType());
                    storyFileInfo.setAesKey(storyInfo.getAesKey());
                    storyFileInfo.setPublishId(downloadId);

                    if (outputFileInfo.getThumbOutputFile() != null) {
                        StoryFileEntity thumbFile = new StoryFileEntity();
                        outputFileInfoEntity = outputFileInfo.getThumbOutputFile();
                        thumbFile.setOutputFileInfo(outputFileInfoEntity);
                        thumbFile.setFileUrl(outputFileInfo.getThumbOutputFile().getUrl());
                        thumbFile.setFileType(1);
                        thumbFile.setAesKey(storyInfo.getAesKey());
                        thumbFile.setPublishId(downloadId);

                        storyFileInfo.setThumbFile(thumbFile);
                    }
                    setShareFileInfo(outputFileInfo, shareContent, storyFileInfo);
                    setDownloadFilePath(storyFileInfo);
                    setMediaWidthAndHeight(outputFileInfo, storyFileInfo);
                    storyFileInfoList.add(storyFileInfo);
                }
                params.setDownloadFileList(storyFileInfoList);

                respEntity = createStoryInfoResp(storyInfo, storyFileInfoList);
                respEntity.setCurrentTime(data.getCurrentTime());
                if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                    Log.i(LOG_TAG, "GetOfficialStoryCallback onRequestSuccess, comments list is not null");
                    respEntity.setCommentsList(commentsEntityList);
                }

                StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(respEntity), storyInfo.getTopicId(),
                    sContext);
                storyCount--;
                storyInfoRespList.add(respEntity);

                if (storyCount == 0) {
                    StoryDataBaseManager.insertPublishStory(storyInfoRespList, 1);
                    insertCommentWithStory(storyInfoRespList);
                    callStoryListener(officialStoryEntity);
                }

                params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                    @Override
                    public void onRequestSuccess(int code) {
                        CaasCookieManager.freeCookie(downloadId);
                        Log.i(LOG_TAG, "onRequestSuccess from ReceiverHandler officialStoryCount is " + storyCount);
                    }

                    @Override
                    public void onRequestFailure(int code) {
                        Log.e(LOG_TAG, "onRequestFailure from ReceiverHandler officialStoryCount is " + storyCount + " downloadCode: " + code);
                    }
                });
                sStoryReceiverHandler.obtainMessage(downloadType, params).sendToTarget();
            }
        }
    }

    /**
     * Package-visible overload also used by updateRiskyStory. Each non-null listener from
     * HwStoryManager is called in turn on the current thread, which for the posted callers is the
     * story thread.
     */
    static void callStoryListener(StoryDeleteEntity storyDeleteEntity) {
        Log.d(LOG_TAG, "call story delete listener.");
        List<IStoryEventListener> storyEventListeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : storyEventListeners) {
            if (listener != null) {
                listener.onStoryDelete(storyDeleteEntity);
            }
        }
    }

    /**
     * Same loop as the delete overload, calling onUpdateStoryViewTimes.
     */
    private static void callStoryListener(ViewTimesEntity viewTimesEntity) {
        Log.d(LOG_TAG, "call story view times listener.");
        List<IStoryEventListener> storyEventListeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : storyEventListeners) {
            if (listener != null) {
                listener.onUpdateStoryViewTimes(viewTimesEntity);
            }
        }
    }

    /**
     * Same loop, calling onOfficialStoryPublish; reached with a null or incomplete entity when
     * there was nothing to store.
     */
    private static void callStoryListener(GetStoryRespEntity officialStoryEntity) {
        Log.d(LOG_TAG, "call official story publish listener.");
        List<IStoryEventListener> storyEventListeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : storyEventListeners) {
            if (listener != null) {
                listener.onOfficialStoryPublish(officialStoryEntity);
            }
        }
    }

    /**
     * Writes each story's comments both to the comment disk cache and to the database. Null
     * stories, stories with an empty topic id and stories without comments are skipped.
     */
    private static void insertCommentWithStory(List<StoryInfoRespEntity> commentList) {
        if (commentList == null) {
            Log.e(LOG_TAG, "insertCommentWithStory result is null");
            return;
        }
        List<CommentsEntity> notifyCommentsList;
        for (StoryInfoRespEntity momentInfo : commentList) {
            if (momentInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(momentInfo.getTopicId())) {
                Log.e(LOG_TAG, "insertCommentWithStory topicId is empty");
                continue;
            }

            notifyCommentsList = momentInfo.getCommentsList();
            if (notifyCommentsList != null && !notifyCommentsList.isEmpty()) {
                Log.d(LOG_TAG, "insertCommentWithStory, comments list is not null");
                writeStoryCommentsToDiskCache(notifyCommentsList);
                StoryDataBaseManager.insertGetStoryComments(notifyCommentsList);
            }
        }
    }

    /**
     * True only for a non-empty path that exists on disk; updateGroupImage uses it to leave out
     * missing images.
     */
    static boolean checkInputFilePath(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Group image counterpart of UploadFileCallback. The encrypted copies are deleted on both
     * outcomes, and the service is notified with media tag 1 after a successful upload or 2 after
     * a failed one. A failed upload is reported as failure even when the notify call succeeds; on
     * success the caller gets one GroupImageData per file with output info.
     */
    private static class UploadGroupImageCallback implements StoryFileSenderHandler.StoryFileSenderCallback {

        private UpdateGroupImageEntity updateInfo;

        private List<StoryFileEntity> sendFileList;

        private IRequestCallback<List<GroupImageData>> callback;

        private GroupImageRespEntity rspData;

        private String aesKey;

        UploadGroupImageCallback(UpdateGroupImageEntity updateInfo, List<StoryFileEntity> sendFileList,
            IRequestCallback<List<GroupImageData>> callback, GroupImageRespEntity rspData) {
            this.updateInfo = updateInfo;
            this.sendFileList = sendFileList;
            this.callback = callback;
            this.rspData = rspData;
            // The first file's AES key stands for every image, so the constructor needs a
            // non-empty list.
            this.aesKey = sendFileList.get(0).getAesKey();
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG, "UploadGroupImageCallback fail uploadCode is " + uploadCode);
            deleteEncryptFiles(sendFileList);
            deleteFileList(sendFileList);
            doNotifyGroupImage(updateInfo, rspData, aesKey, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int statusCode, String data) {
                    callback.onRequestFailure(statusCode, "upload group image fail");
                }

                @Override
                public void onRequestFailure(int statusCode, String data) {
                    callback.onRequestFailure(statusCode, data);
                }
            }, 2);
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG, "UploadGroupImageCallback success uploadCode is " + uploadCode);
            deleteEncryptFiles(sendFileList);
            doNotifyGroupImage(updateInfo, rspData, aesKey, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int statusCode, String data) {
                    callback.onRequestSuccess(statusCode, createGroupImageData(sendFileList));
                }

                @Override
                public void onRequestFailure(int statusCode, String data) {
                    deleteFileList(sendFileList);
                    callback.onRequestFailure(statusCode, data);
                }
            }, 1);
        }
    }

    /**
     * Builds the result from files that have output info: the image type is the content index, the
     * version comes from the output info and the path is the local copy. Null or empty input gives
     * an empty list, so the result is never null.
     */
    private static List<GroupImageData> createGroupImageData(List<StoryFileEntity> sendFileList) {
        List<GroupImageData> imageDataList = new ArrayList<>();
        if (sendFileList == null || sendFileList.isEmpty()) {
            Log.e(LOG_TAG, "sendFileList is empty");
            return imageDataList;
        }
        GroupImageData imageData;
        for (StoryFileEntity fileEntity : sendFileList) {
            if (fileEntity == null) {
                Log.e(LOG_TAG, "StoryFileEntity is null in createGroupImageData");
                continue;
            }
            if (fileEntity.getOutputFileInfo() != null) {
                imageData = new GroupImageData();
                imageData.setImageType(fileEntity.getOutputFileInfo().getContentIndex());
                imageData.setImageVersion(fileEntity.getOutputFileInfo().getVersion());
                imageData.setImagePath(fileEntity.getFilePath());
                imageDataList.add(imageData);
            }
        }
        return imageDataList;
    }

    /**
     * Tells the service which uploaded media make up the group images: one entry per non-null
     * output, each with the media tag, the shared AES key, the content index as image type, and
     * the origin and thumb ids. A null or empty response still sends the call, with an empty image
     * list.
     */
    private static void doNotifyGroupImage(UpdateGroupImageEntity updateInfo, GroupImageRespEntity rspData, String aesKey,
        IRequestCallback<String> callback, int mediaTag) {
        NotifyGroupImageEntity notifyReq = new NotifyGroupImageEntity();
        notifyReq.setDeviceType(updateInfo.getDeviceType());
        notifyReq.setGroupId(updateInfo.getGroupId());
        List<GroupImageMediaIdEntity> imageInfos = new ArrayList<>();
        GroupImageMediaIdEntity image;
        MediaIdEntity mediaId;
        if (rspData != null && rspData.getOutputFileInfoList() != null && !rspData.getOutputFileInfoList().isEmpty()) {
            for (OutputFileInfoEntity outputFileInfo : rspData.getOutputFileInfoList()) {
                if (outputFileInfo == null) {
                    Log.e(LOG_TAG, "OutputFileInfoEntity is null in doNotifyGroupImage");
                    continue;
                }
                image = new GroupImageMediaIdEntity();
                image.setMediaTag(mediaTag);
                image.setAesKey(aesKey);
                image.setImageType(outputFileInfo.getContentIndex());
                mediaId = new MediaIdEntity();
                mediaId.setOriginId(outputFileInfo.getMediaId());
                mediaId.setOriginSuffix(outputFileInfo.getContentSuffix());
                if (outputFileInfo.getThumbOutputFile() != null) {
                    mediaId.setThumbId(outputFileInfo.getThumbOutputFile().getMediaId());
                    mediaId.setThumbSuffix(outputFileInfo.getThumbOutputFile().getContentSuffix());
                }
                image.setMediaId(mediaId);
                imageInfos.add(image);
            }
        }
        notifyReq.setImageInfoList(imageInfos);
        SdkRequestAdapter<ICaasStoryService> storySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                iCaasStoryService.notifyGroupImage(notifyReq, new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                    @Override
                    public String processBundle(int statusCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }
                });
                return 0;
            }
        };
        storySdkRequestAdapter.request(sStoryService);
    }

    /**
     * Runs after the sender thread copies group images. It builds the update request from the
     * signed-in account and device, encrypting each file through createInputFileInfo, and sends
     * it. On a response it pairs output info with files by content index and queues the upload
     * with an UploadGroupImageCallback; a failed copy deletes the copies and reports a fixed
     * message.
     */
    private static class CopyGroupImageCallback implements StoryFileSenderHandler.StoryFileSenderCallback {

        private UpdateGroupImageEntity updateInfo;

        private List<StoryFileEntity> sendFileList;

        private IRequestCallback<List<GroupImageData>> callback;

        CopyGroupImageCallback(UpdateGroupImageEntity updateInfo, List<StoryFileEntity> sendFileList,
            IRequestCallback<List<GroupImageData>> callback) {
            this.updateInfo = updateInfo;
            this.sendFileList = sendFileList;
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG, "CopyGroupImageCallback onRequestFailure");
            deleteFileList(sendFileList);
            callback.onRequestFailure(uploadCode, "copy file to local fail");
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG, "CopyGroupImageCallback onRequestSuccess");
            SdkUpdateGroupImageEntity updateGroupImageEntity = new SdkUpdateGroupImageEntity();
            updateGroupImageEntity.setAccountId(SharedPreferencesUtils.getAccountId());
            updateGroupImageEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
            updateGroupImageEntity.setDeviceType(updateInfo.getDeviceType());
            updateGroupImageEntity.setGroupId(updateInfo.getGroupId());
            updateGroupImageEntity.setOptTag(updateInfo.getOptTag());
            InputFileInfoEntity inputFileInfoEntity;
            List<InputFileInfoEntity> inputFileInfoEntityList = new ArrayList<>();
            for (StoryFileEntity fileEntity : sendFileList) {
                if (fileEntity != null) {
                    // createInputFileInfo also stores the input info on each entity, which
                    // setOutputFileInfoList needs in order to read the content index.
                    inputFileInfoEntity = createInputFileInfo(fileEntity, fileEntity.getContentIndex());
                    inputFileInfoEntityList.add(inputFileInfoEntity);
                }
            }
            updateGroupImageEntity.setInputFileInfoList(inputFileInfoEntityList);
            SdkRequestAdapter<ICaasStoryService> storySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
                @Override
                protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                    iCaasStoryService.updateGroupImage(updateGroupImageEntity,
                        new SdkCallbackAdapter<GroupImageRespEntity>(new IRequestCallback<GroupImageRespEntity>() {
                            @Override
                            public void onRequestSuccess(int statusCode, GroupImageRespEntity data) {
                                // A null response is reported as success with a null list; nothing
                                // is uploaded.
                                if (data == null) {
                                    Log.e(LOG_TAG, "updateGroupImage IRequestCallback callback data is null ");
                                    callback.onRequestSuccess(statusCode, null);
                                    return;
                                }
                                Log.i(LOG_TAG, "updateGroupImage onRequestSuccess");
                                setOutputFileInfoList(sendFileList, data.getOutputFileInfoList());

                                StoryFileSenderHandler.StoryFileSenderParams params = new StoryFileSenderHandler.StoryFileSenderParams();
                                params.setPublishId(sendFileList.get(0).getPublishId());
                                params.setSendFileList(sendFileList);
                                params.setCallback(new UploadGroupImageCallback(updateInfo, sendFileList, callback, data));
                                sStorySenderHandler.obtainMessage(StoryFileSenderHandler.STORY_UPLOAD_FILE, params).sendToTarget();
                            }

                            @Override
                            public void onRequestFailure(int statusCode, String data) {
                                Log.e(LOG_TAG, "updateGroupImage onRequestFailure code is " + statusCode + ", desc is " + data);
                                if (callback != null) {
                                    callback.onRequestFailure(statusCode, data);
                                }
                            }
                        }, sStoryHandler) {

                            @Override
                            public GroupImageRespEntity processBundle(int statusCode, Bundle bundle) {
                                bundle.setClassLoader(GroupImageRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                    return 0;
                }
            };
            storySdkRequestAdapter.request(sStoryService);
        }
    }

    /**
     * Copies thumb size and direction from the service output onto the download entity; a null on
     * either side is logged and nothing is copied.
     */
    private static void setMediaWidthAndHeight(OutputFileInfoEntity outputFileInfo, StoryFileEntity storyFileInfo) {
        if (outputFileInfo == null || storyFileInfo == null) {
            Log.e(LOG_TAG, "setMediaWidthAndHeight, getRespInfo is null.");
            return;
        }
        storyFileInfo.setThumbWidth(outputFileInfo.getThumbWidth());
        storyFileInfo.setThumbHeight(outputFileInfo.getThumbHeight());
        storyFileInfo.setThumbDirection(outputFileInfo.getThumbDirection());
    }

    /**
     * Gives a file and its thumb fixed paths in the per-user Story folder, named by media id. For
     * media id M with content suffix S and thumb suffix T the paths are the root, then Story, then
     * MoriginS joined with an underscore, that is M_originS, and M_thumbT. With no URL, no root
     * directory or a folder that cannot be created, the paths are left as they were.
     */
    public static void setDownloadFilePath(StoryFileEntity storyFileInfo) {
        if (storyFileInfo == null || TextUtils.isEmpty(storyFileInfo.getFileUrl())) {
            Log.e(LOG_TAG, "file URL is empty.");
            return;
        }
        String mediaId = storyFileInfo.getOutputFileInfo().getMediaId();
        String suffix = "";
        String thumbSuffix = "";
        OutputFileInfoEntity outputFileInfo = storyFileInfo.getOutputFileInfo();
        if (outputFileInfo != null) {
            suffix = outputFileInfo.getContentSuffix();
            thumbSuffix = outputFileInfo.getThumbOutputFile() == null ? "" : outputFileInfo.getThumbOutputFile().getContentSuffix();
        }
        String rootDir = FileUtils.getRootDirWithUserId(sContext);
        String fileDir = "";
        if (TextUtils.isEmpty(rootDir)) {
            Log.d(LOG_TAG, "rootDir is empty, user default rootDir without userId");
        } else {
            fileDir = rootDir + File.separator + "Story" + File.separator;
            if (!CommonUtils.safeCreateFileDir(fileDir)) {
                Log.d(LOG_TAG, "safeCreateFileDir fail");
                fileDir = "";
            }
        }
        if (!TextUtils.isEmpty(fileDir)) {
            String originPath = fileDir + mediaId + "_origin" + suffix;
            // The media id comes from the service, so the joined path is checked to stay inside
            // the Story folder; a path that escapes it, for example through parent-directory
            // segments, leaves the file path unset.
            if (!isPathInsideDir(fileDir, originPath)) {
                Log.e(LOG_TAG, "download file path is out of story dir.");
                return;
            }
            storyFileInfo.setFilePath(originPath);
            if (storyFileInfo.getThumbFile() != null) {
                String thumbPath = fileDir + mediaId + "_thumb" + thumbSuffix;
                if (!isPathInsideDir(fileDir, thumbPath)) {
                    Log.e(LOG_TAG, "thumb file path is out of story dir.");
                    // When only the thumb path escapes, the origin path has already been set and
                    // stays.
                    return;
                }
                storyFileInfo.getThumbFile().setFilePath(thumbPath);
            }
        }
    }

    /**
     * Compares canonical paths, which resolves parent-directory segments and symbolic links. The
     * separator appended to the base keeps a sibling such as Story2 from matching Story. An
     * IOException counts as outside.
     */
    private static boolean isPathInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            Log.e(LOG_TAG, "get canonical path fail");
            return false;
        }
    }

    /**
     * Moves a just-published file and its thumb from their current paths to the layout that
     * setDownloadFilePath computes, so the files of a published story sit where downloaded ones
     * would. When setDownloadFilePath leaves a path unchanged, source and destination are the same
     * path.
     */
    private static void renameStoryFile(StoryFileEntity storyFileEntity) {
        if (storyFileEntity == null || TextUtils.isEmpty(storyFileEntity.getFilePath())) {
            Log.e(LOG_TAG, "fileInfo is invalid");
            return;
        }
        String sourceFilePath = storyFileEntity.getFilePath();
        String sourceThumbFilePath = null;
        if (storyFileEntity.getThumbFile() != null) {
            sourceThumbFilePath = storyFileEntity.getThumbFile().getFilePath();
        }
        setDownloadFilePath(storyFileEntity);
        String destFieldPath = storyFileEntity.getFilePath();
        String destThumbFilePath = null;
        if (storyFileEntity.getThumbFile() != null) {
            destThumbFilePath = storyFileEntity.getThumbFile().getFilePath();
        }
        if (!TextUtils.isEmpty(sourceFilePath) && !TextUtils.isEmpty(destFieldPath)) {
            File sourceFile = new File(sourceFilePath);
            File destFile = new File(destFieldPath);
            sourceFile.renameTo(destFile);
        }
        if (!TextUtils.isEmpty(sourceThumbFilePath) && !TextUtils.isEmpty(destThumbFilePath)) {
            File sourceThumbFile = new File(sourceThumbFilePath);
            File destThumbFile = new File(destThumbFilePath);
            sourceThumbFile.renameTo(destThumbFile);
        }
    }

    /**
     * Rejects an empty account id, one FileUtils.isValidName refuses, or a missing handler or
     * cache helper with 1. Otherwise it returns 0 at once and clears the story cache, the comment
     * cache and the Story folder on the story thread.
     */
    public static int clearStoryData(String accountId) {
        Log.i(LOG_TAG, "clearStoryData");
        if (TextUtils.isEmpty(accountId) || !FileUtils.isValidName(accountId)) {
            Log.e(LOG_TAG, "clearStoryData empty accountId!!");
            return JUSP_ERR;
        }
        if (sStoryHandler == null || StoryFileDiskCacheHelper.getInstance() == null
            || CommentFileDiskCacheHelper.getInstance() == null) {
            Log.e(LOG_TAG, "clearStoryData sStoryHandler is null.");
            return JUSP_ERR;
        }
        sStoryHandler.post(() -> {
            StoryFileDiskCacheHelper.getInstance().clearStoryData(sContext, accountId);
            CommentFileDiskCacheHelper.getInstance().clearCommentData(sContext, accountId);
            clearStoryFileStorageData(accountId);
        });
        return JUSP_OK;
    }

    /**
     * Deletes the whole Story folder under the given account's root; nothing happens when the root
     * is not found or the folder does not exist.
     */
    private static void clearStoryFileStorageData(String accountId) {
        Log.i(LOG_TAG, "clearStoryFileStorageData");
        String rootDirWithUserId = FileUtils.getRootDirWithUserId(sContext, accountId);
        if (TextUtils.isEmpty(rootDirWithUserId)) {
            return;
        }
        String fileDir = rootDirWithUserId + File.separator + "Story" + File.separator;
        File storyDir = new File(fileDir);
        if (storyDir.exists()) {
            Log.i(LOG_TAG, "clearStoryFileStorageData, clearing");
            FileUtils.deleteRecursive(sContext, storyDir);
        }
    }

    /**
     * Returns the story metadata cache path for a topic only when that file exists, otherwise an
     * empty string; the topic id is passed twice to the cache helper. An empty value from the
     * helper is returned unchanged.
     */
    public static String getStoryMetadataPath(String topicId) {
        Log.d(LOG_TAG, "getStoryMetadataPath");
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is invalid");
            return "";
        }
        String cacheFilePath = StoryFileDiskCacheHelper.getInstance()
            .getCacheFilePath(CacheFileType.STORY_TEXT, topicId, topicId, sContext);
        if (TextUtils.isEmpty(cacheFilePath)) {
            Log.e(LOG_TAG, "cacheFilePath is null");
            return cacheFilePath;
        }
        if (!new File(cacheFilePath).exists()) {
            Log.e(LOG_TAG, "file dont exist");
            return "";
        }
        return cacheFilePath;
    }

    /**
     * Marks a file as the share app icon (1) or thumb (2) when its media id equals the share
     * content's icon or thumb id. If both ids equal the same media id, the thumb check runs second
     * and type 2 wins.
     */
    private static void setShareFileInfo(OutputFileInfoEntity outputFileInfo, SdkShareEntity shareContent,
        StoryFileEntity storyFileInfo) {
        if (shareContent == null) {
            return;
        }
        String appIconId = shareContent.getAppIcon();
        String thumbId = shareContent.getThumb();
        // share file type 1: app icon, 2: thumb
        if (!TextUtils.isEmpty(appIconId)) {
            if (appIconId.equals(outputFileInfo.getMediaId())) {
                storyFileInfo.setShareFileType(1);
            }
        }
        if (!TextUtils.isEmpty(thumbId)) {
            if (thumbId.equals(outputFileInfo.getMediaId())) {
                storyFileInfo.setShareFileType(2);
            }
        }
    }

 /*
 * Publish Base Function end
 */

 /*
 * get Base Function start
 */

    /**
     * get detail information of story;
     * set download file path
     * task 1. write meta data to disk
     * task 2. update data to database
     * task 3. download media
     * Task 4. call listener to callback.
     *
     * @param callback call back.
     * @return status.
     */
    public int getGroupStory(GetGroupStoryEntity getGroupStoryInfo, int queryType, IRequestCallback<List<StoryInfoRespEntity>> callback) {
        if (getGroupStoryInfo == null) {
            Log.e(LOG_TAG, "getGroupStory GetGroupStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getGroupStory");
        SdkGetGroupStoryEntity getGroupStoryReq = new SdkGetGroupStoryEntity();
        getGroupStoryReq.setDeviceType(getGroupStoryInfo.getDeviceType());
        getGroupStoryReq.setFromTopicId(getGroupStoryInfo.getFromTopicId());
        getGroupStoryReq.setGroupId(getGroupStoryInfo.getGroupId());
        getGroupStoryReq.setMaxNum(getGroupStoryInfo.getMaxNum());
        getGroupStoryReq.setTopicId(getGroupStoryInfo.getTopicId());
        SdkRequestAdapter<ICaasStoryService> getGroupStorySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.getGroupStory(getGroupStoryReq,
                    new SdkCallbackAdapter<GetStoryRespEntity>(
                        new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, false), sStoryHandler) {
                        @Override
                        public GetStoryRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        };
        return getGroupStorySdkRequestAdapter.request(sStoryService);
    }

    /**
     * get stories of user, contain friends or strangers;
     * set download file path
     * task 1. write meta data to disk
     * task 2. update data to database
     * task 3. download media.
     *
     * @param getUserStoryEntity content information.
     * @param queryType          friend or stranger
     * @param callback           call back.
     * @return status.
     */
    public int getUserStory(GetUserStoryEntity getUserStoryEntity, int queryType, IRequestCallback<List<StoryInfoRespEntity>> callback) {
        // isValid belongs to the entity; a null or invalid entity returns 1 and no request is
        // sent.
        if (getUserStoryEntity == null || !getUserStoryEntity.isValid()) {
            Log.e(LOG_TAG, "getUserStory UserEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getUserStory");
        SdkGetUserStoryEntity getUserStoryReq = new SdkGetUserStoryEntity();
        getUserStoryReq.setDeviceType(getUserStoryEntity.getDeviceType());
        getUserStoryReq.setQueryAccountId(getUserStoryEntity.getQueryAccountId());
        getUserStoryReq.setFromTopicId(getUserStoryEntity.getFromTopicId());
        getUserStoryReq.setMaxNum(getUserStoryEntity.getMaxNum());
        getUserStoryReq.setQueryType(getUserStoryEntity.getQueryType());
        getUserStoryReq.setStoryType(getUserStoryEntity.getStoryType());
        getUserStoryReq.setTopicId(getUserStoryEntity.getTopicId());
        getUserStoryReq.setOptType(getUserStoryEntity.getOptType());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.getUserStory(getUserStoryReq,
                    new SdkCallbackAdapter<GetStoryRespEntity>(
                        new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, false), sStoryHandler) {
                        @Override
                        public GetStoryRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * get all groups or user stories which publish a new moment;
     * set download file path, store the stories and call back the app.
     *
     * @return status.
     */
    public int getNewStorysUserList(NewStorysUserListEntity getNewStorysUserListEntity, IRequestCallback<List<StoryInfoRespEntity>> callback) {
        if (getNewStorysUserListEntity == null) {
            Log.e(LOG_TAG, "query all user id which publish a new moment is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getNewStorysUserList");
        SdkBaseStoryEntity sdkBaseStoryEntity = new SdkBaseStoryEntity();
        sdkBaseStoryEntity.setDeviceType(getNewStorysUserListEntity.getDeviceType());
        sdkBaseStoryEntity.setNeedStoryInfo(getNewStorysUserListEntity.getNeedStoryInfo());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.getNewStorysUserList(sdkBaseStoryEntity,
                    new SdkCallbackAdapter<GetStoryRespEntity>(new GetStoryCallback(new DefaultStoryCallback(callback, 1),
                        1, true), sStoryHandler) {
                        @Override
                        public GetStoryRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * get stories of user specifies;
     * set download file path and download media.
     *
     * @return status.
     */
    public int viewStoryByAccountId(ViewStoryByAccountIdEntity viewStoryByAccountIdEntity, int queryType,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        if (viewStoryByAccountIdEntity == null || !viewStoryByAccountIdEntity.isValid()) {
            Log.e(LOG_TAG, "viewStoryByAccountId ViewStoryByAccountIdEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "viewStoryByAccountId");
        SdkViewStoryByAccountIdEntity viewStoryByAccountIdReq = new SdkViewStoryByAccountIdEntity();
        viewStoryByAccountIdReq.setDeviceType(viewStoryByAccountIdEntity.getDeviceType());
        viewStoryByAccountIdReq.setQueryAccountId(viewStoryByAccountIdEntity.getQueryAccountId());
        viewStoryByAccountIdReq.setFromTopicId(viewStoryByAccountIdEntity.getFromTopicId());
        viewStoryByAccountIdReq.setMaxNum(viewStoryByAccountIdEntity.getMaxNum());
        viewStoryByAccountIdReq.setStoryOrder(viewStoryByAccountIdEntity.getStoryOrder());
        viewStoryByAccountIdReq.setScenario(viewStoryByAccountIdEntity.getScenario());
        viewStoryByAccountIdReq.setResponseType(viewStoryByAccountIdEntity.getResponseType());
        SdkRequestAdapter<ICaasStoryService> sStorySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.viewStoryByAccountId(viewStoryByAccountIdReq,
                    new SdkCallbackAdapter<GetStoryRespEntity>(
                        new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, true), sStoryHandler) {
                        @Override
                        public GetStoryRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        };
        return sStorySdkRequestAdapter.request(sStoryService);
    }

    /**
     * get story view times.
     *
     * @param sdkStoryVariableInfoListEntity content information.
     * @param callback                       call back.
     * @return status.
     */
    public int getStoryVariableInfo(StoryVariableInfoListEntity sdkStoryVariableInfoListEntity,
        IRequestCallback<StoryVariableInfoRespEntity> callback) {
        if (sdkStoryVariableInfoListEntity == null) {
            Log.e(LOG_TAG, "getStoryVariableInfo param is null.");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "HiStoryHandler getStoryVariableInfo");
        SdkStoryVariableInfoListEntity storyVariableInfoListReq = new SdkStoryVariableInfoListEntity();
        storyVariableInfoListReq.setDeviceType(sdkStoryVariableInfoListEntity.getDeviceType());
        storyVariableInfoListReq.setQueryAccountId(sdkStoryVariableInfoListEntity.getQueryAccountId());
        storyVariableInfoListReq.setTopicIdList(sdkStoryVariableInfoListEntity.getTopicIdList());
        storyVariableInfoListReq.setQueryType(sdkStoryVariableInfoListEntity.getQueryType());
        SdkRequestAdapter<ICaasStoryService> sStorySdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.getStoryVariableInfo(storyVariableInfoListReq,
                    new SdkCallbackAdapter<StoryVariableInfoRespEntity>(callback, sStoryHandler) {
                        @Override
                        public StoryVariableInfoRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(StoryVariableInfoRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int statusCode, StoryVariableInfoRespEntity storyVariableInfoRespEntity) {
                            Log.i(LOG_TAG, "getStoryVariableInfo processEntity");
                            StoryDataBaseManager.updateMomentViewTimes(storyVariableInfoRespEntity);
                            super.processEntity(statusCode, storyVariableInfoRespEntity);
                        }
                    });
                return 0;
            }
        };
        return sStorySdkRequestAdapter.request(sStoryService);
    }

 /*
 * get Base Function end
 */

 /*
 * download Base Function start
 */

    /**
     * download story contents.
     *
     * @param downloadStoryFileEntity content information.
     * @param callback                call back.
     * @return status.
     */
    public int downloadFile(DownloadStoryFileEntity downloadStoryFileEntity, IRequestCallback<List<StoryFileRespEntity>> callback) {
        if (downloadStoryFileEntity == null) {
            Log.e(LOG_TAG, "downloadFile SdkDownloadFileEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "downloadFile");
        SdkDownloadFileEntity downloadFileReq = new SdkDownloadFileEntity();
        downloadFileReq.setDeviceType(downloadStoryFileEntity.getDeviceType());
        downloadFileReq.setMediaIdList(downloadStoryFileEntity.getMediaIdList());
        downloadFileReq.setCreateAccountId(downloadStoryFileEntity.getCreateAccountId());
        downloadFileReq.setTopicId(downloadStoryFileEntity.getTopicId());
        downloadFileReq.setPublishType(downloadStoryFileEntity.getPublishType());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.downloadFile(downloadFileReq, new SdkCallbackAdapter<UploadStoryFileRespEntity>(
                        new DownloadFileCallback(callback, 2, downloadStoryFileEntity.getTopicId()), sStoryHandler) {
                    @Override
                    public UploadStoryFileRespEntity processBundle(int statusCode, Bundle bundle) {
                        bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                        return bundle.getParcelable("RESULT");
                    }
                });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

 /*
 * Interaction Base Function start
 */

    /**
     * publish comments.
     *
     * @param publishCommentEntity content information.
     * @param callback             call back.
     * @param isRetry              retry when failed.
     * @return status.
     */
    public int publishComment(PublishCommentEntity publishCommentEntity, IRequestCallback<PublishCommentRespEntity> callback,
        boolean isRetry) {
        if (publishCommentEntity == null) {
            Log.e(LOG_TAG, "publishComment PublishCommentEntity is invalid");
            return JUSP_ERR;
        }
        // On the story thread a first attempt writes the comment to the disk cache under its
        // publish id, while a retry deletes the earlier database row; the comment is then inserted
        // with status 1 for the cloud or 2 for local only. Local comments get 200 from inside that
        // runnable. A cloud comment is sent straight away from the calling thread, so the send can
        // start before the posted insert has run.
        sStoryHandler.post(() -> {
            if (!isRetry) {
                writeCommentDataToDisk(publishCommentEntity, null);
            } else {
                StoryDataBaseManager.deletePublishComment(publishCommentEntity);
            }
            StoryDataBaseManager.insertPublishComment(publishCommentEntity,
                publishCommentEntity.isSendToCloud() ? 1 : 2);
            if (!publishCommentEntity.isSendToCloud()) {
                if (callback != null) {
                    callback.onRequestSuccess(200, null);
                }
            }
        });

        if (!publishCommentEntity.isSendToCloud()) {
            return JUSP_OK;
        }

        return handlePublishComment(publishCommentEntity, callback);
    }

    /**
     * Sends the comment with a retry adapter tagged FUNCTYPE_PUBLISH_COMMENT that keeps the same
     * request for resends. The publish id, or an empty string without comment info, is taken now
     * and used as the failure data and to remove the stored input after success.
     */
    private int handlePublishComment(PublishCommentEntity publishCommentEntity, IRequestCallback<PublishCommentRespEntity> callback) {
        Log.i(LOG_TAG, "handlePublishComment");
        SdkPublishCommentEntity publishCommentReq = createSdkPublishCommentEntity(publishCommentEntity);
        CommentInfoEntity commentinfo = publishCommentEntity.getCommentsInfo();
        String publishId = commentinfo != null ? commentinfo.getPublishId() : "";
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.publishComment(publishCommentReq,
                    new StoryCallbackRetryAdapter<PublishCommentRespEntity, SdkPublishCommentEntity>(callback, sStoryHandler,
                        FUNCTYPE_PUBLISH_COMMENT, publishCommentReq) {
                        @Override
                        protected void processFailure(int statusCode, String failMsg) {
                            Log.i(LOG_TAG, "publishComment processFailure");
                            // A failed send marks the comment row status 2 before the base adapter
                            // handles the failure.
                            StoryDataBaseManager.updatePublishComment(publishCommentEntity, null, 2);
                            super.processFailure(statusCode, publishId);
                        }

                        @Override
                        public PublishCommentRespEntity processBundle(int statusCode, Bundle bundle) {
                            Log.i(LOG_TAG, "publishComment processBundle");
                            bundle.setClassLoader(PublishCommentRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int statusCode, PublishCommentRespEntity commentRespEntity) {
                            Log.i(LOG_TAG, "publishComment processEntity");
                            // After success the comment is written again under the server's
                            // comment id and create time, the stored input for the publish id is
                            // removed and the row moves to status 0.
                            writeCommentDataToDisk(publishCommentEntity, commentRespEntity);
                            StoryDataBaseManager.deleteCommentsInputFile(publishId);
                            StoryDataBaseManager.updatePublishComment(publishCommentEntity, commentRespEntity, 0);
                            super.processEntity(statusCode, commentRespEntity);
                        }
                    });
                return 0;
            }
        };

    return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * Field copy of the comment request; the retry adapter keeps this same object for any resend.
     */
    private SdkPublishCommentEntity createSdkPublishCommentEntity(PublishCommentEntity publishCommentEntity) {
        SdkPublishCommentEntity publishCommentReq = new SdkPublishCommentEntity();
        publishCommentReq.setDeviceType(publishCommentEntity.getDeviceType());
        publishCommentReq.setTopicId(publishCommentEntity.getTopicId());
        publishCommentReq.setCommentsType(publishCommentEntity.getCommentsType());
        publishCommentReq.setCommentsUser(publishCommentEntity.getCommentsUser());
        publishCommentReq.setCommentsInfo(publishCommentEntity.getCommentsInfo());
        publishCommentReq.setGroupIdList(publishCommentEntity.getGroupIdList());
        publishCommentReq.setCommentsId(publishCommentEntity.getCommentsId());
        publishCommentReq.setPublishType(publishCommentEntity.getPublishType());
        return publishCommentReq;
    }

    /**
     * Writes one comment as JSON to the comment cache, keyed by topic and comment id. Before
     * publish the comment id is the publish id and the create time is the current time; a comment
     * without a publish id is not written at all. Contents, relay account and contents type are
     * copied only when comment info exists.
     */
    private void writeCommentDataToDisk(PublishCommentEntity publishCommentEntity, PublishCommentRespEntity commentRespEntity) {
        CommentsEntity commentsEntity = new CommentsEntity();
        if (commentRespEntity != null) {
            commentsEntity.setCreateTime(commentRespEntity.getCreateTime());
            commentsEntity.setCommentsId(commentRespEntity.getCommentsId());
        } else {
            // not yet published, the publish id is used as comment id
            CommentInfoEntity commentInfo = publishCommentEntity.getCommentsInfo();
            String publishId = commentInfo != null ? commentInfo.getPublishId() : "";
            if (TextUtils.isEmpty(publishId)) {
                return;
            }
            commentsEntity.setCreateTime(System.currentTimeMillis());
            commentsEntity.setCommentsId(publishId);
        }
        commentsEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        commentsEntity.setTopicId(publishCommentEntity.getTopicId());
        commentsEntity.setCommentsType(publishCommentEntity.getCommentsType());
        if (publishCommentEntity.getCommentsInfo() != null) {
            commentsEntity.setContents(publishCommentEntity.getCommentsInfo().getContents());
            commentsEntity.setRelayAccountId(publishCommentEntity.getCommentsInfo().getRelayAccountId());
            commentsEntity.setContentsType(publishCommentEntity.getCommentsInfo().getContentsType());
        }
        writeCommentsEntityToDisk(commentsEntity);
    }

    /**
     * Null entities are ignored; the cache key is the topic id plus the comment id.
     */
    private static void writeCommentsEntityToDisk(CommentsEntity commentsEntity) {
        if (commentsEntity != null) {
            CommentFileDiskCacheHelper.getInstance().writeMetaDataToDisk(GsonUtils.parseJsonString(commentsEntity),
                commentsEntity.getTopicId(), commentsEntity.getCommentsId(), sContext);
        }
    }

    /**
     * Writes every comment of every story in a group comment response; a null response or list is
     * logged and ignored, and stories without comments are skipped.
     */
    public static void writeCommentsToDiskCache(GetGroupCommentRespEntity getGroupCommentRespEntity) {
        if (getGroupCommentRespEntity == null || getGroupCommentRespEntity.getStoryCommentsRspList() == null
            || getGroupCommentRespEntity.getStoryCommentsRspList().isEmpty()) {
            Log.e(LOG_TAG, "comments list is null.");
            return;
        }
        for (StoryCommentsRespEntity storyComments : getGroupCommentRespEntity.getStoryCommentsRspList()) {
            if (storyComments != null && storyComments.getCommentsList() != null && !storyComments.getCommentsList().isEmpty()) {
                for (CommentsEntity commentsEntity : storyComments.getCommentsList()) {
                    writeCommentsEntityToDisk(commentsEntity);
                }
            }
        }
    }

    /**
     * Writes each non-null comment of one story's list; used by insertCommentWithStory for
     * comments that came with stories.
     */
    public static void writeStoryCommentsToDiskCache(List<CommentsEntity> commentsList) {
        if (commentsList == null || commentsList.isEmpty()) {
            Log.e(LOG_TAG, "writeCommentsToDiskCache, comments list is null.");
            return;
        }
        for (CommentsEntity commentsEntity : commentsList) {
            if (commentsEntity != null) {
                writeCommentsEntityToDisk(commentsEntity);
            }
        }
    }

    /**
     * delete comments.
     *
     * @param deleteCommentEntity content information.
     * @param callback            call back.
     * @return status.
     */
    public int deleteComment(DeleteCommentEntity deleteCommentEntity, IRequestCallback<String> callback) {
        // The local comment is removed only after the service confirms; a failure is logged and
        // passed on unchanged.
        if (deleteCommentEntity == null) {
            Log.e(LOG_TAG, "deleteComment DeleteCommentEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "deleteComment");
        SdkDeleteCommentEntity deleteCommentReq = createSdkDeleteCommentEntity(deleteCommentEntity);
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.deleteComment(deleteCommentReq, new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                    @Override
                    protected void processFailure(int statusCode, String desc) {
                        Log.i(LOG_TAG, "deleteComment processFailure: " + statusCode);
                        super.processFailure(statusCode, desc);
                    }

                    @Override
                    public String processBundle(int statusCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }

                    @Override
                    protected void processEntity(int statusCode, String data) {
                        Log.i(LOG_TAG, "deleteComment processEntity");
                        StoryDataBaseManager.deleteComment(deleteCommentEntity);
                        super.processEntity(statusCode, data);
                    }
                });
                return 0;
            }
        };
    return sdkRequestAdapter.request(sStoryService);
    }

    private SdkDeleteCommentEntity createSdkDeleteCommentEntity(DeleteCommentEntity deleteCommentEntity) {
        SdkDeleteCommentEntity deleteCommentReq = new SdkDeleteCommentEntity();
        deleteCommentReq.setDeviceType(deleteCommentEntity.getDeviceType());
        deleteCommentReq.setTopicId(deleteCommentEntity.getTopicId());
        deleteCommentReq.setCommentsId(deleteCommentEntity.getCommentsId());
        deleteCommentReq.setCreateUserId(deleteCommentEntity.getCreateUserId());
        deleteCommentReq.setGroupIdList(deleteCommentEntity.getGroupIdList());
        deleteCommentReq.setPublishType(deleteCommentEntity.getPublishType());
        return deleteCommentReq;
    }

    /**
     * delete story.
     *
     * @param deleteStoryEntity content information.
     * @param callback          call back.
     * @return status.
     */
    public int deleteStory(DeleteStoryEntity deleteStoryEntity, IRequestCallback<String> callback) {
        if (deleteStoryEntity == null || !deleteStoryEntity.isValid()) {
            Log.e(LOG_TAG, "deleteStory DeleteStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "deleteStory");
        // delete fail item
        if (deleteStoryEntity.getPublishStatus() != 0) {
            // Any nonzero publish status is handled locally only: the row is deleted on the story
            // thread and the caller gets 200 with the publish id, with no request sent.
            Log.d(LOG_TAG, "deleteStory publish fail case");
            sStoryHandler.post(() -> {
                StoryDataBaseManager.deletePublishStory(deleteStoryEntity);
                if (callback != null) {
                    callback.onRequestSuccess(200, deleteStoryEntity.getPublishId());
                }
            });
            return JUSP_OK;
        }
        SdkDeleteStoryEntity deleteStoryReq = new SdkDeleteStoryEntity();
        deleteStoryReq.setDeviceType(deleteStoryEntity.getDeviceType());
        deleteStoryReq.setTopicId(deleteStoryEntity.getTopicId());
        deleteStoryReq.setGroupIdList(deleteStoryEntity.getGroupIdList());
        deleteStoryReq.setPublishType(deleteStoryEntity.getPublishType());
        deleteStoryReq.setMakePrivate(deleteStoryEntity.getMakePrivate());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.deleteStory(deleteStoryReq, new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                    @Override
                    public String processBundle(int statusCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }

                    @Override
                    protected void processEntity(int statusCode, String data) {
                        Log.i(LOG_TAG, "deleteStory processEntity");
                        // A story known to the cloud is removed locally only after the service
                        // confirms the delete.
                        StoryDataBaseManager.deletePublishStory(deleteStoryEntity);
                        super.processEntity(statusCode, data);
                    }
                });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * get comments of group stories.
     *
     * @param getGroupCommentEntity content information.
     * @param callback              call back.
     * @return status.
     */
    public int getGroupComment(GetGroupCommentEntity getGroupCommentEntity, IRequestCallback<GetGroupCommentRespEntity> callback) {
        if (getGroupCommentEntity == null) {
            Log.e(LOG_TAG, "getGroupComment GetGroupCommentEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getGroupComment");
        SdkGetGroupCommentEntity getGroupCommentReqEntity = new SdkGetGroupCommentEntity();
        getGroupCommentReqEntity.setDeviceType(getGroupCommentEntity.getDeviceType());
        getGroupCommentReqEntity.setTopicIdList(getGroupCommentEntity.getTopicIdList());
        getGroupCommentReqEntity.setPublishType(getGroupCommentEntity.getPublishType());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.getGroupComment(getGroupCommentReqEntity,
                    new SdkCallbackAdapter<GetGroupCommentRespEntity>(callback, sStoryHandler) {
                        @Override
                        public GetGroupCommentRespEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(GetGroupCommentRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int statusCode, GetGroupCommentRespEntity getGroupCommentRespEntity) {
                            Log.i(LOG_TAG, "getGroupComment processEntity");
                            // Comments are written to the disk cache and inserted into the
                            // database before the response is handed to the base adapter.
                            writeCommentsToDiskCache(getGroupCommentRespEntity);
                            StoryDataBaseManager.insertPublishComments(null, getGroupCommentRespEntity);
                            super.processEntity(statusCode, getGroupCommentRespEntity);
                        }
                    });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * publish number of views.
     *
     * @param publishViewsNumberEntity content information.
     * @param callback                 call back.
     * @return status.
     */
    public int publishNumberOfViews(PublishViewsNumberEntity publishViewsNumberEntity, IRequestCallback<String> callback) {
        if (publishViewsNumberEntity == null) {
            Log.e(LOG_TAG, "statistic publishViewsNumberEntity is invalid");
            return JUSP_ERR;
        }

        Log.i(LOG_TAG, "publishNumberOfViews");
        // Pure pass-through: no local state changes, and the service's result string goes to the
        // caller through the adapter.
        SdkPublishViewsNumberEntity publishViewsNumberReq = new SdkPublishViewsNumberEntity();
        publishViewsNumberReq.setDeviceType(publishViewsNumberEntity.getDeviceType());
        publishViewsNumberReq.setPublisherAccountId(publishViewsNumberEntity.getPublisherAccountId());
        publishViewsNumberReq.setTopicIdList(publishViewsNumberEntity.getTopicIdList());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.publishNumberOfViews(publishViewsNumberReq, new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                    @Override
                    public String processBundle(int statusCode, Bundle bundle) {
                        return bundle.getString("RESULT");
                    }
                });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * query whether the publishers publish a new story.
     *
     * @param queryAccountHasStoryEntity content information.
     * @param callback                   call back.
     * @return status.
     */
    public int queryAccountHasStory(QueryAccountHasStoryEntity queryAccountHasStoryEntity,
        final IRequestCallback<QueryAccountHasStoryRspEntity> callback) {
        if (queryAccountHasStoryEntity == null) {
            Log.e(LOG_TAG, "queryAccountInfo QueryAccountHasStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "queryAccountHasStory");
        // Pure pass-through: the service's parcelable response goes to the caller through the
        // adapter with nothing stored locally.
        SdkQueryAccountHasStoryEntity queryAccountHasStoryReq = new SdkQueryAccountHasStoryEntity();
        queryAccountHasStoryReq.setDeviceType(queryAccountHasStoryEntity.getDeviceType());
        queryAccountHasStoryReq.setQueryAccounts(queryAccountHasStoryEntity.getQueryAccounts());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                service.queryAccountHasStory(queryAccountHasStoryReq,
                    new SdkCallbackAdapter<QueryAccountHasStoryRspEntity>(callback, sStoryHandler) {
                        @Override
                        public QueryAccountHasStoryRspEntity processBundle(int statusCode, Bundle bundle) {
                            bundle.setClassLoader(QueryAccountHasStoryRspEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }
                    });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }
 /*
 * Interaction Base Function end
 */

 /*
 * GroupImage Base Function start
 */

    /**
     * query group images.
     *
     * @param queryGroupImageEntity content information.
     * @param callback              call back.
     * @return status.
     */
    public int queryGroupImage(QueryGroupImageEntity queryGroupImageEntity, IRequestCallback<List<StoryFileRespEntity>> callback) {
        if (queryGroupImageEntity == null) {
            Log.e(LOG_TAG, "queryGroupImage QueryGroupImageEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "queryGroupImage");
        SdkQueryGroupImageEntity queryGroupImageReq = new SdkQueryGroupImageEntity();
        queryGroupImageReq.setDeviceType(queryGroupImageEntity.getDeviceType());
        queryGroupImageReq.setGroupList(queryGroupImageEntity.getGroupList());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService service) throws RemoteException {
                // Reuses DownloadFileCallback with download type 3 and no topic id, so the group
                // images are fetched into the Story folder and the file list returned.
                service.queryGroupImage(queryGroupImageReq, new SdkCallbackAdapter<UploadStoryFileRespEntity>(
                        new DownloadFileCallback(callback, 3, null), sStoryHandler) {
                    @Override
                    public UploadStoryFileRespEntity processBundle(int statusCode, Bundle bundle) {
                        bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                        return bundle.getParcelable("RESULT");
                    }
                });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

    /**
     * update group images.
     *
     * @param updateGroupImageEntity content information.
     * @param callback               call back.
     * @return status.
     */
    public int updateGroupImage(UpdateGroupImageEntity updateGroupImageEntity, IRequestCallback<List<GroupImageData>> callback) {
        if (updateGroupImageEntity == null) {
            Log.e(LOG_TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "updateGroupImage");
        // One cookie id serves as the publish id of the whole batch. Each kept image gets its
        // image type as content index and a key from AesUtils.getAesKey, and the first file's key
        // later stands for all of them.
        int publishId = CaasCookieManager.next();
        List<StoryFileEntity> sendFileList = new ArrayList<>();
        StoryFileEntity storyFileEntity;
        for (GroupImageFileEntity imageFileEntity : updateGroupImageEntity.getImageFileList()) {
            if (imageFileEntity == null) {
                continue;
            }
            // only existing image files are sent.
            if (checkInputFilePath(imageFileEntity.getImageFilePath())) {
                storyFileEntity = new StoryFileEntity();
                storyFileEntity.setPublishId(publishId);
                storyFileEntity.setContentIndex(imageFileEntity.getImageType());
                storyFileEntity.setFilePath(imageFileEntity.getImageFilePath());
                storyFileEntity.setFileType(1);
                storyFileEntity.setAesKey(AesUtils.getAesKey(sContext));
                sendFileList.add(storyFileEntity);
            }
        }

        // OptTag 1 requires at least one valid image file.
        if (updateGroupImageEntity.getOptTag() == 1 && sendFileList.isEmpty()) {
            Log.e(LOG_TAG, "update group images files is invalid");
            return JUSP_ERR;
        }

        // With an opt tag other than 1 an empty list still goes to the copy step.
        StoryFileSenderHandler.StoryFileSenderParams params = new StoryFileSenderHandler.StoryFileSenderParams();
        params.setPublishId(publishId);
        params.setSendFileList(sendFileList);
        CopyGroupImageCallback copyCallback = new CopyGroupImageCallback(updateGroupImageEntity, sendFileList, callback);
        params.setCallback(copyCallback);
        // Returns 0 once the copy is queued; CopyGroupImageCallback carries on from there and
        // results arrive only through the callback.
        sStorySenderHandler.obtainMessage(StoryFileSenderHandler.STORY_COPY_FILE, params).sendToTarget();
        return JUSP_OK;
    }

    /**
     * get story count of a group.
     *
     * @param statisticGroupImageEntity content information.
     * @param callback                  call back.
     * @return status.
     */
    public static int getGroupStoryCount(GroupStoryCountEntity statisticGroupImageEntity, IRequestCallback<GroupStoryCountRespEntity> callback) {
        // Static unlike the other request methods, but it still needs init to have set
        // sStoryService and sStoryHandler. The count is stored in the database before the response
        // is handed to the base adapter.
        if (statisticGroupImageEntity == null || !statisticGroupImageEntity.isValid()) {
            Log.e(LOG_TAG, "groupStoryCountInfo param is null.");
            return JUSP_ERR;
        }

        Log.i(LOG_TAG, "HiStoryHandler getGroupStoryCount");
        SdkGroupStoryCountEntity groupStoryCountInfoReq = new SdkGroupStoryCountEntity();
        groupStoryCountInfoReq.setDeviceType(statisticGroupImageEntity.getDeviceType());
        groupStoryCountInfoReq.setGroupId(statisticGroupImageEntity.getGroupId());
        SdkRequestAdapter<ICaasStoryService> sdkRequestAdapter = new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            protected int work(ICaasStoryService iCaasStoryService) throws RemoteException {
                iCaasStoryService.getGroupStoryCount(groupStoryCountInfoReq,
                    new SdkCallbackAdapter<GroupStoryCountRespEntity>(callback, sStoryHandler) {
                        @Override
                        public GroupStoryCountRespEntity processBundle(int code, Bundle data) {
                            data.setClassLoader(GroupStoryCountRespEntity.class.getClassLoader());
                            return data.getParcelable("RESULT");
                        }

                        @Override
                        protected void processEntity(int statusCode, GroupStoryCountRespEntity groupStoryCountRespEntity) {
                            Log.i(LOG_TAG, "getGroupStoryCount processEntity");
                            StoryDataBaseManager.updateGroupStoryCount(groupStoryCountRespEntity);
                            super.processEntity(statusCode, groupStoryCountRespEntity);
                        }
                    });
                return 0;
            }
        };
        return sdkRequestAdapter.request(sStoryService);
    }

 /*
 * GroupImage Base Function end
 */
}
