/*
 * Downloads story media files and their thumbnails on a pool of five worker threads, then reports
 * each batch's outcome through a callback the caller supplies. A request arrives as a message
 * whose what is the download reason (query, user or group) and whose obj is a
 * StoryFileReceiverParams. The batch is stored by its download id, and one HttpDownloaderTask per
 * thumbnail and per main file is queued by priority. Each task is given the target path plus
 * "_temp", and its StoryDownloaderCallback posts a success or failure message back here. Those
 * messages update the entity's status, rename the temp file on success, and decide whether the
 * batch can be reported and dropped.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Message handling runs on the looper's thread, and only handleMessage paths touch
 * mReceiverParamsMap, so worker threads post messages instead of changing batch state themselves.
 */
public class StoryFileReceiverHandler extends Handler {
    /**
     * 消息拉取结果：失败
     */
    public static final int STORY_FILE_DOWDLOAD_FAIL = 101;

    /**
     * 消息拉取结果：成功
     */
    public static final int STORY_FILE_DOWDLOAD_SUCCESS = 100;

    /**
     * 消息拉取结果：忽略
     */
    public static final int STORY_FILE_DOWDLOAD_IGNORED = 102;

    /**
     * 消息拉取结果：未完成
     */
    public static final int STORY_FILE_DOWDLOAD_IDLE = 0;

    /**
     * 消息拉取原因：查询拉取
     */
    public static final int STORY_FILE_DOWNLOAD_BY_QUERY = 1;

    /**
     * 消息拉取原因：点击拉取 (不受 WIFI 网络状态限制)
     */
    public static final int STORY_FILE_DOWNLOAD_BY_USER = 2;

    /**
     * 消息拉取原因：分组拉取
     */
    public static final int STORY_FILE_DOWNLOAD_BY_GROUP = 3;

    private static final String TAG = StoryFileReceiverHandler.class.getSimpleName();

    /**
     * Only the initial capacity of the PriorityBlockingQueue, which is unbounded, so it does not
     * cap how many tasks can wait.
     */
    private static final int MAX_THREAD_QUEUE_SIZE = 400;

    /**
     * Used as both core and maximum size, so the pool stays at five threads and further tasks wait
     * in the queue.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Suffix added to the output path handed to each task; renameTempFile moves that file onto the
     * real path after a successful download.
     */
    private static final String FILE_PATH_TEMP = "_temp";

    /**
     * Larger values leave the queue sooner; user downloads get 3, query thumbnails 2, and every
     * other task 1.
     */
    private static final int TASK_PRIORITY_DEFAULT = 0;
    private static final int TASK_PRIORITY_NORMAL = 1;
    private static final int TASK_PRIORITY_PRI = 2;
    private static final int TASK_PRIORITY_FIRST = 3;

    private Context mContext;
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Active batches keyed by download id, from handleDownloadFile until no file or thumbnail of
     * the batch is still idle; a second request with the same id replaces the stored one.
     */
    private Map<Integer, StoryFileReceiverParams> mReceiverParamsMap;

    /**
     * 构造方法
     *
     * @param context 传入的context
     * @param loop 传入的loop
     */
    public StoryFileReceiverHandler(Context context, Looper loop) {
        super(loop);
        init(context);
    }

    /**
     * 构造方法
     *
     * @param context 传入的context
     */
    public StoryFileReceiverHandler(Context context) {
        // The default Handler constructor binds to the calling thread's looper, so the thread
        // calling this needs one.
        init(context);
    }

