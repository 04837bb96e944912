/*
 * Keeps one process-wide record of the video streams this side publishes and the remote streams it
 * subscribes to, and turns them into the arrays that the call session's updateVideoPublish and
 * updateVideoSubscribe take. A publish starts at publishStreamAsync, which on the API executor
 * picks a cached or default capture size, builds one publish entry, filters it and sends it. Only
 * a zero result adds the entry to mPublishedInfos, which stopPublish later matches by stream id,
 * flags as unpublished, removes and sends again. Subscriptions are filtered, recorded in
 * mSubscribedInfos and sent in one call. A feature flag read by readProductFeature decides whether
 * outgoing shared stream ids get their single-share names, and helper methods map ids between the
 * two naming forms.
 */
package com.huawei.hiclass.businessdelivery.session;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.hiclass.businessdelivery.call.model.SubscribeInfo;
import com.huawei.hiclass.businessdelivery.call.model.VideoPublishInfo;
import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.ProductFeature;
import com.huawei.hiclass.businessdelivery.common.feature.StreamFeature;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Management stream information
 *
 */
public class StreamManager {
    private static final String TAG = "StreamManager";

    /**
     * Fallback capture sizes per stream id, filled once when the class loads from the product
     * configuration's maximum for each media type. getCaptureParam reads this only when
     * addCaptureParam has cached nothing for the id. The two single-share ids have no entry here.
     */
    private static Map<String, CaptureParam> defaultCaptureParams = new HashMap<>();

    static {
        defaultCaptureParams.put("portraitStream",
                ProductCfgManager.getCaptureSizeMax(MediaType.CAMERA));
        defaultCaptureParams.put("screenShareStream",
                ProductCfgManager.getCaptureSizeMax(MediaType.SCREEN));
        defaultCaptureParams.put("extendCameraStream",
                ProductCfgManager.getCaptureSizeMax(MediaType.VIRTUAL));
        defaultCaptureParams.put("popUpCameraStream",
                ProductCfgManager.getCaptureSizeMax(MediaType.POP_UP_CAMERA));
    }

    /**
     * Set by readProductFeature from the stream feature and cleared by reset. While true,
     * transformPublishInfo renames screen share and extended camera ids to their single-share
     * forms when portrait is not enabled for that media type.
     */
    private boolean mIsSupportModifiedSharedStreamName = false;

    /**
     * Only stored and returned through setEncoderInfo and getEncoderInfo; reset does not clear it.
     */
    private RtxVideoEncoderInfo mRtxVideoEncoderInfo = null;

    /**
     * Publish entries the session accepted. publishInfos adds to it and stopPublish removes from
     * it on the executor, and reset can clear it from the caller's thread. stopPublish also locks
     * on the list itself, so its scan and removeAll act as one step.
     */
    private List<VideoPublishInfo> mPublishedInfos = Collections.synchronizedList(new ArrayList<>());

    /**
     * Remote streams currently subscribed. updateSubscribeInfos appends new subscriptions and
     * drops every entry whose stream id is being unsubscribed, and reset empties it.
     */
    private List<SubscribeInfo> mSubscribedInfos = new ArrayList<>();

    /**
     * Capture sizes cached by addCaptureParam, keyed by stream id. reset leaves this map
     * untouched, so a cached size outlives a session reset.
     */
    private Map<String, CaptureParam> mCaptureParamMap = new HashMap<>();

    private StreamManager() {
    }

