/*
 * Keeps the local call log database in step with the cloud call log service and reports each
 * outcome to the registered CallLogListener objects. queryCallLog works out a start time from the
 * last stored log time and the earliest unread missed call, then sends the request.
 * QueryCallLogCallback hands the results to CallLogSyncTask on AsyncTaskHelper, which stores new
 * entries and refreshes lastCallLogTime before QUERY_CALLLOG_SUC is dispatched. Depending on the
 * query purpose, the same results are either marked read through modifyCallLogState or turned into
 * missed-call notifications. deleteCallLogs stores its request in deletingCallLogs, and
 * DeleteCallLogCallback captures that list to remove the matching local rows once the cloud
 * answers.
 */
package com.huawei.hiclass.videocallshare.calllog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.CallLogModEntry;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenUtil;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.model.constant.CallConstants;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.AsyncTaskHelper;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.ContactBaseInfo;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.persist.provider.notify.CallLogNotifyUtils;
import com.huawei.hiclass.videocallshare.common.NoAnswerItem;
import com.huawei.hiclass.videocallshare.common.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call log management class
 *
 */
public class CallLogManager {
    private static final String TAG = "CallLogManager";
    /**
     * One minute in milliseconds, subtracted from the newest stored log time so each incremental
     * query starts a minute earlier; for example, a newest log at 10:05:00 gives a start time of
     * 10:04:00.
     */
    private static final long ONE_MINUTE_TO_MS = 60 * 1000L;

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile CallLogManager instance;
    private static final Object lock = new Object();

    /**
     * Application context; queryCallLog and modifyCallLogState check it for null and report
     * failure instead of building a request.
     */
    private Context context = ApplicationUtil.getApplication();

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads, or from inside a
     * callback, while a dispatch loop iterates over a snapshot.
     */
    private List<CallLogListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Records of the delete request in flight; deleteCallLogs replaces this with a fresh list just
     * before constructing DeleteCallLogCallback, which keeps that instance as its requestCallLogs.
     */
    private List<PhoneBookRecord> deletingCallLogs = new ArrayList<>(10);
    /**
     * Formatted start time for the next incremental query, one minute before the newest stored
     * log, or null when the database lookup returned -1; a null value can turn the next query into
     * a full query.
     */
    private String lastCallLogTime;
    private AsyncTaskHelper asyncExecutor = new AsyncTaskHelper();

    /**
     * Passed to every NoAnswerItem; nothing in this class changes it from 1.
     */
    private int notifyType = 1;

    /**
     * These three fields hold the values of the last entry added to the notification list in
     * sendNoAnswerNotification and are overwritten on every match.
     */
    private String phoneNumber;
    private long callStartTime;
    private String contactName;

    /**
     * Singleton constructor
     */
    private CallLogManager() {
        // Seeds lastCallLogTime from the database so the first queryCallLog can be incremental.
        updateLastCallLogTime();
    }

