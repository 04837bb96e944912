/*
 * Binds call-log records to RecyclerView rows. updateCallLogList refills a copy-on-write list and
 * triggers a full rebind. onBindViewHolder fetches the record at a position, fills the row's text,
 * colour and icon through setViewHolderContent, and hides the divider on the first row. The
 * display name comes from a contact lookup by the whitespace-stripped remark, falling back to a
 * fixed string when no contact matches or when an own-device contact is absent from the device
 * table. Raw screen coordinates of the last touch-down on a row are kept in protected fields for
 * subclasses.
 */
package com.huawei.hiclass.classroom.calllog;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.common.model.ModelMarker;
import com.huawei.hiclass.common.model.constant.CallConstants;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.calllog.CallLogUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common adapter for call log list
 */
public class CallLogListBaseAdapter<ViewHolder extends CallLogListBaseAdapter.CallLogViewHolder> extends
        RecyclerView.Adapter<CallLogListBaseAdapter.CallLogViewHolder>
        implements ModelMarker {
    /**
     * Position of the first row, whose divider is hidden in setViewHolderDivider.
     */
    private static final int START_POSITION = 0;
    private static final String TAG = "CallLogListBaseAdapter";
    /**
     * Raw screen X of the most recent ACTION_DOWN on any bound row; the touch listener in
     * setViewHolderContent writes it, and nothing here resets it.
     */
    protected float mCoordinateX;
    protected float mCoordinateY;
    protected Context mContext;

    /**
     * Backed by a CopyOnWriteArrayList, so iterating it while updateCallLogList runs walks a
     * snapshot instead of throwing ConcurrentModificationException.
     */
    protected List<PhoneBookRecord> mCallLogList;

    /**
     * On a null context the method returns before assigning anything, so mContext and mCallLogList
     * stay null and getItemCount reports 0 rows.
     */
    CallLogListBaseAdapter(@NonNull Context context) {
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return;
        }
        mContext = context;
        mCallLogList = new CopyOnWriteArrayList<>();
    }

    /**
     * Picks the direction icon drawable. Outgoing is checked first, so an outgoing record gets its
     * icon whatever its device name; a device name of "1.0" comes next; an incoming record then
     * splits on whether getCallDeviceNumber is 0. Any other status logs an error and returns 0,
     * which setImageResource receives.
     */
    private int getCallDirectionId(PhoneBookRecord callLog) {
        if (callLog.getStatus() == CallConstants.EnCallDirection.OUTGOING.getValue()) {
            return 2131230863;
        }
        if ("1.0".equals(callLog.getDeviceName())) {
            return 2131230864;
        }
        if (callLog.getStatus() == CallConstants.EnCallDirection.INCOMING.getValue()) {
            if (callLog.getCallDeviceNumber() == 0) {
                return 2131230862;
            }
            return 2131230861;
        }
        Logger.error(TAG, "other type call log");
        return 0;
    }

    /**
     * Reason "0.0" formats callDuration as a time span; "1.0" gives one fixed string; every other
     * value, null included (TextUtils.equals and "1.0".equals both return false for it), gives the
     * other fixed string. An empty result is only logged and is still returned.
     */
    private String getDurationText(int callDuration, String reason) {
        int id;
        String result;
        if (TextUtils.equals(reason, "0.0")) {
            result = TimeFormatUtils.formatDuration(callDuration);
        } else if ("1.0".equals(reason)) {
            id = 2131820734;
            result = mContext.getString(id);
        } else {
            id = 2131820918;
            result = mContext.getString(id);
        }
        if (TextUtils.isEmpty(result)) {
            Logger.error(TAG, "getCallDuration: {0} , getCallReason: {1}", callDuration, reason);
        }
        return result;
    }

    /**
     * No contact found for the remark gives the fixed fallback string. A contact flagged as one of
     * the user's own devices also falls back, unless VideoDeviceDbManager holds a device with
     * contactComId. Every other contact gets its display name.
     */
    private String getNickName(String remark, String contactComId) {
        EnContactInfo contactInfo = EnContactInfoUtil.findContactByPhone(remark);
        if (contactInfo == null) {
            return ApplicationUtil.getApplication().getString(2131820722);
        } else {
            String contactName = ContactUiHelper.getContactDisplayName(contactInfo);
            if (contactInfo.isMyOwnDevices()) {
                if (!VideoDeviceDbManager.getInstance().queryByDeviceComId(contactComId).isPresent()) {
                    Logger.warn(TAG, "getDeviceNoteName, current device not in db");
                    return ApplicationUtil.getApplication().getString(2131820722);
                } else {
                    return contactName;
                }
            }
            return contactName;
        }
    }

    private void setViewHolderContent(@NonNull CallLogViewHolder holder,
                                      PhoneBookRecord callLog) {
        // The duration column shows only on tablets; on phones the right padding is 0 as well.
        holder.durationText.setVisibility(CommonUtils.isTablet() ? View.VISIBLE : View.GONE);
        int pixel = AppCommonUtils.getDimenPixelOffset(2131165508);
        holder.contentLayout.setPadding(pixel, 0, CommonUtils.isTablet() ? pixel : 0, 0);
        // timeText shows getDeleteTime as a date-time; durationText passes getCallDeviceNumber as
        // the duration and getDeviceName as the reason code to getDurationText.
        holder.timeText.setText(TimeFormatUtils.formatDateTime(callLog.getDeleteTime()));
        holder.durationText.setText(
                getDurationText(callLog.getCallDeviceNumber(), callLog.getDeviceName()));
        // Missed or rejected calls get one name colour, and all others get the other.
        int colorRes = CallLogUtil.isMissedOrRejected(callLog) ? 2131100270
                : 2131100762;
        holder.nameText.setTextColor(
                ContextCompat.getColorStateList(mContext, colorRes));

        holder.directionIcon.setImageResource(getCallDirectionId(callLog));
        // Answered incoming calls hide the icon with INVISIBLE rather than GONE, so the icon keeps
        // its space and the row's layout does not shift.
        holder.directionIcon.setVisibility(
                CallLogUtil.isIncomingAnswered(callLog) ? View.INVISIBLE : View.VISIBLE);

        // The stripped remark is the phone key for the contact lookup; the record's getNickName
        // supplies the device com id used for the own-device check and the note name.
        String remark = StringUtils.removeWhitespace(callLog.getRemark());

        String contactComId = callLog.getNickName();
        String name = getNickName(remark, contactComId);
        String noteName = ContactInfoUtil.getDeviceNoteName(contactComId);

        holder.nameText.setText(name);
        // The second line shows the device note name, or a fixed string resource when that name is
        // blank.
        holder.numberText.setText(
                StringUtils.isBlankString(noteName)
                        ? ApplicationUtil.getApplication()
                        .getResources()
                        .getString(2131820805)
                        : noteName);
        // Each bind replaces the previous listener. It only records ACTION_DOWN raw coordinates
        // and returns false, so the event still reaches click and long-press handling.
        holder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mCoordinateX = event.getRawX();
                        mCoordinateY = event.getRawY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void setViewHolderDivider(@NonNull CallLogViewHolder holder,
                                      int position) {
        // Row 0 hides its divider with INVISIBLE, which keeps the divider's space in the first
        // row.
        holder.dividerView.setVisibility((position == START_POSITION ? View.INVISIBLE : View.VISIBLE));
    }

    @Override
    public int getItemCount() {
        // A null list, left by a null constructor context, counts as zero rows.
        return mCallLogList == null ? 0 : mCallLogList.size();
    }

    /**
     * Null input is logged and leaves the current rows in place; otherwise the list is cleared and
     * refilled, and notifyDataSetChanged rebinds every visible row.
     */
    public void updateCallLogList(List<PhoneBookRecord> newCallLogList) {
        if (newCallLogList == null) {
            Logger.error(TAG, "New CallLogList is null.");
            return;
        }
        mCallLogList.clear();
        mCallLogList.addAll(newCallLogList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogViewHolder holder, int position) {
        // Out-of-range positions and null records are logged and skipped, so the holder keeps
        // whatever it showed before.
        if (!CommonUtils.isValidIndex(mCallLogList, position)) {
            Logger.error(TAG, "InValid index, position = {0}.", position);
            return;
        }
        PhoneBookRecord callLog = mCallLogList.get(position);
        if (callLog == null) {
            Logger.error(TAG, "callLog is null");
            return;
        }
        setViewHolderContent(holder, callLog);
        setViewHolderDivider(holder, position);
    }

    @Override
    @NonNull
    public CallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create this base class without create view holder
        return null;
    }

    /**
     * Resolves the name the same way setViewHolderContent does, for callers that hold only a
     * record.
     */
    protected String getNickName(@NonNull PhoneBookRecord callLog) {
        String remark = StringUtils.removeWhitespace(callLog.getRemark());
        String contactComId = callLog.getNickName();
        return getNickName(remark, contactComId);
    }

    /**
     * CallLog View holder
     */
    protected static class CallLogViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout contentLayout;
        protected View dividerView;
        private HwTextView nameText;
        private HwTextView numberText;
        private HwTextView durationText;
        private HwImageView directionIcon;
        private HwTextView timeText;

        /**
         * Looks up each row child view by id once, when the holder is created. Text and icon views
         * are private to this adapter's binding, while the layout and divider are protected so
         * subclasses can change them.
         */
        CallLogViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.call_log_item_layout);
            dividerView = itemView.findViewById(R.id.call_log_divider_view);
            nameText = itemView.findViewById(R.id.call_log_contact_name);
            numberText = itemView.findViewById(R.id.call_log_contact_phone);
            directionIcon = itemView.findViewById(R.id.call_log_icon);
            timeText = itemView.findViewById(R.id.call_log_time);
            durationText = itemView.findViewById(R.id.call_log_duration);
        }
    }
}