    /**
     * Lazy holder: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees it is created once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final StreamManager INSTANCE = new StreamManager();
    }

    public static StreamManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Send publish message
     *
     * @param publishInfos publish information
     */
    private void publishInfos(List<VideoPublishInfo> publishInfos) {
        // Sends one batch of publish entries. Invalid entries are dropped via filterPublishInfo,
        // the rest are converted with isPublish true, and they are recorded in mPublishedInfos
        // only if updateVideoPublish returns 0. On any other result nothing is recorded, so a
        // later stopPublish will not find these streams.
        Logger.debug(TAG, "Enter publish");
        if (CollectionUtils.isEmpty(publishInfos)) {
            Logger.error(TAG, "PublishInfos is null or empty");
            return;
        }

        // A missing call session ends the publish with only a log, and nothing is recorded.
        HwCallSession hwCallSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        if (hwCallSession == null) {
            Logger.error(TAG, "publish, HwCallSession is null");
            return;
        }

        // Filtering also rewrites serviceType and captureId from the stream id in each kept entry,
        // so the values set by buildPublishInfos are recomputed here.
        List<VideoPublishInfo> infos = filterPublishInfo(publishInfos);
        int result = hwCallSession.updateVideoPublish(transformPublishInfo(infos, true));
        // Entries are appended without checking for ones already present. Publishing the same
        // stream twice keeps two entries, and stopPublish removes all entries with that id.
        if (result == 0) {
            mPublishedInfos.addAll(infos);
        }
        Logger.debug(TAG, "Exit publish, result: {0}", result);
    }

    /**
     * Notification subscription information to HwCall
     *
     * @param subscribeInfos streamInfo
     */
    public void subscribe(List<SubscribeInfo> subscribeInfos) {
        // A null list is rejected, but an empty one still goes through and sends an empty array.
        // The local record is updated before updateVideoSubscribe is called and regardless of its
        // result, which is only logged.
        Logger.debug(TAG, "Enter subscribe");
        if (subscribeInfos == null) {
            Logger.error(TAG, "subscribeInfos is null");
            return;
        }

        HwCallSession hwCallSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        if (hwCallSession == null) {
            Logger.error(TAG, "HwCallSession is null");
            return;
        }

        List<SubscribeInfo> localSubscribeInfos = filterSubscribeInfos(subscribeInfos);
        updateSubscribeInfos(localSubscribeInfos);
        int result = hwCallSession.updateVideoSubscribe(toSubscribeInfoArray(localSubscribeInfos));
        Logger.debug(TAG, "Exit subscribe, result: {0}", result);
    }

    /**
     * Copies the stream id, the peer id (as the user id) and the subscribe flag into the session's
     * subscribe type. The array is sized to the list, so toArray fills it in place and the same
     * array is returned; an empty list gives an empty array.
     */
    private RtxPublishAndSubscribeInfo.SubscribeInfo[] toSubscribeInfoArray(List<SubscribeInfo> subscribeInfos) {
        Logger.info(TAG, "begin transformSubscribeInfo size: {0}", subscribeInfos.size());
        RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeArray =
                new RtxPublishAndSubscribeInfo.SubscribeInfo[subscribeInfos.size()];
        subscribeInfos.stream()
                .map(subscribeInfo -> {
                    RtxPublishAndSubscribeInfo.SubscribeInfo subscribe =
                            new RtxPublishAndSubscribeInfo.SubscribeInfo();
                    subscribe.setStreamId(subscribeInfo.getStreamId());
                    subscribe.setUserId(subscribeInfo.getPeerId());
                    subscribe.setIsSubscribe(subscribeInfo.isSubscribe());
                    return subscribe;
                })
                .collect(Collectors.toList())
                .toArray(subscribeArray);

        return subscribeArray;
    }

    /**
     * Looks up the cached size first and falls back to defaultCaptureParams. For example, a
     * portraitStream with no addCaptureParam entry gets the camera maximum, while
     * singleScreenStream with no cached size finds nothing in either map and returns null, which
     * publishStream then rejects.
     */
    private CaptureParam getCaptureParam(String streamId) {
        Logger.debug(TAG, "getCaptureParam, streamId: {0}", streamId);
        CaptureParam sourceCaptureParam = null;
        if (mCaptureParamMap != null) {
            sourceCaptureParam = mCaptureParamMap.get(streamId);
        } else {
            Logger.warn(TAG, "getCaptureParam captureParamMap is null");
        }

        // if not set the captureParam, will use the default.
        if (sourceCaptureParam != null) {
            return sourceCaptureParam;
        }

        return defaultCaptureParams != null ? defaultCaptureParams.get(streamId) : sourceCaptureParam;
    }