    /**
     * Registers the batch, then queues every thumbnail before any main file; once all five threads
     * are busy, priority rather than this order decides which waiting task runs next.
     */
    private void handleDownloadFile(Message message, int downloadType) {
        Object obj = message.obj;
        if (!(obj instanceof StoryFileReceiverParams)) {
            Log.e(TAG, "message obj is not instance of StoryFileReceiverParams");
            return;
        }
        StoryFileReceiverParams params = (StoryFileReceiverParams) obj;
        Log.i(TAG, "handleDownloadFile downloadId is " + params.getDownloadId());
        List<StoryFileEntity> downloadFileList = params.getDownloadFileList();
        // Stored before tasks are queued so each completion message can look up its batch.
        mReceiverParamsMap.put(params.getDownloadId(), params);
        HttpDownloaderTask thumbDownloaderTask;
        for (StoryFileEntity fileInfo : downloadFileList) {
            if (fileInfo == null) {
                continue;
            }
            StoryFileEntity thumbFile = fileInfo.getThumbFile();
            if (thumbFile == null) {
                continue;
            }
            // The type is stamped on the entity because the completion path gets only the entity
            // back and chooses its reporting rule from it.
            thumbFile.setDownloadType(downloadType);
            // Example: a query batch gives each thumbnail 2, a user batch 3, a group batch keeps
            // 1.
            int priority = TASK_PRIORITY_NORMAL;
            if (downloadType == STORY_FILE_DOWNLOAD_BY_QUERY) {
                priority = TASK_PRIORITY_PRI;
            } else if (downloadType == STORY_FILE_DOWNLOAD_BY_USER) {
                priority = TASK_PRIORITY_FIRST;
            }
            thumbDownloaderTask = new HttpDownloaderTask(thumbFile.getFileUrl(),
                    thumbFile.getAesKey(),
                    thumbFile.getOutputFileInfo().getContentIndex(),
                    thumbFile.getFilePath() + FILE_PATH_TEMP,
                    mContext,
                    priority,
                    new StoryDownloaderCallback(thumbFile));
            Log.i(TAG, "thumb ThreadPool activeCount:" + mThreadPoolExecutor.getActiveCount() +
                    " BlockingQueue size:" + mThreadPoolExecutor.getQueue().size() +
                    " Pool size:" + mThreadPoolExecutor.getPoolSize());
            // execute starts a new thread while fewer than five exist; otherwise the task waits in
            // the priority queue.
            mThreadPoolExecutor.execute(thumbDownloaderTask);
        }
        HttpDownloaderTask downloaderTask;
        for (StoryFileEntity storyFile : downloadFileList) {
            if (storyFile == null) {
                continue;
            }
            // 非点击/分组拉取且非WIFI时，忽略类型为2的文件
            if (downloadType != STORY_FILE_DOWNLOAD_BY_USER && downloadType != STORY_FILE_DOWNLOAD_BY_GROUP &&
                    !isWifiConnected(mContext) && storyFile.getFileType() == 2) {
                // Marking the file ignored (102) instead of leaving it idle lets
                // isDownloadFinished treat it as settled; it gets no task and no completion
                // message.
                storyFile.setSendStatus(STORY_FILE_DOWDLOAD_IGNORED);
                continue;
            }
            storyFile.setDownloadType(downloadType);
            // Main files get 3 for user requests and 1 otherwise, so in a query batch they wait
            // behind that batch's thumbnails at 2.
            int priority = TASK_PRIORITY_NORMAL;
            if (downloadType == STORY_FILE_DOWNLOAD_BY_USER) {
                priority = TASK_PRIORITY_FIRST;
            }
            downloaderTask = new HttpDownloaderTask(storyFile.getFileUrl(),
                    storyFile.getAesKey(),
                    storyFile.getOutputFileInfo().getContentIndex(),
                    storyFile.getFilePath() + FILE_PATH_TEMP,
                    mContext,
                    priority,
                    new StoryDownloaderCallback(storyFile));
            Log.i(TAG, "originFile ThreadPool activeCount:" + mThreadPoolExecutor.getActiveCount() +
                    " BlockingQueue size:" + mThreadPoolExecutor.getQueue().size() +
                    " Pool size:" + mThreadPoolExecutor.getPoolSize());
            mThreadPoolExecutor.execute(downloaderTask);
        }
    }

    /**
     * Setting 101 takes the entity out of the idle state before the shared completion check runs.
     */
    private void handleDownloadFileFail(Message message) {
        StoryFileEntity storyFileEntity = (StoryFileEntity) message.obj;
        Log.d(TAG, "handleDownloadFileFail downloadId is " + storyFileEntity.getPublishId());
        storyFileEntity.setSendStatus(STORY_FILE_DOWDLOAD_FAIL);
        handleDownloadFileFinish(storyFileEntity);
    }

