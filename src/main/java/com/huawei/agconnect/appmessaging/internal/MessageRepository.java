package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.ForceFetchStorage;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Message repository
 * Manage all message fetch operation
 */
public class MessageRepository {
    private final static String TAG = "d";
    private static final MessageRepository instance = new MessageRepository();

    private MessageFetcher fetcher = new MessageFetcher();
    /**
     * This executor is separate from the fetcher's, so network work does not hold up cache reads
     * and continuations here.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * MessageRepository instance getter
     *
     * @return {@link MessageRepository}
     */
    public static MessageRepository getInstance() {
        return instance;
    }

    private Task<AppMessagingResponse> fetchFromServer(final TaskCompletionSource<AppMessagingResponse> completionSource,
        final AppMessagingResponse response) {
        return fetcher.fetch(completionSource, response);
    }

    /**
     * The cache decides whether the caller waits for the server. With an empty cache, a fetch
     * starts and the caller gets null now. A test device or a forced fetch waits for the server
     * result. An expired cache starts a refresh and is returned without waiting. Otherwise the
     * cache is returned as is.
     */
    private Task<AppMessagingResponse> fetchAndCheck() {
        final TaskCompletionSource<AppMessagingResponse> completionSource = new TaskCompletionSource<>();
        readCache().continueWithTask(executor, new Continuation<AppMessagingResponse, Task<AppMessagingResponse>>() {
            @Override
            public Task<AppMessagingResponse> then(final Task<AppMessagingResponse> task) {
                // Stored messages are filtered before every lookup, whatever the cache holds.
                MessageStorage.getInstance().filterMessages();
                AppMessagingResponse response = task.getResult();
                if (response == null) {
                    Logger.i(TAG, "message cache is empty, start fetch msg from server");
                    // when cache is empty, fetch network
                    fetchFromServer(new TaskCompletionSource<AppMessagingResponse>(), null);
                    completionSource.setResult(null);
                    return completionSource.getTask();
                }
                if (response.isTestDevice()) {
                    Logger.i(TAG, "isTestDevice");
                    return fetchFromServer(completionSource, response);
                }

                if (ForceFetchStorage.getInstance().isForceFetch()) {
                    Logger.i(TAG, "force fetch server by sdk");
                    // The flag is cleared before the fetch, so the next trigger does not force
                    // another one even if this fetch fails.
                    ForceFetchStorage.getInstance().clearForceFetch();
                    return fetchFromServer(completionSource, response);
                }

                if (response.isExpire()) {
                    Logger.i(TAG, "cache time has expired, start refreshing msg");
                    // when content != null && expire, fetch network
                    fetchFromServer(new TaskCompletionSource<AppMessagingResponse>(), response);
                    // when content != null && expire, return cache and fetch msg then
                }
                completionSource.setResult(response);
                return completionSource.getTask();
            }
        });
        return completionSource.getTask();
    }

    /**
     * Cache reads run on the same executor as the continuations, so they are ordered with them.
     */
    private Task<AppMessagingResponse> readCache() {
        return Tasks.callInBackground(executor, new Callable<AppMessagingResponse>() {
            @Override
            public AppMessagingResponse call() {
                Logger.i(TAG, "fetch message from cache");
                return ResponseCache.getInstance().read();
            }
        });
    }

    /**
     * Get the message matching a trigger event
     *
     * @param id trigger event name
     * @return {@link Task}
     */
    Task<AppMessage> getMessageById(final String id) {
        // Completes with null when no response is available. A conversion failure completes with
        // the exception instead of throwing.
        final TaskCompletionSource<AppMessage> completion = new TaskCompletionSource<>();
        Task<AppMessagingResponse> responseTask = fetchAndCheck();
        responseTask.continueWithTask(executor, new Continuation<AppMessagingResponse, Task<AppMessage>>() {
            @Override
            public Task<AppMessage> then(final Task<AppMessagingResponse> task) {
                if (!task.isSuccessful()) {
                    completion.setException(task.getException());
                } else {
                    if (task.getResult() == null) {
                        completion.setResult(null);
                    } else {
                        AppMessagingResponse.Message target = MessageFinder.findMessage(id, task.getResult().getMessages());
                        try {
                            AppMessage message = MessageConverter.toAppMessage(target);
                            completion.setResult(message);
                        } catch (AGCAppMessagingException e) {
                            completion.setException(e);
                        }
                    }
                }
                return completion.getTask();
            }
        });
        return completion.getTask();
    }
}