    /**
     * Gives the serviceType written into publish entries: the extended and pop-up camera streams
     * both get index 2. Any other id, including the single-share ids that isValidStreamId accepts,
     * logs an error and yields -1.
     */
    private int getStreamIndex(String streamId) {
        switch (streamId) {
            case "portraitStream":
                return 0;
            case "screenShareStream":
                return 1;
            case "extendCameraStream":
            case "popUpCameraStream":
                return 2;
            default:
                Logger.error(TAG, "Invalid streamId: {0}", streamId);
                return -1;
        }
    }

    /**
     * Accepts both the normal and the single-share names of the two shared streams. portraitStream
     * and popUpCameraStream are not shared, and null gives false because each literal is the
     * receiver of equals.
     */
    private static boolean isSharedStreamId(String streamId) {
        return "screenShareStream".equals(streamId)
                || "extendCameraStream".equals(streamId)
                || "singleExtendStream".equals(streamId)
                || "singleScreenStream".equals(streamId);
    }

    /**
     * verify if the stream Id is available
     *
     * @param streamId stream Id
     * @return true if the stream Id is valid
     */
    private static boolean isValidStreamId(String streamId) {
        return "portraitStream".equals(streamId)
                || "popUpCameraStream".equals(streamId)
                || isSharedStreamId(streamId);
    }

    /**
     * Runs on the API executor through publishStreamAsync. Each check ends the publish with only a
     * log: an unknown id, or no capture size with positive width, height and frame rate. For a
     * valid size, buildPublishInfos returns a one-entry list.
     */
    private void publishStream(String streamId) {
        Logger.debug(TAG, "publish streamId: {0}", streamId);
        if (!isValidStreamId(streamId)) {
            Logger.warn(TAG, "publish unknown streamId: {0}", streamId);
            return;
        }

        CaptureParam captureParam = getCaptureParam(streamId);
        if (!isValidCaptureParam(captureParam)) {
            Logger.warn(TAG, "publish invalid captureParam");
            return;
        }

        List<VideoPublishInfo> publishInfos = buildPublishInfos(streamId, captureParam);
        publishInfos(publishInfos);
    }

    /**
     * Stops publishing the given streams
     *
     * @param stopStreamIds ids of the streams to stop
     */
    public void stopPublish(List<String> stopStreamIds) {
        // A null list is rejected on the caller's thread, and null or unknown ids are removed
        // before the work is posted.
        Logger.debug(TAG, "Enter stopPublish");
        if (stopStreamIds == null) {
            Logger.error(TAG, "stopStreamIds is null");
            return;
        }

        Logger.info(TAG, "stopStreamIds: {0}", stopStreamIds.toString());
        HwCallSession hwCallSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        if (hwCallSession == null) {
            Logger.error(TAG, "HwCallSession is null");
            return;
        }
        // Filtered into a new list before posting, so the task works on a fixed set of ids. If
        // nothing survives, the task still runs and sends an empty array.
        List<String> checkedStreamIds = stopStreamIds
                .stream()
                .filter(Objects::nonNull)
                .filter(StreamManager::isValidStreamId)
                .collect(Collectors.toList());
        // The session captured above is used on the executor thread, and the result is only
        // logged. Matching runs there too, after any publish posted before this stop.
        HwCallApiAsyncExecutor.execute(() -> {
            List<VideoPublishInfo> infos;
            // Locking on the list makes the scan, the flag change and removeAll one step against
            // publishInfos adding entries. Matched entries have their publish flag set to false in
            // place before removal, and then transformPublishInfo sends them with isPublish false.
            synchronized (mPublishedInfos) {
                infos = mPublishedInfos
                        .stream()
                        .filter(info -> checkedStreamIds.contains(info.getStreamId()))
                        .peek(info -> info.setPublish(false))
                        .collect(Collectors.toList());
                mPublishedInfos.removeAll(infos);
            }
            int result = hwCallSession.updateVideoPublish(transformPublishInfo(infos, false));
            Logger.debug(TAG, "Exit stopPublish, result: {0}", result);
        });
    }