    private void handleDownloadFileFinish(StoryFileEntity fileInfo) {
        Log.d(TAG, "handleDownloadFileFinish");
        // The entity's publish id is the batch key, so it must equal the downloadId of the params
        // the entity came in.
        int downloadId = fileInfo.getPublishId();
        File file = new File(fileInfo.getFilePath());
        FileUtils.setSecurityLabel(mContext, file, "S3", 1);
        int downloadType = fileInfo.getDownloadType();
        // Query batches report once every thumbnail has settled, even with main files pending,
        // using the status of whichever file completed last; clearing the callback keeps it from
        // firing again for this batch.
        if (downloadType == STORY_FILE_DOWNLOAD_BY_QUERY && isThumbDownloadFinished(downloadId)) {
            StoryFileReceiverCallback callback = mReceiverParamsMap.get(downloadId) == null ? null :
                    mReceiverParamsMap.get(downloadId).getCallback();
            if (callback != null) {
                handleDownloadFileFinishCallback(fileInfo, callback);
                mReceiverParamsMap.get(downloadId).setCallback(null);
            }
        }
        // User and group batches report only when every file and thumbnail has settled; the entry
        // is then removed for every type.
        if (isDownloadFinished(downloadId)) {
            if (fileInfo.getDownloadType() == STORY_FILE_DOWNLOAD_BY_USER ||
                    fileInfo.getDownloadType() == STORY_FILE_DOWNLOAD_BY_GROUP) {
                StoryFileReceiverCallback callback = mReceiverParamsMap.get(downloadId) == null ? null :
                        mReceiverParamsMap.get(downloadId).getCallback();
                if (callback != null) {
                    handleDownloadFileFinishCallback(fileInfo, callback);
                }
            }
            mReceiverParamsMap.remove(downloadId);
        }
    }

    /**
     * The result reflects only the file whose completion triggered the check: 200 gives
     * onRequestSuccess(0), any other code goes to onRequestFailure, e.g. a last file ending with
     * 404 gives onRequestFailure(404).
     */
    private void handleDownloadFileFinishCallback(StoryFileEntity fileInfo, StoryFileReceiverCallback callback) {
        int statusCode = fileInfo.getSendStatusCode();
        Log.d(TAG, "handleDownloadFileFinish statusCode: " + statusCode);
        if (statusCode == 200) {
            callback.onRequestSuccess(0);
        } else {
            callback.onRequestFailure(statusCode);
        }
    }

    private void handleDownloadFileSuccess(Message message) {
        StoryFileEntity storyFileEntity = (StoryFileEntity) message.obj;
        Log.d(TAG, "handleDownloadFileSuccess downloadId is " + storyFileEntity.getPublishId());
        storyFileEntity.setSendStatus(STORY_FILE_DOWDLOAD_SUCCESS);
        // Renamed before the completion check, so the file is at its final path when the caller is
        // notified.
        renameTempFile(storyFileEntity.getFilePath());
        handleDownloadFileFinish(storyFileEntity);
    }

    private void init(Context context) {
        mContext = context;
        initThreadPool();
        mReceiverParamsMap = new HashMap<>();
    }

