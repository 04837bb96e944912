/*
 * Adds a checkbox to each call-log row for picking records to delete. The selection lives in a map
 * keyed by each record's getContactId. A checkbox change goes through handleOnCheckChange, which
 * updates the map and calls the SelectMapChangeListener. selectAllCallLog and deSelectAllCallLog
 * rewrite the map and rebind all rows so the checkboxes follow it. Each bind first runs the base
 * binding, then sets the checkbox from the map and anchors the divider's end to the checkbox.
 */
package com.huawei.hiclass.classroom.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for delete call log list
 */
public class DeleteCallLogListAdapter extends CallLogListBaseAdapter<DeleteCallLogListAdapter.DeleteCallLogViewHolder> {
    private static final String TAG = "DeleteCallLogListAdapter";
    /**
     * Keyed by getContactId, so records that share an id share one entry.
     */
    private Map<Long, PhoneBookRecord> mSelectCallLogMap = new HashMap<>();

    /**
     * Called on each single checkbox change; selectAllCallLog and deSelectAllCallLog do not call
     * it.
     */
    private SelectMapChangeListener mSelectMapChangeListener;

    DeleteCallLogListAdapter(Context context, SelectMapChangeListener selectMapChangeListener) {
        super(context);
        this.mSelectMapChangeListener = selectMapChangeListener;
    }

    private void setViewHolderContent(DeleteCallLogViewHolder holder,
                                      PhoneBookRecord callLog, int position) {
        // Clearing the listener before setChecked means restoring the state of a recycled holder
        // does not fire handleOnCheckChange for the record it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(View.VISIBLE);
        boolean isChecked = mSelectCallLogMap.containsKey(callLog.getContactId());
        holder.checkBox.setChecked(isChecked);
        // The lambda captures this bind's record and position; the next bind on the same holder
        // replaces it.
        holder.checkBox.setOnCheckedChangeListener(
                (view, isCheck) -> handleOnCheckChange(isCheck, callLog, position));
        // Tapping anywhere in the row toggles the checkbox, which fires the listener above, so row
        // taps and checkbox taps update the map the same way.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean currentChoice = holder.checkBox.isChecked();
                holder.checkBox.setChecked(!currentChoice);
            }
        });
    }

    private void setViewHolderDivider(DeleteCallLogViewHolder holder) {
        // Only ConstraintLayout params are changed, with the divider's end constrained to the
        // checkbox; other param types leave the divider as it was.
        ViewGroup.LayoutParams layoutParams = holder.dividerView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constrainLayoutParam =
                    ((ConstraintLayout.LayoutParams) layoutParams);
            constrainLayoutParam.endToEnd = R.id.call_log_select_check_box;
            holder.dividerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * unselect all call logs
     */
    public void deSelectAllCallLog() {
        // Clears the selection and rebinds every row so all checkboxes show unchecked; the
        // listener is not called.
        mSelectCallLogMap.clear();
        Logger.debug(TAG, "deSelectAllCallLog, mSelectMap.size = {0}", mSelectCallLogMap.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * get checked call logs
     *
     * @return map of call logs checked
     */
    public Map<Long, PhoneBookRecord> getSelectCallLogMap() {
        // Returns the adapter's own map, so changes made through it decide which rows bind as
        // checked.
        return mSelectCallLogMap;
    }

    /**
     * ListenerCallback
     *
     * @param isChecked if the call Log be checked
     * @param callLog call log to check
     * @param position the position of call log in the list
     */
    public void handleOnCheckChange(Boolean isChecked,
                                    PhoneBookRecord callLog, int position) {
        long callLogId = callLog.getContactId();
        if (isChecked) {
            mSelectCallLogMap.put(callLogId, callLog);
        } else {
            mSelectCallLogMap.remove(callLogId);
        }
        Logger.debug(TAG,
                "handleOnCheckChange, position = {0}, isChecked = {1}, mSelectMap.size = {2}.",
                position, isChecked, mSelectCallLogMap.size());
        mSelectMapChangeListener.onSelectMapChanged();
    }

    /**
     * judge if all call logs are selected or not
     *
     * @return true selected
     * false unselected
     */
    public boolean isSelectAllCallLogs() {
        // Compares counts only: 5 rows and 5 selected entries give true, and an empty list with
        // nothing selected also gives true (0 == 0).
        return mCallLogList.size() == mSelectCallLogMap.size();
    }

    /**
     * select all call logs
     */
    public void selectAllCallLog() {
        // Rebuilds the map from the current list, then rebinds every row so all checkboxes show
        // checked; the listener is not called.
        mSelectCallLogMap.clear();
        for (PhoneBookRecord callLogRecord : mCallLogList) {
            mSelectCallLogMap.put(callLogRecord.getContactId(), callLogRecord);
        }
        Logger.debug(TAG, "selectAllCallLog, mSelectMap.size = {0}", mSelectCallLogMap.size());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids follow positions rather than records.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogViewHolder holder, int position) {
        // The base binding runs first (text, icon, divider visibility). The same checks repeat
        // here because super returns nothing to say whether it bound the row.
        super.onBindViewHolder(holder, position);
        if (!CommonUtils.isValidIndex(mCallLogList, position)) {
            Logger.error(TAG, "InValid index, position = {0}.", position);
            return;
        }
        PhoneBookRecord callLog = mCallLogList.get(position);
        if (callLog == null) {
            Logger.error(TAG, "callLog is null");
            return;
        }
        // Only holders of the delete type get the checkbox and divider changes.
        if (holder instanceof DeleteCallLogViewHolder) {
            DeleteCallLogViewHolder deleteCallLogViewHolder = ((DeleteCallLogViewHolder) holder);
            setViewHolderContent(deleteCallLogViewHolder, callLog, position);
            setViewHolderDivider(deleteCallLogViewHolder);
        }
    }

    @Override
    @NonNull
    public DeleteCallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row into parent without attaching it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext)
                .inflate(2131558484, parent, false);
        return new DeleteCallLogViewHolder(view);
    }

    /**
     * listener notified when the selection of the delete call log list changes
     */
    public interface SelectMapChangeListener {
        /**
         * callback when the select map is changed
         */
        void onSelectMapChanged();
    }

    /**
     * Call Log View holder for delete activity
     */
    class DeleteCallLogViewHolder extends CallLogViewHolder {
        private HwCheckBox checkBox;

        /**
         * The base constructor has already found the shared row views; this adds only the
         * checkbox.
         */
        DeleteCallLogViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.call_log_select_check_box);
        }
    }

}