    /**
     * read streamName feature
     */
    public void readProductFeature() {
        // The flag changes only when the feature key is present and its value parses to a
        // StreamFeature. Otherwise the previous value stays, which is false after reset.
        Logger.debug(TAG, "readProductFeature");
        ProductFeature features = FeatureManager.getCurrentFeature();
        if (features == null) {
            Logger.warn(TAG, "getFeatures is null");
            return;
        }
        if (features.hasFeature("stream_feature_key")) {
            StreamFeature streamFeature =
                    FastJsonUtil.parseObject(
                            features.getFeatureValue("stream_feature_key"), StreamFeature.class);
            if (streamFeature != null) {
                mIsSupportModifiedSharedStreamName = streamFeature.isSupportModifiedSharedStreamName();
            }
        }
        Logger.debug(TAG, "mIsSupportModifiedSharedStreamName is {0}", mIsSupportModifiedSharedStreamName);
    }

    /**
     * Returns at once; any rejection or session failure is only logged on the executor thread.
     */
    public void publishStreamAsync(String streamId) {
        HwCallApiAsyncExecutor.execute(() -> publishStream(streamId));
    }

    /**
     * Keeps non-null entries that have a valid stream id and a positive height, width and frame
     * rate, then writes serviceType and captureId derived from the id into each kept entry. For
     * example, an extendCameraStream entry of 1280x720 at 30 fps is kept and gets serviceType 2
     * and captureId 1, while the same entry at frame rate 0 is dropped.
     */
    private List<VideoPublishInfo> filterPublishInfo(List<VideoPublishInfo> publishInfos) {
        Logger.info(TAG, "begin filterPublishInfo size: {0}", publishInfos.size());
        return publishInfos.stream()
                .filter(Objects::nonNull)
                .peek(info -> Logger.debug(TAG, "publishInfo: {0}", info.toString()))
                .filter(info -> isValidStreamId(info.getStreamId()))
                .filter(info -> {
                    if (info.getHeight() <= 0) {
                        return false;
                    }

                    if (info.getWidth() <= 0) {
                        return false;
                    }
                    return info.getFrameRate() > 0;
                })
                .peek(info -> {
                    String streamId = info.getStreamId();
                    info.setServiceType(getStreamIndex(streamId));
                    info.setCaptureId(getStreamType(streamId));
                })
                .collect(Collectors.toList());
    }

    /**
     * Drops null entries and those with an unknown stream id. Unlike publish filtering, nothing is
     * written into the kept entries.
     */
    private List<SubscribeInfo> filterSubscribeInfos(List<SubscribeInfo> subscribeInfos) {
        Logger.info(TAG, "begin filterPublishInfo size: {0}", subscribeInfos.size());
        return subscribeInfos.stream()
                .filter(Objects::nonNull)
                .peek(subscribeInfo -> Logger.debug(TAG, "subscribeInfo: {0}", subscribeInfo.toString()))
                .filter(subscribeInfo -> isValidStreamId(subscribeInfo.getStreamId()))
                .collect(Collectors.toList());
    }

    /**
     * Gives the captureId: 0 for portraitStream and 1 for the screen share, extended camera and
     * pop-up camera ids. Anything else logs an error and yields -1.
     */
    private int getStreamType(String streamId) {
        switch (streamId) {
            case "portraitStream":
                return 0;
            case "screenShareStream":
            case "extendCameraStream":
            case "popUpCameraStream":
                return 1;
            default:
                Logger.error(TAG, "Invalid streamId: {0}", streamId);
                return -1;
        }
    }