    private void initThreadPool() {
        // ComparePriority makes the highest-priority waiting task the next one taken.
        BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(MAX_THREAD_QUEUE_SIZE, new ComparePriority());
        mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE,
                0L, TimeUnit.MILLISECONDS,
                workQueue);
    }

    /**
     * Finished means no non-null file or thumbnail still has status 0; a missing or empty batch
     * also counts as finished, so its entry is removed.
     */
    private boolean isDownloadFinished(int downloadId) {
        List<StoryFileEntity> downloadFileList = mReceiverParamsMap.get(downloadId) == null ?
                null : mReceiverParamsMap.get(downloadId).getDownloadFileList();
        if (downloadFileList == null || downloadFileList.isEmpty()) {
            return true;
        }
        for (StoryFileEntity storyFileEntity : downloadFileList) {
            if (storyFileEntity == null) {
                continue;
            }
            if (storyFileEntity.getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                return false;
            }
            if (storyFileEntity.getThumbFile() != null &&
                    storyFileEntity.getThumbFile().getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                return false;
            }
        }
        Log.d(TAG, "isDownloadFinished return true, downloadId is " + downloadId);
        return true;
    }

    /**
     * Same test limited to thumbnails; entries without one are skipped, so a batch with no
     * thumbnails is finished at once.
     */
    private boolean isThumbDownloadFinished(int downloadId) {
        List<StoryFileEntity> downloadFileList = mReceiverParamsMap.get(downloadId) == null ?
                null : mReceiverParamsMap.get(downloadId).getDownloadFileList();
        if (downloadFileList == null || downloadFileList.isEmpty()) {
            Log.e(TAG, "isThumbDownloadFinished downloadFileList is empty");
            return true;
        }
        for (StoryFileEntity storyFileEntity : downloadFileList) {
            if (storyFileEntity == null || storyFileEntity.getThumbFile() == null) {
                continue;
            }
            if (storyFileEntity.getThumbFile().getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                return false;
            }
        }
        Log.d(TAG, "isThumbDownloadFinished return true, downloadId is " + downloadId);
        return true;
    }

    /**
     * True only for a connected Wi-Fi active network; a null context, service or network gives
     * false, which makes query downloads ignore files of type 2.
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Replaces any file already at filePath with the downloaded temp file; when the temp file does
     * not exist nothing changes.
     */
    private void renameTempFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is empty");
            return;
        }
        File tempFile = new File(filePath + FILE_PATH_TEMP);
        if (!tempFile.exists()) {
            Log.e(TAG, "tempFile is not exist");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            Log.d(TAG, "dest file is exist and delete it");
            FileUtils.delete(filePath);
        }
        tempFile.renameTo(file);
    }

    /**
     * Codes 100 and 101 come from StoryDownloaderCallback carrying a StoryFileEntity; codes 1 to 3
     * are new requests carrying StoryFileReceiverParams, the code doubling as the download type.
     */
    @Override
    public void handleMessage(Message message) {
        // Without a context every message is dropped, including completions.
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return;
        }
        switch (message.what) {
            case STORY_FILE_DOWDLOAD_SUCCESS:
                handleDownloadFileSuccess(message);
                break;
            case STORY_FILE_DOWDLOAD_FAIL:
                handleDownloadFileFail(message);
                break;
            case STORY_FILE_DOWNLOAD_BY_QUERY:
            case STORY_FILE_DOWNLOAD_BY_USER:
            case STORY_FILE_DOWNLOAD_BY_GROUP:
                handleDownloadFile(message, message.what);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * Sorts in descending priority: compare(task at 3, task at 1) returns 1 - 3 = -2, so the task
     * at 3 leaves the queue first.
     */
    private class ComparePriority<T extends HttpDownloaderTask> implements Comparator<T> {
        @Override
        public int compare(T arg0, T arg1) {
            return arg1.getPriority() - arg0.getPriority();
        }
    }

    /**
     * Called on download threads; it only records the status code on the entity and posts a
     * message to this handler, leaving batch state to the handler thread.
     */
    private class StoryDownloaderCallback implements IDownloadProcessCallback {
        private StoryFileEntity fileInfo;

        StoryDownloaderCallback(StoryFileEntity fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void onProcessSuccess(int code) {
            Log.d(TAG, "onProcessSuccess statusCode is " + code);
            if (fileInfo != null) {
                fileInfo.setSendStatusCode(code);
            }
            obtainMessage(STORY_FILE_DOWDLOAD_SUCCESS, fileInfo).sendToTarget();
        }

        @Override
        public void onProcessFailure(int code) {
            Log.d(TAG, "onProcessFailure statusCode is " + code);
            if (fileInfo != null) {
                fileInfo.setSendStatusCode(code);
            }
            obtainMessage(STORY_FILE_DOWDLOAD_FAIL, fileInfo).sendToTarget();
        }

        @Override
        public void onProcessProgress(long totalBytes, long currentBytes, int progress) {
        }
    }

    /**
     * 文件拉取参数类
     */
    public static class StoryFileReceiverParams {
        /**
         * Key into mReceiverParamsMap, matched on completion against each entity's publish id.
         */
        private int downloadId;
        /**
         * Set to null after a query batch reports, so such a batch calls it at most once.
         */
        private StoryFileReceiverCallback callback;
        /**
         * Entities whose status fields the download path changes in place and the finish checks
         * read.
         */
        private List<StoryFileEntity> downloaadFileList;

        public StoryFileReceiverCallback getCallback() {
            return callback;
        }

        public List<StoryFileEntity> getDownloadFileList() {
            return downloaadFileList;
        }

        public int getDownloadId() {
            return downloadId;
        }

        public void setCallback(StoryFileReceiverCallback callback) {
            this.callback = callback;
        }

        public void setDownloadFileList(List<StoryFileEntity> downloadFileList) {
            this.downloaadFileList = downloadFileList;
        }

        public void setDownloadId(int downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public String toString() {
            return "StoryFileReceiverParams{" +
                    "topicId = " + downloadId +
                    ", callback = " + callback +
                    ", downloaadFileList = " + downloaadFileList +
                    '}';
        }
    }

    /**
     * 文件拉取回调接口
     */
    public interface StoryFileReceiverCallback {
        /**
         * 拉取文件成功后的回调接口
         *
         * @param code 返回码
         */
        void onRequestSuccess(int code);

        /**
         * 拉取文件失败后的回调接口
         *
         * @param code 返回码
         */
        void onRequestFailure(int code);
    }
}