    /**
     * Get the instance of the CallLog class
     *
     * @return CallLogManager
     */
    public static CallLogManager getInstance() {
        // The unsynchronized check avoids taking the lock once the instance exists; the second
        // check, under the lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CallLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Add listener
     *
     * @param listener listener
     */
    public void addListener(@NonNull CallLogListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove listener
     *
     * @param listener listener
     */
    public void removeListener(@NonNull CallLogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null until CaasEnvManager reports initialization, so every request method checks the
     * result and dispatches its failure event instead of calling the service.
     */
    private HwContactManager getHwContactManager() {
        if (!CaasEnvManager.getInstance().isInitialized()) {
            Logger.error(TAG, "application is not initialized");
            return null;
        }
        return HwContactManager.getInstance();
    }

    /**
     * Query user call record
     *
     * @param queryPurpose query purpose, query all read or unread logs in cloud
     */
    public void queryCallLog(int queryPurpose) {
        // If the manager or context is missing, failure is reported to listeners synchronously and
        // no cloud call is made.
        HwContactManager hwContactManager = getHwContactManager();
        if (hwContactManager == null || context == null) {
            Logger.error(TAG, "[query]hwContactManager or mContext is null");
            dispatchEvent(CallLogEvent.QUERY_CALLLOG_FAIL);
            return;
        }
        // A null start time marks a full query: buildQueryEntity then uses its fixed earliest
        // date, and QueryCallLogCallback receives isFullQuery = true.
        String requestStartTime = getRequestStartTime();
        Logger.debug(TAG, "[query]Prepare query request, requestStartTime = {0}.", requestStartTime);
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(context);
        QueryCallLogEntity queryCallLogEntity = buildQueryEntity(hmsInfo, requestStartTime);
        Logger.debug(TAG, "[query]start request, queryPurpose = {0}.", queryPurpose);
        int result = hwContactManager.queryCallLog(hmsInfo.getAccessToken(), queryCallLogEntity,
                new QueryCallLogCallback(requestStartTime == null, queryPurpose));
        // A nonzero return means the request was not accepted, so failure is reported at once; on
        // zero, the outcome arrives later through QueryCallLogCallback.
        if (result != 0) {
            dispatchEvent(CallLogEvent.QUERY_CALLLOG_FAIL);
        }
    }

    /**
     * The requester is identified by the account ID from the stored HmsInfo plus this device's
     * Android ID and device type.
     */
    private QueryCallLogEntity buildQueryEntity(@NonNull HmsInfo hmsInfo, String startTime) {
        QueryCallLogEntity queryCallLogEntity = new QueryCallLogEntity();
        queryCallLogEntity.setAccountId(hmsInfo.getAccountId());
        queryCallLogEntity.setDeviceId(DeviceUtil.getAndroidId());
        queryCallLogEntity.setDeviceType(DeviceConstants.deviceType);
        // At most 500 records per request; the range ends at a fixed far-future date, so only the
        // start time narrows it.
        queryCallLogEntity.setMaximumRecord(500);
        if (startTime == null) {
            queryCallLogEntity.setStartTime("2000-01-01 00:00:00");
        } else {
            queryCallLogEntity.setStartTime(startTime);
        }
        queryCallLogEntity.setEndTime("2099-01-01 00:00:00");
        return queryCallLogEntity;
    }

    /**
     * With no stored missed-call marker (0), the start is lastCallLogTime as it stands, which may
     * be null. Otherwise it is the earlier of the marker and the last log time, formatted, or null
     * if lastCallLogTime parses to -1. Example: a marker of 1,000 ms and a last log time of 5,000
     * ms give formatDateTime(1000), so unread missed calls older than the newest stored log are
     * fetched again.
     */
    private String getRequestStartTime() {
        Logger.debug(TAG, "get requestStartTime");
        String requestStartTime;
        long earliestMissedCallTime = SharedPreferencesUtil.getEarliestMissedCallTime(context);
        long lastCallTime = TimeFormatUtils.parseTimeMillis(lastCallLogTime);
        if (earliestMissedCallTime == 0) {
            Logger.debug(TAG, "earliestMissedCallTime is 0");
            requestStartTime = lastCallLogTime;
        } else {
            Logger.debug(TAG, "earliestMissedCallTime is not 0");
            requestStartTime =
                    lastCallTime == -1L ? null : TimeFormatUtils.formatDateTime(Math.min(earliestMissedCallTime, lastCallTime));
        }
        return requestStartTime;
    }

    /**
     * Marks the unread call logs in the list as read
     */
    private void markCallLogsRead(List<CallLogEntity> callLogEntityList) {
        // Collects the IDs of entries with logState 0 (unread) and sends one modify request for
        // them. A null or empty list, or one with no unread entries, sends nothing and dispatches
        // no event.
        if (callLogEntityList == null || callLogEntityList.isEmpty()) {
            Logger.debug(TAG, "[modify]callLogEntityList is empty");
            return;
        }
        List<Long> newUnread = new ArrayList<>();
        for (CallLogEntity callLogEntity : callLogEntityList) {
            if (callLogEntity.getLogState() == 0) {
                newUnread.add(callLogEntity.getCallLogId());
            }
        }
        if (newUnread.isEmpty()) {
            Logger.debug(TAG, "[modify]all call logs have been read, no need modify.");
            return;
        }
        Logger.debug(TAG, "[modify]Modify call log state to read.");
        modifyCallLogState(newUnread);
    }

    /**
     * Unlike dispatchEvent, this passes the deleted records to listeners; any event other than
     * DELETE_CALLLOG_SUC is ignored.
     */
    private void dispatchDeleteEvent(CallLogEvent event, final List<PhoneBookRecord> callLogs) {
        if (listeners.isEmpty()) {
            Logger.debug(TAG, "Send event stopped: callLogListenerList is empty.");
            return;
        }
        if (event == CallLogEvent.DELETE_CALLLOG_SUC) {
            listeners.forEach(call -> call.onDeleteResult(true, callLogs));
        }
    }

    /**
     * Maps each event to one listener callback with a fixed success flag. DELETE_CALLLOG_SUC
     * reports a null list here, and the two notification events fall through to the warning.
     */
    private void dispatchEvent(CallLogEvent event) {
        if (listeners.isEmpty()) {
            Logger.debug(TAG, "Send event stopped: callLogListenerList is empty.");
            return;
        }
        Logger.debug(TAG, "Send event message");
        switch (event) {
            case QUERY_CALLLOG_SUC:
                listeners.forEach(call -> call.onQueryResult(true));
                break;
            case QUERY_CALLLOG_FAIL:
                listeners.forEach(call -> call.onQueryResult(false));
                break;
            case DELETE_CALLLOG_SUC:
                listeners.forEach(call -> call.onDeleteResult(true, null));
                break;
            case DELETE_CALLLOG_FAIL:
                listeners.forEach(call -> call.onDeleteResult(false, null));
                break;
            case MODIFY_CALLLOG_SUC:
                listeners.forEach(call -> call.onModifyResult(true));
                break;
            case MODIFY_CALLLOG_FAIL:
                listeners.forEach(call -> call.onModifyResult(false));
                break;
            default:
                Logger.warn(TAG, "UnKnown CallLog Event.");
                break;
        }
    }

    /**
     * Re-reads the newest call log time from the database. -1 means the lookup failed and clears
     * lastCallLogTime; any other value is stored, minus one minute, formatted for the request.
     */
    private void updateLastCallLogTime() {
        long time = DbManagerOfCallLog.getInstance().queryLastCallLogTime();
        Logger.debug(TAG, "[updateLastCallLogTime]callLogTime = " + time);
        if (time == -1L) {
            saveLastCallLogTime((String) null);
            Logger.error(TAG, "[updateLastCallLogTime]queryLastCallLogTime failed, reset mLastCallLogTime value.");
        } else {
            saveLastCallLogTime(TimeFormatUtils.formatDateTime(time - ONE_MINUTE_TO_MS));
        }
    }

    /**
     * Marks the given call logs as read in the cloud
     *
     * @param callLogIds call log ids
     */
    public void modifyCallLogState(List<Long> callLogIds) {
        // A null list fails at once; an empty list still builds and sends a request with no
        // entries.
        if (callLogIds == null) {
            Logger.error(TAG, "[modify]callLogIds is null");
            dispatchEvent(CallLogEvent.MODIFY_CALLLOG_FAIL);
            return;
        }
        HwContactManager hwContactManager = getHwContactManager();
        if (hwContactManager == null || context == null) {
            Logger.error(TAG, "[modify]hwContactManager or mContext is null");
            dispatchEvent(CallLogEvent.MODIFY_CALLLOG_FAIL);
            return;
        }
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(context);
        ModCallLogEntity modCallLogEntity = new ModCallLogEntity();
        modCallLogEntity.setAccountId(hmsInfo.getAccountId());
        modCallLogEntity.setDeviceId(DeviceUtil.getAndroidId());
        modCallLogEntity.setDeviceType(DeviceConstants.deviceType);
        Logger.debug(TAG, "[modify]callLogIds.size: {0}", callLogIds.size());
        // Each ID is sent with logState 1, the read state; markCallLogsRead and the notification
        // code treat 0 as unread.
        for (Long id : callLogIds) {
            CallLogModEntry callLogModEntry = new CallLogModEntry();
            callLogModEntry.setCallLogId(id);
            callLogModEntry.setLogState(1);
            modCallLogEntity.addCallLogId(callLogModEntry);
        }

        // A nonzero code fails immediately; otherwise success or failure comes through
        // ModifyCallLogCallback.
        int result = hwContactManager.modifyCallLog(hmsInfo.getAccessToken(), modCallLogEntity,
                new ModifyCallLogCallback());
        Logger.debug(TAG, "[modify]Request modify CallLogState, resultCode={0}", result);
        if (result != 0) {
            dispatchEvent(CallLogEvent.MODIFY_CALLLOG_FAIL);
        }
    }

    /**
     * Sends notifications for unread, unanswered incoming calls from known contacts
     */
    private void sendNoAnswerNotification(List<CallLogEntity> callLogEntityList) {
        if (CollectionUtils.isEmpty(callLogEntityList)) {
            Logger.info(TAG, "callLogEntityList is null");
            return;
        }
        // The contact list is loaded once before the loop, so every entry is matched against the
        // same list.
        List<EnContactInfo> contactInfoList = EnContactInfoUtil.copyContactInfos();
        Logger.debug(TAG, "Send no answer notification start, callLogEntityList = {0}", callLogEntityList.size());
        List<NoAnswerItem> notifyList = new ArrayList<>();
        for (CallLogEntity callLogEntity : callLogEntityList) {
            int newUnread = callLogEntity.getLogState();
            String callReason = callLogEntity.getCallReason();
            int duration = callLogEntity.getCallDuration();
            // An entry qualifies only when it is unread (logState 0), not outgoing, has a call
            // reason other than "1.0" and has zero duration.
            if (newUnread == 0
                    && callLogEntity.getCallDirection() != CallConstants.EnCallDirection.OUTGOING.getValue()
                    && !StringUtils.isEqual("1.0", callReason) && duration == 0) {
                ContactBaseInfo existContactInfo =
                        EnContactInfoUtil.findContactInList(callLogEntity.getRemotephoneNumber(), contactInfoList);
                // Numbers not found in the contact list are skipped.
                if (existContactInfo == null) {
                    continue;
                }
                long contactAddTime = existContactInfo.getAddTime();
                // The number must also exist in the phone book database, the contact must have a
                // non-zero add time, and the call must have started after that time; for example,
                // an add time of 2,000 with a call start of 1,500 is skipped.
                if (DbManagerOfPhoneBook.getInstance().isExistContact(callLogEntity.getRemotephoneNumber())
                        && contactAddTime != 0L && callLogEntity.getCallStartTime() > contactAddTime) {
                    phoneNumber = callLogEntity.getRemotephoneNumber();
                    contactName = EnContactInfoUtil.getDisplayName(phoneNumber);
                    callStartTime = callLogEntity.getCallStartTime();
                    notifyList.add(new NoAnswerItem(phoneNumber, contactName, notifyType, callStartTime));
                }
            }
        }
        // Called even when notifyList is empty; before this runs, the query callback has already
        // cancelled all earlier no-answer notifications.
        NotificationHelper.getInstance().sendNoAnswerNotification(notifyList);
        Logger.debug(TAG, "Send no answer notification end, notifyList.size() = {0}", notifyList.size());
    }

    /**
     * Returns the smallest start time among unread entries, or Long.MAX_VALUE when none is unread.
     * Stored as the missed-call marker, MAX_VALUE makes the Math.min in getRequestStartTime fall
     * back to the last log time.
     */
    private long earliestCallStartTime(List<CallLogEntity> callLogEntityList) {
        long earliest = Long.MAX_VALUE;
        for (CallLogEntity entity : callLogEntityList) {
            if (entity.getLogState() == 0) {
                earliest = Math.min(entity.getCallStartTime(), earliest);
            }
        }
        return earliest;
    }

    /**
     * Returns the largest start time, skipping null entries, and 0 for an empty list, so an empty
     * result never exceeds a positive database time.
     */
    private long latestCallStartTime(List<CallLogEntity> callLogEntityList) {
        long latest = 0;
        for (CallLogEntity entity : callLogEntityList) {
            if (entity != null) {
                latest = Math.max(entity.getCallStartTime(), latest);
            }
        }
        return latest;
    }

    /**
     * Deletes all call logs of the contact
     *
     * @param enContactInfo contact info
     */
    public void deleteCallLogsForContact(EnContactInfo enContactInfo) {
        // A null contact fails at once.
        if (enContactInfo == null) {
            Logger.warn(TAG, "[delete]deleteCallLog failed, Contact Info is null.");
            dispatchEvent(CallLogEvent.DELETE_CALLLOG_FAIL);
            return;
        }
        Logger.debug(TAG, "[delete]deleteCallLog-->delete suc!!");
        List<PhoneBookRecord> deleteCallLogList = new ArrayList<>();
        // A contact with no stored logs yields an empty list, which deleteCallLogs also reports as
        // DELETE_CALLLOG_FAIL.
        Optional<List<PhoneBookRecord>> optional =
                DbManagerOfCallLog.getInstance().queryByPhoneNumber(enContactInfo.getPhoneNumber());
        optional.ifPresent(deleteCallLogList::addAll);
        deleteCallLogs(deleteCallLogList);
    }

    /**
     * Deletes the given call logs
     *
     * @param callLogs call logs to delete
     */
    public void deleteCallLogs(List<PhoneBookRecord> callLogs) {
        // 检查数据完整性
        if (CollectionUtils.isEmpty(callLogs)) {
            Logger.error(TAG, "[delete]invalid callLogList");
            dispatchEvent(CallLogEvent.DELETE_CALLLOG_FAIL);
            return;
        }
        // xxxManager为空，调用回调失败
        HwContactManager hwContactManager = getHwContactManager();
        if (hwContactManager == null) {
            Logger.error(TAG, "[delete]invalid constructor");
            dispatchEvent(CallLogEvent.DELETE_CALLLOG_FAIL);
            return;
        }
        // 发起请求
        DelCallLogEntity deleteCallLogEntity = new DelCallLogEntity();
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(context);
        deleteCallLogEntity.setAccountId(hmsInfo.getAccountId());
        deleteCallLogEntity.setDeviceId(DeviceUtil.getAndroidId());
        deleteCallLogEntity.setDeviceType(DeviceConstants.deviceType);
        // Each record's getContactId() value is sent as the call log ID, and DeleteCallLogCallback
        // deletes local rows by that same value.
        callLogs.forEach(callLog -> {
            CallLogIdEntity callLogIdEntity = new CallLogIdEntity();
            callLogIdEntity.setCallLogId(callLog.getContactId());
            deleteCallLogEntity.addCallLogId(callLogIdEntity);
        });
        // Must be assigned before DeleteCallLogCallback is constructed in the next call, because
        // the callback's field initializer captures this list; a later deleteCallLogs replaces the
        // field but not the list an earlier callback holds.
        deletingCallLogs = new ArrayList<>(callLogs);
        Logger.debug(TAG, "[delete]start request");
        int result = hwContactManager.deleteCallLog(hmsInfo.getAccessToken(), deleteCallLogEntity,
                new DeleteCallLogCallback());
        if (result != 0) {
            dispatchEvent(CallLogEvent.DELETE_CALLLOG_FAIL);
        }
        Logger.debug(TAG, "[delete]result = {0}", result);
    }

    private void saveLastCallLogTime(String time) {
        Logger.debug(TAG, "[saveLastCallLogTime]setLastCallLogTime");
        lastCallLogTime = time;
    }

    /**
     * Moves the database work onto AsyncTaskHelper instead of the callback's thread; when
     * asyncExecutor is null, nothing is stored and no query success is dispatched.
     */
    private void asyncUpdateCallLogData(List<CallLogEntity> callLogEntityList, boolean isTotalQuery) {
        if (asyncExecutor != null) {
            Logger.debug(TAG, "[AsyncUpdateCallLogData]send async task, list size :{0}.", callLogEntityList.size());
            QueryCompletionCallback callbackHandler = new QueryCompletionCallback();
            asyncExecutor.execute(new CallLogSyncTask(callbackHandler, callLogEntityList, isTotalQuery));
        }
    }

    /**
     * Callback for call log query
     */
    private class QueryCallLogCallback extends ContactRequestCallback {
        /**
         * True when the request was sent without a start time; CallLogSyncTask then compares the
         * whole result with the database instead of filtering out known IDs.
         */
        private boolean isFullQuery;
        private int queryPurpose;

        /**
         * Query call log callback
         *
         * @param isFullQuery full query
         * @param queryPurpose query purpose, query all call logs or unread call logs
         */
        QueryCallLogCallback(boolean isFullQuery, int queryPurpose) {
            super(7);
            this.isFullQuery = isFullQuery;
            this.queryPurpose = queryPurpose;
        }

        @Override
        protected void handleResult(Object result) {
            List<CallLogEntity> callLogList = ConvertUtils.castList(result, CallLogEntity.class);
            // The copy is taken before the list goes to CallLogSyncTask, whose removeIf may shrink
            // callLogList on another thread, so the purpose handling below still sees every
            // returned entry.
            CopyOnWriteArrayList<CallLogEntity> callLogEntityList = new CopyOnWriteArrayList<>(callLogList);
            asyncUpdateCallLogData(callLogList, isFullQuery);
            // Purpose 1 clears the missed-call marker and marks every unread result read in the
            // cloud. Purpose 2 replaces the no-answer notifications and stores the earliest unread
            // start time. Any other value only updates local data.
            switch (queryPurpose) {
                case 1:
                    Logger.debug(TAG, "[CallLogQueryCallback]RequestSuccess, change all log states.");
                    SharedPreferencesUtil.setEarliestMissedCallTime(context, 0L);
                    markCallLogsRead(callLogEntityList);
                    break;
                case 2:
                    Logger.debug(TAG, "[CallLogQueryCallback]RequestSuccess, send no answer notify.");
                    NotificationHelper.getInstance().cancelAllNoAnswerNotification();
                    SharedPreferencesUtil
                            .setEarliestMissedCallTime(context, earliestCallStartTime(callLogEntityList));
                    sendNoAnswerNotification(callLogEntityList);
                    break;
                default:
                    Logger.debug(TAG, "[CallLogQueryCallback]doRequestSuccess, update call log data.");
                    break;
            }
        }

        @Override
        protected void handleStatus(int statusCode, ParsedResponse response) {
            // The failure event is dispatched before the status is checked for an unauthorized
            // response.
            Logger.debug(TAG, "[CallLogQueryCallback]requestFailure: {0}", describeResponse(statusCode, response));
            dispatchEvent(CallLogEvent.QUERY_CALLLOG_FAIL);
            ComTokenUtil.checkUnauthorized(statusCode, response);
        }
    }

    /**
     * Query callback
     */
    public class QueryCompletionCallback {
        // Called after the queried call logs have been processed asynchronously.
        void onQueryFinished(boolean changed) {
            // Listeners hear about a successful query only when the task stored new entries; an
            // unchanged result dispatches nothing, not even a failure.
            Logger.debug(TAG, "[onSuccess]QueryCallbackInstance onSuccess");
            if (changed) {
                dispatchEvent(CallLogEvent.QUERY_CALLLOG_SUC);
            }
        }
    }

    /**
     * The red-dot check compares the cloud results with the database before anything is saved. A
     * full query that matches the database, or an incremental one with no new IDs, then ends as
     * unchanged; anything else is saved and reported as changed.
     */
    private class CallLogSyncTask implements AsyncTaskHelper.Task {
        private QueryCompletionCallback callbackHandler;
        private List<CallLogEntity> callLogs;
        private boolean isTotalQuery;

        CallLogSyncTask(@NonNull QueryCompletionCallback callbackHandler, List<CallLogEntity> callLogs,
                boolean isTotalQuery) {
            this.callbackHandler = callbackHandler;
            this.callLogs = callLogs;
            this.isTotalQuery = isTotalQuery;
        }

        @Override
        public void run() {
            if (!CollectionUtils.isEmpty(callLogs)) {
                long dbLatest = DbManagerOfCallLog.getInstance().queryLastCallLogTime();
                long cloudLatest = latestCallStartTime(callLogs);
                Logger.debug(TAG, "lastCallLogTimeFromDb={0},lastCallLogTimeFromCloud={1}", dbLatest, cloudLatest);
                // Example: a database latest of 5,000 and a cloud latest of 6,000 posts
                // new_call_record and sets the red dot; a database latest of 0 or below never
                // does.
                if (cloudLatest > dbLatest && dbLatest > 0) {
                    EventBus.getDefault().post(new KeyValue("new_call_record"));
                    SharedPreferencesUtil.setCallLogRedDotStatus(true);
                }
            }
            if (isTotalQuery) {
                Logger.debug(TAG, "[process]savePara.isTotalQuery.");
                // Even when nothing changed, lastCallLogTime is refreshed so the next query starts
                // from the stored data.
                if (DbManagerOfCallLog.getInstance().isEqualToDb(callLogs)) {
                    updateLastCallLogTime();
                    callbackHandler.onQueryFinished(false);
                    return;
                }
            } else {
                Logger.debug(TAG, "[process]to removeAlreadyQueried.");
                // Drops entries whose call log ID already has stored rows; these return because
                // the start time lies one minute before the newest log. Null entries fail the
                // predicate and are kept.
                callLogs.removeIf(
                        callLogEntity -> callLogEntity != null && DbManagerOfCallLog.getInstance()
                                .queryByCallLogId(callLogEntity.getCallLogId()).filter(list -> !CollectionUtils.isEmpty(list))
                                .isPresent());
            }
            // Reached when the query returned nothing or every entry was already stored.
            if (CollectionUtils.isEmpty(callLogs)) {
                Logger.warn(TAG, "mCallLogEntityList is null");
                callbackHandler.onQueryFinished(false);
                return;
            }
            // Saving comes before updateLastCallLogTime so the refreshed start time includes the
            // new entries.
            DbManagerOfCallLog.getInstance().saveCallLogEntities(callLogs);
            updateLastCallLogTime();
            callbackHandler.onQueryFinished(true);
        }
    }

    /**
     * Callback for deleting call logs
     */
    private class DeleteCallLogCallback extends ContactRequestCallback {
        /**
         * Captured at construction, which is the list deleteCallLogs assigned just before; each
         * callback keeps its own request even if another delete starts.
         */
        private final List<PhoneBookRecord> requestCallLogs = deletingCallLogs;
        private DeleteCallLogCallback() {
            super(6);
        }

        @Override
        protected void handleResult(Object result) {
            List<CallLogIdEntity> callLogList = ConvertUtils.castList(result, CallLogIdEntity.class);
            Logger.debug(TAG, "[deleteCallLog]requestSuccess, callLogList.size:{0}", callLogList.size());
            // callLogList为空或者大小不相等，不能用id精确匹配，用请求的全删
            if (callLogList.size() != requestCallLogs.size()) {
                // Example: three records requested and two IDs returned deletes all three local
                // rows by their getContactId() value; three IDs returned deletes exactly those
                // three.
                Logger.debug(TAG, "[deleteCallLog]delete call log from db directly.");
                requestCallLogs.forEach(callLog -> {
                    if (callLog == null) {
                        Logger.error(TAG, "[deleteCallLog]requestSuccess, callLog is null.");
                    } else {
                        DbManagerOfCallLog.getInstance().deleteCallLogById(callLog.getContactId());
                    }
                });
            } else {
                // 只删除成功删除的，可以精确匹配
                callLogList.forEach(callLog -> {
                    if (callLog == null || callLog.getCallLogId() == null) {
                        Logger.error(TAG, "[deleteCallLog]requestSuccess, callLog or id is null.");
                    } else {
                        DbManagerOfCallLog.getInstance().deleteCallLogById(callLog.getCallLogId().longValue());
                    }
                });
            }
            // Listeners receive the requested records, not only the IDs the cloud confirmed.
            dispatchDeleteEvent(CallLogEvent.DELETE_CALLLOG_SUC, requestCallLogs);
            CallLogNotifyUtils.notifyCallLogChanged();
            // Cleared after the listeners and the change notification have run; a listener that
            // kept a reference to the list will later find it empty.
            requestCallLogs.clear();
        }

        @Override
        protected void handleStatus(final int statusCode, final ParsedResponse response) {
            Logger.debug(TAG, "[deleteCallLog]requestFailure:{0}", describeResponse(statusCode, response));
            // The failure dispatch and the unauthorized check run only if handlePasswordChanged
            // runs this Runnable.
            LoginCommIdManager.getInstance().handlePasswordChanged(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "hw account password is not change");
                    dispatchEvent(CallLogEvent.DELETE_CALLLOG_FAIL);
                    ComTokenUtil.checkUnauthorized(statusCode, response);
                }
            });
        }
    }

    /**
     * ModifyCallLogCallback
     */
    private class ModifyCallLogCallback extends ContactRequestCallback {
        ModifyCallLogCallback() {
            super(16);
        }

        @Override
        protected void handleResult(Object result) {
            Logger.debug(TAG, "[CallLogModifyCallback]RequestSuccess: {0}", result);
            // The result object is only logged; listeners receive just the success flag.
            dispatchEvent(CallLogEvent.MODIFY_CALLLOG_SUC);
        }

        @Override
        protected void handleStatus(int statusCode, ParsedResponse response) {
            Logger.debug(TAG, "[CallLogModifyCallback]requestFailure: {0}", describeResponse(statusCode, response));
            dispatchEvent(CallLogEvent.MODIFY_CALLLOG_FAIL);
            ComTokenUtil.checkUnauthorized(statusCode, response);
        }
    }
}