    /**
     * set remote is in single share
     * @param remoteStreamId remote stream id
     */
    public void setRemoteInSingleShare(String remoteStreamId) {
        // Records in UserRoleManager whether the remote side's stream id is a single-share one;
        // getRemoteStreamId later reads that flag to choose which id to use.
        Logger.debug(TAG, "setRemoteInSingleShare streamId is {0}", remoteStreamId);
        if (!StringUtils.isBlankString(remoteStreamId)
                && StringUtils.isEqual(remoteStreamId, "singleExtendStream")
                || StringUtils.isEqual(remoteStreamId, "singleScreenStream")) {
            UserRoleManager.getInstance().setRemoteInSingleShare(true);
        } else {
            UserRoleManager.getInstance().setRemoteInSingleShare(false);
        }
    }

    /**
     * Subscribe entries are appended before unsubscribed ids are removed, so a list that both
     * subscribes and unsubscribes the same id ends with no entry for it. Duplicates are not
     * merged, and removal matches on stream id alone, whatever the peer.
     */
    public void updateSubscribeInfos(List<SubscribeInfo> subscribeInfos) {
        List<SubscribeInfo> subscribes = subscribeInfos.stream()
                .filter(SubscribeInfo::isSubscribe)
                .collect(Collectors.toList());
        mSubscribedInfos.addAll(subscribes);

        // unsubscribe
        List<String> needUnSubscribeStreamIds = subscribeInfos.stream()
                .filter(subscribeInfo -> !subscribeInfo.isSubscribe())
                .map(SubscribeInfo::getStreamId)
                .collect(Collectors.toList());
        mSubscribedInfos.removeIf(subscribeInfo -> needUnSubscribeStreamIds.contains(subscribeInfo.getStreamId()));
    }

    /**
     * A null size yields an empty list, which publishInfos rejects as empty. Otherwise the result
     * is one entry marked for publishing with the given size. For an id outside the switch, the
     * stream id stays unset, so filterPublishInfo drops the entry.
     */
    private List<VideoPublishInfo> buildPublishInfos(String streamId, CaptureParam captureParam) {
        if (captureParam == null) {
            Logger.warn(TAG, "captureParam is null");
            return new ArrayList<>(10);
        }

        Logger.debug(TAG, "getPublishMessage streamId: {0}, captureParam width: {1}, height: {2}, frameRate: {3}",
                streamId, captureParam.getWidth(), captureParam.getHeight(), captureParam.getFrameRate());
        VideoPublishInfo videoPublishInfo = new VideoPublishInfo();
        videoPublishInfo.setPublish(true);
        videoPublishInfo.setWidth(captureParam.getWidth());
        videoPublishInfo.setHeight(captureParam.getHeight());
        videoPublishInfo.setFrameRate(captureParam.getFrameRate());
        // The captureId and serviceType set here equal what getStreamType and getStreamIndex give
        // for the same id.
        switch (streamId) {
            case "portraitStream":
                videoPublishInfo.setCaptureId(0);
                videoPublishInfo.setStreamId("portraitStream");
                videoPublishInfo.setServiceType(0);
                break;
            case "screenShareStream":
                videoPublishInfo.setCaptureId(1);
                videoPublishInfo.setStreamId("screenShareStream");
                videoPublishInfo.setServiceType(1);
                break;
            case "extendCameraStream":
                videoPublishInfo.setCaptureId(1);
                videoPublishInfo.setStreamId("extendCameraStream");
                videoPublishInfo.setServiceType(2);
                break;
            case "popUpCameraStream":
                videoPublishInfo.setCaptureId(1);
                videoPublishInfo.setStreamId("popUpCameraStream");
                videoPublishInfo.setServiceType(2);
                break;
            default:
                Logger.debug(TAG, "getPublishMsg unknown stream id: {0}", streamId);
                break;
        }

        List<VideoPublishInfo> result = new ArrayList<>(10);
        result.add(videoPublishInfo);
        return result;
    }

