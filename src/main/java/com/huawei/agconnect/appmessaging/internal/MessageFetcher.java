package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.display.manager.InAppDisplayManager;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingBackend;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.server.ConnectRet;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Message Fetcher
 * Request server asynchronously to get latest message
 */
public class MessageFetcher {
    /**
     * Guards against overlapping requests. It is read and written only on the single-thread
     * executor, where both doFetch and the completion callback run.
     */
    private boolean fetching = false;
    private static final String TAG = "c";

    static String getTag() {
        return MessageFetcher.TAG;
    }

    private Executor executor = Executors.newSingleThreadExecutor();

    private boolean isSuccessCode(final int code) {
        // Besides 0, two server codes count as success. Message ids, deletions and the cache are
        // updated only on success.
        return (code == 0) || (code == 205070337)
            || (code == 205070338);
    }

    private void doFetch(final TaskCompletionSource<AppMessagingResponse> completion, final AppMessagingResponse cached) {
        // A call that arrives while a request is in flight completes with null at once instead of
        // waiting for the running request.
        if (fetching) {
            Logger.i(MessageFetcher.TAG, "other message is fetching, ignore this time");
            completion.setResult(null);
            return;
        }
        fetching = true;
        String tag = null;
        // Without a cached response, the request is sent with no tag and test flag 0.
        int testFlag = 0;
        if (cached != null) {
            tag = cached.getTag();
            testFlag = cached.getTestFlag();
        }
        Logger.i(MessageFetcher.TAG, "fetch message from server");
        AppMessagingBackend.sendMessageRequest(executor, tag, testFlag, MessageStorage.getInstance().getDisplayRecords())
            .addOnCompleteListener(executor, new OnCompleteListener<AppMessagingResponse>() {
                @Override
                public void onComplete(Task<AppMessagingResponse> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        AppMessagingResponse response = task.getResult();
                        if (response.getMessages() != null) {
                            Logger.i(MessageFetcher.TAG, "fetch msg from sever success, count is " + response.getMessages().size());
                        }
                        if (response.getTestFlag() == 1) {
                            Logger.i(MessageFetcher.TAG, "This device is a test device");
                        }
                        ConnectRet ret = response.getRet();
                        if (ret == null) {
                            completion.setResult(null);
                        } else {
                            // A null ret completes with null. Any other ret, success or failure,
                            // completes with the cache as it now stands. After a success that is
                            // the new response; after a failure code it is the previous cache.
                            int code = ret.getCode();
                            Logger.i(MessageFetcher.TAG, "ret code is " + code + " ," + "ret msg is " + ret.getMsg());
                            if (isSuccessCode(code)) {
                                Set<String> localMessageIds = MessageConverter.collectMessageIds(response);
                                InAppDisplayManager.getInstance().updateMessageIds(localMessageIds);
                                List<Long> deleteIds = response.getDeletedIds();
                                if (deleteIds != null && deleteIds.size() > 0) {
                                    MessageStorage.getInstance().removeMessages(deleteIds);
                                    InAppDisplayManager.getInstance().removeMessages(deleteIds);
                                }
                                ResponseCache.getInstance().save(task.getResult());
                            }
                            // return the latest cache
                            completion.setResult(ResponseCache.getInstance().read());
                        }
                    } else {
                        Exception exception = task.getException();
                        if (exception instanceof AGCAppMessagingException) {
                            // Exception code 2 means the request was throttled, so the cache
                            // stands in for a result instead of an error.
                            if (2 == ((AGCAppMessagingException) exception).getCode()) {
                                Logger.i(MessageFetcher.TAG, "fetch throttled, used cache instead");
                                completion.setResult(ResponseCache.getInstance().read());
                            } else {
                                completion.setException(exception);
                                Logger.e(MessageFetcher.TAG, "fetch message from server error:" + task.getException());
                            }
                        } else {
                            completion.setException(exception);
                            Logger.e(MessageFetcher.TAG, "fetch message from server error:" + task.getException());
                        }
                    }
                    // Cleared on every path, success or error, so the next fetch is not blocked.
                    fetching = false;
                }
            });
    }

    /**
     * Fetch latest message async
     *
     * @param completionSource  {@link TaskCompletionSource}
     * @param cachedResponse  cached response
     * @return {@link Task}
     */
    public Task<AppMessagingResponse> fetch(
        final TaskCompletionSource<AppMessagingResponse> completionSource,
        final AppMessagingResponse cachedResponse) {
        // Returns the task at once. The work is queued on the single-thread executor, so checks of
        // the fetching flag never race.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doFetch(completionSource, cachedResponse);
            }
        });
        return completionSource.getTask();
    }
}