    /**
     * build subscribe streamInfo with given parameters, note the size of streamIds must equal to size of subscribe
     *
     * @param peerId    subscribe user id
     * @param streamIds stream Id
     * @param subscribe subscribe flag
     * @return the streamInfo list
     */
    public List<SubscribeInfo> buildSubscribeInfos(String peerId, String[] streamIds, boolean[] subscribe) {
        // Pairs streamIds[i] with subscribe[i], and every entry gets the same peerId. The loop
        // runs over streamIds.length, so a shorter subscribe array throws
        // ArrayIndexOutOfBoundsException and extra flags in a longer one are ignored.
        List<SubscribeInfo> subscribeInfos = new ArrayList<>();
        int length = streamIds.length;
        for (int i = 0; i < length; i++) {
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.setPeerId(peerId);
            subscribeInfo.setStreamId(streamIds[i]);
            subscribeInfo.setSubscribe(subscribe[i]);
            subscribeInfos.add(subscribeInfo);
        }
        return subscribeInfos;
    }

    /**
     * Reverses the single-share naming: singleScreenStream becomes screenShareStream and
     * singleExtendStream becomes extendCameraStream. Other non-blank ids are returned unchanged,
     * and a blank or null id gives an empty string.
     */
    public String mapFromSingleStreamId(String streamId) {
        Logger.debug(TAG, "streamId is {0}", streamId);
        if (StringUtils.isBlankString(streamId)) {
            Logger.error(TAG, "streamId is null");
            return "";
        }
        switch (streamId) {
            case "singleScreenStream":
                streamId = "screenShareStream";
                break;
            case "singleExtendStream":
                streamId = "extendCameraStream";
                break;
            default:
                Logger.debug(TAG, "default streamId is {0}", streamId);
        }
        return streamId;
    }

    /**
     * reset stream manager
     */
    public void reset() {
        // Clears the feature flag and both stream records, but not mCaptureParamMap or the encoder
        // info. Published streams are forgotten locally without an unpublish being sent.
        mIsSupportModifiedSharedStreamName = false;
        mPublishedInfos.clear();
        mSubscribedInfos.clear();
    }

    /**
     * cache the captureParam
     *
     * @param streamId if streamId is invalid, will not cache
     * @param captureParam cacheParam
     */
    public void addCaptureParam(String streamId, CaptureParam captureParam) {
        // Rejects unknown ids, null sizes and a null map, each with only a log. Sizes are not
        // range-checked here; publishStream checks them before publishing.
        if (!isValidStreamId(streamId)) {
            Logger.debug(TAG, "addCaptureParam invalid streamId: {0}", streamId);
            return;
        }

        Logger.debug(TAG, "addCaptureParam. streamId: {0}", streamId);
        if (captureParam == null) {
            Logger.warn(TAG, "addCaptureParam param is null");
            return;
        }
        Logger.debug(TAG, "addCaptureParam {0}", captureParam);
        if (mCaptureParamMap == null) {
            Logger.warn(TAG, "addCaptureParam mStreamCaptureParamMap is null");
            return;
        }
        // Stores a new CaptureParam built from the three values rather than the caller's object,
        // and a later call for the same id replaces the earlier size.
        mCaptureParamMap.put(streamId, new CaptureParam(captureParam.getWidth(),
                captureParam.getHeight(), captureParam.getFrameRate()));
    }

    /**
     * Builds the session's publish array with the given isPublish for every entry, whatever each
     * entry's own publish field holds. The stream id is set first so setSingleStreamId can rename
     * it; the local entries keep the normal id, which is what stopPublish matches on.
     */
    private RtxPublishAndSubscribeInfo.VideoPublishInfo[] transformPublishInfo(List<VideoPublishInfo> publishInfos,
                                                                               boolean isPublish) {
        Logger.info(TAG, "begin transformPublishInfo size: {0}", publishInfos.size());
        RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfoArray = new
                RtxPublishAndSubscribeInfo.VideoPublishInfo[publishInfos.size()];
        publishInfos.stream()
                .map(publishInfo -> {
                    RtxPublishAndSubscribeInfo.VideoPublishInfo publish = new
                            RtxPublishAndSubscribeInfo.VideoPublishInfo();
                    publish.setStreamId(publishInfo.getStreamId());
                    if (mIsSupportModifiedSharedStreamName) {
                        setSingleStreamId(publish);
                    }
                    publish.setCaptureId(publishInfo.getCaptureId());
                    publish.setFrameRate(publishInfo.getFrameRate());
                    publish.setHeight(publishInfo.getHeight());
                    publish.setWidth(publishInfo.getWidth());
                    publish.setIsPublish(isPublish);
                    publish.setServiceType(publishInfo.getServiceType());
                    return publish;
                })
                .collect(Collectors.toList())
                .toArray(publishInfoArray);

        return publishInfoArray;
    }

    public RtxVideoEncoderInfo getEncoderInfo() {
        return mRtxVideoEncoderInfo;
    }

    /**
     * Renames only when portrait is not enabled for the media type and the share role matches.
     * extendCameraStream with share role 3 becomes singleExtendStream, and screenShareStream with
     * share role 1 becomes singleScreenStream. Every other combination returns the id unchanged.
     */
    public String mapToSingleStreamId(String remoteStreamId) {
        if (remoteStreamId.equals("extendCameraStream")
                && !ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)
                && UserRoleManager.getInstance().getShareRole() == 3) {
            remoteStreamId = "singleExtendStream";
        } else if (remoteStreamId.equals("screenShareStream")
                && !ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)
                && UserRoleManager.getInstance().getShareRole() == 1) {
            remoteStreamId = "singleScreenStream";
        } else {
            Logger.debug(TAG, "remoteStreamId is {0}", remoteStreamId);
        }
        return remoteStreamId;
    }

    /**
     * Applies the same renaming as mapToSingleStreamId without the share-role check, editing the
     * outgoing entry in place. Other ids, such as portraitStream, pass through unchanged.
     */
    private void setSingleStreamId(RtxPublishAndSubscribeInfo.VideoPublishInfo info) {
        String streamId = info.getStreamId();
        switch (streamId) {
            case "screenShareStream":
                if (!ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)) {
                    info.setStreamId("singleScreenStream");
                }
                break;
            case "extendCameraStream":
                if (!ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)) {
                    info.setStreamId("singleExtendStream");
                }
                break;
            default:
                Logger.debug(TAG, "default streamId is {0}", streamId);
        }
    }

    /**
     * All three values must be strictly positive; for example, 1920x1080 at 0 fps fails.
     */
    private boolean isValidCaptureParam(CaptureParam captureParam) {
        if (captureParam == null) {
            Logger.debug(TAG, "isValidCaptureParam captureParam is null");
            return false;
        }
        int width = captureParam.getWidth();
        int height = captureParam.getHeight();
        int frameRate = captureParam.getFrameRate();
        if (width <= 0 || height <= 0 || frameRate <= 0) {
            Logger.warn(TAG, "publish invalid parameter. width: {0}, height: {1}, frameRate: {2}",
                    width, height, frameRate);
            return false;
        }

        return true;
    }

    public void setEncoderInfo(RtxVideoEncoderInfo encoderInfo) {
        mRtxVideoEncoderInfo = encoderInfo;
    }

    /**
     * Turns a normal shared id into its single-share name only while UserRoleManager reports the
     * remote side in single share. A blank id gives an empty string, and other ids pass through
     * unchanged.
     */
    public String getRemoteStreamId(String streamId) {
        if (StringUtils.isBlankString(streamId)) {
            Logger.error(TAG, "streamId is null");
            return "";
        }
        if (UserRoleManager.getInstance().isRemoteInSingleShare()) {
            switch (streamId) {
                case "screenShareStream":
                    streamId = "singleScreenStream";
                    break;
                case "extendCameraStream":
                    streamId = "singleExtendStream";
                    break;
                default:
                    Logger.debug(TAG, "getRemoteStreamId streamId is {0}", streamId);
            }
        }
        return streamId;
    }

}
