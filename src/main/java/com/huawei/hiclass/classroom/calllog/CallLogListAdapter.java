/*
 * Binds call log records to list rows and handles what the user can do with each row. A tap starts
 * a video call, a long press opens a popup with single and bulk delete, and a swipe reveals a
 * delete button. Records arrive through setRecordData and addRecordData, and the screen refreshes
 * only when notifyDataRangeInserted or notifyDatasetChanged is called. Swipe state is held twice:
 * mSwipeItemManger tracks open positions, while mSwipeLayoutList tracks the layout most recently
 * opened. The long press stores its target in mCallLog and mPosition, which the popup's click
 * handlers read afterwards. While a row is opening, open or closing, the optional overscroll
 * parent is told not to intercept touches.
 */
package com.huawei.hiclass.classroom.calllog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.wbds.mgmt.RecordDataSource;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import huawei.android.widget.Attributes;
import huawei.android.widget.SwipeAdapterInterface;
import huawei.android.widget.SwipeItemMangerImpl;
import huawei.android.widget.SwipeItemMangerInterface;
import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallLogListAdapter extends CallLogListBaseAdapter<CallLogListAdapter.CallLogViewHolder>
    implements SwipeAdapterInterface, SwipeItemMangerInterface, RecordDataSource<PhoneBookRecord> {
    private static final String TAG = "CallLogListAdapter";

    /**
     * Marks that no popup target is set. resetPopupWindow restores it.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Multiplier in getMinPopupWindowWidth: room for six units of the start/end padding dimension,
     * which serve as text width.
     */
    private static final int MAX_TEXT_COUNT = 6;

    /**
     * Counts the start and end sides of the popup padding in getMinPopupWindowWidth.
     */
    private static final int PADDING_COUNT = 2;

    private AlertDialog mDeleteDialog;

    private PopupWindow mPopupWindow;

    /**
     * Record of the last long-pressed row, set by showPopUpMenu and read by the popup's delete
     * handler. resetPopupWindow clears it to null.
     */
    private PhoneBookRecord mCallLog;

    private int mPosition = INVALID_POSITION;

    /**
     * Non-empty while a row is reported open. onOpen clears the list before adding, so after
     * onOpen it holds exactly one layout, and onClose removes it again.
     */
    private ArrayList<SwipeLayout> mSwipeLayoutList = new ArrayList<>();

    /**
     * Receives this adapter, and every SwipeItemMangerInterface method below delegates to it.
     */
    private SwipeItemMangerImpl mSwipeItemManger = new SwipeItemMangerImpl(this);

    /**
     * Optional parent set by setOverScrollLayout. Every use is null-checked, so the adapter works
     * without it.
     */
    private HwOverScrollLayout mHwOverScrollLayout;

    private CallLogChangeListener mOnChangeListener;

    /**
     * Set in initPopupWindow and used by showPopUpMenu to keep the popup inside mScreenWidth.
     */
    private int mPopupWidth;

    private int mScreenWidth;

    public CallLogListAdapter(Context context, CallLogChangeListener onChangeListener) {
        super(context);
        mOnChangeListener = onChangeListener;
        // The popup is built once here and reused for every long press; only its position and
        // target change.
        initPopupWindow();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public void notifyDatasetChanged() {
        Logger.info(TAG, "notifyDatasetChanged");
        super.notifyDataSetChanged();
        if (mHwOverScrollLayout != null) {
            mHwOverScrollLayout.setDisallowInterceptTouchEvent(false);
        }
    }

    public void setOverScrollLayout(HwOverScrollLayout hwOverScrollLayout) {
        mHwOverScrollLayout = hwOverScrollLayout;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mSwipeItemManger.setMode(mode);
    }

    @Override
    public Attributes.Mode getMode() {
        return mSwipeItemManger.getMode();
    }

    @Override
    public void openItem(int position) {
        mSwipeItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mSwipeItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mSwipeItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        // Interception is re-enabled before closing because open rows turned it off in their swipe
        // listener.
        if (mHwOverScrollLayout != null) {
            mHwOverScrollLayout.setDisallowInterceptTouchEvent(false);
        }
        mSwipeItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mSwipeItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mSwipeItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mSwipeItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mSwipeItemManger.isOpen(position);
    }

    /**
     * 设置话单记录
     *
     * @param callLog 话单记录
     */
    @Override
    public void setRecordData(List<PhoneBookRecord> callLog) {
        // Replaces the contents. A null list leaves the adapter empty. No refresh happens here, so
        // callers must notify afterwards.
        mCallLogList.clear();
        if (callLog != null) {
            Logger.debug(TAG, "setRecordData: record size {0}", callLog.size());
            mCallLogList.addAll(callLog);
        }
    }

    /**
     * 添加话单记录
     *
     * @param callLog 话单记录
     */
    @Override
    public void addRecordData(List<PhoneBookRecord> callLog) {
        // A null or empty batch is ignored with a warning, and the list is left unchanged.
        if (CollectionUtils.isEmpty(callLog)) {
            Logger.warn(TAG, "addRecordData: records is null");
            return;
        }

        Logger.debug(TAG, "addRecordData: record size {0}", callLog.size());
        mCallLogList.addAll(callLog);
    }

    /**
     * 通知范围插入
     *
     * @param start start
     * @param addCount addCount
     */
    @Override
    public void notifyDataRangeInserted(int start, int addCount) {
        // start and addCount are ignored, and the whole list is redrawn instead of a range.
        notifyDatasetChanged();
    }

    /**
     * 重置删除通话记录对话框
     */
    public void resetDeleteCallLogDialog() {
        // The reference is dropped so that the next showDeleteConfirmDialog builds a fresh dialog.
        if (mDeleteDialog != null) {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }
    }

    /**
     * 重置popupWindow
     */
    public void resetPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The target is cleared so that a later popup action cannot reuse a stale record or
        // position.
        mPosition = INVALID_POSITION;
        mCallLog = null;
    }

    @NonNull
    @Override
    public CallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_log, parent, false);
        return new CallLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogListBaseAdapter.CallLogViewHolder holder, int position) {
        // The base class binds first. The position is then checked against mCallLogList so that a
        // stale index returns early instead of throwing.
        super.onBindViewHolder(holder, position);
        if (!AppCommonUtils.isValidIndex(mCallLogList, position)) {
            Logger.error(TAG, "mCallLogList or position is error");
            return;
        }
        PhoneBookRecord callLog = mCallLogList.get(position);
        if (callLog == null) {
            Logger.error(TAG, "callLog is null");
            return;
        }
        // Only this subclass's holder has the swipe layout and delete button, so other holders get
        // just the base binding.
        if (holder instanceof CallLogViewHolder) {
            Logger.debug(TAG, "init view holder.");
            CallLogViewHolder viewHolder = (CallLogViewHolder) holder;
            setViewHolderContent(viewHolder, callLog, position);
            setViewHolderDivider(viewHolder);
            setViewHolderSwipe(viewHolder, callLog, position);
        }
    }

    /**
     * Returns true when a tap or long press should be swallowed: the holder is null, its own row
     * is open, or another row is open. In that last case every row is closed and the open list
     * cleared, so the first tap only closes the open row.
     */
    private boolean checkIfNullOrSwipeIsOpen(CallLogViewHolder viewHolder) {
        if (viewHolder == null || viewHolder.isSwipeOpen()) {
            return true;
        }
        if (isSwipeItemOpened()) {
            Logger.debug(TAG, "checkIfNullOrSwipeIsOpen -> reset.");
            closeAllItems();
            resetSwipeList();
            return true;
        }
        return false;
    }

    private EnContactInfo prepareEnContactInfo(String nickName, PhoneBookRecord phoneBookRecord) {
        EnContactInfo enContactInfo = new EnContactInfo();
        enContactInfo.setNickName(nickName);
        // Record fields map to contact fields under different names. Remark (the remote phone
        // number) becomes the phone number with whitespace removed, nick name becomes the comm id,
        // role becomes the device type, and add time becomes the capability.
        enContactInfo.setPhoneNumber(StringUtils.removeWhitespace(phoneBookRecord.getRemark()));
        enContactInfo.setCallContactCommId(phoneBookRecord.getNickName());
        enContactInfo.setCallDeviceType(phoneBookRecord.getRole());
        enContactInfo.setCallCapability(phoneBookRecord.getAddTime());
        enContactInfo.setProfileStr(ContactInfoUtil.getDeviceProfile(phoneBookRecord.getNickName()));
        return enContactInfo;
    }

    private void setViewHolderContent(
        CallLogViewHolder viewHolder, PhoneBookRecord callLog, int position) {
        // The nick name is computed once per bind and captured by both listeners below.
        String nickName = getNickName(callLog);
        viewHolder.contentLayout.setOnClickListener(
            v -> {
                if (checkIfNullOrSwipeIsOpen(viewHolder)) {
                    return;
                }
                // The contact info is built at click time from the record captured at bind time.
                startVideoCall(nickName, prepareEnContactInfo(nickName, callLog));
            });

        viewHolder.contentLayout.setOnLongClickListener(
            v -> {
                if (checkIfNullOrSwipeIsOpen(viewHolder)) {
                    // Returning true consumes the long press even when it is swallowed, so no
                    // click follows it.
                    return true;
                }
                showPopUpMenu(v, callLog, position);
                // Consumed so that the click listener does not also start a call.
                return true;
            });
    }

    private void setViewHolderDivider(CallLogViewHolder viewHolder) {
        // The divider's end constraint depends on the device: on tablets it spans to the content
        // layout, otherwise it stops at the text layout.
        ViewGroup.LayoutParams layoutParams = viewHolder.dividerView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).endToEnd =
                CommonUtils.isTablet() ? R.id.content_layout : R.id.call_log_text_layout;
            viewHolder.dividerView.setLayoutParams(layoutParams);
        }
    }

    private void setViewHolderSwipe(
        CallLogViewHolder viewHolder, PhoneBookRecord callLog, int position) {
        // Registers this row with the swipe manager under the bound position, which feeds isOpen
        // and getOpenItems.
        mSwipeItemManger.bind(viewHolder.itemView, position);
        viewHolder.deleteButton.setOnClickListener(
            v -> {
                // The row closes without animation before deletion. The deleteType of 1 here tells
                // swipe deletion apart from the dialog path, which passes 0.
                viewHolder.swipeLayout.close(false);
                deleteCallLog(callLog, position, 1);
            });
    }

    /**
     * 判断是否已经有yipe 展开
     *
     * @return boolean
     */
    public boolean isSwipeItemOpened() {
        // True after some row's onOpen fired and before its onClose removed it.
        return mSwipeLayoutList != null && mSwipeLayoutList.size() > 0;
    }

    /**
     * 重置swipeLayout
     */
    public void resetSwipeList() {
        // Clears only the tracked layouts; it does not close any row. checkIfNullOrSwipeIsOpen
        // calls closeAllItems for that.
        if (isSwipeItemOpened()) {
            mSwipeLayoutList.clear();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Adds the swipe layout and delete button to the base holder and wires swipe callbacks to the
     * adapter's shared state.
     */
    class CallLogViewHolder extends CallLogListBaseAdapter.CallLogViewHolder {
        private SwipeLayout swipeLayout;

        private ImageView deleteButton;

        CallLogViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            deleteButton = itemView.findViewById(R.id.delete_button_layout);
            // In right-to-left layouts the delete panel pulls out from the left, so it always
            // appears at the row's end side.
            SwipeLayout.DragEdge dragEdge =
                CommonUtils.isRtl() ? SwipeLayout.DragEdge.Left : SwipeLayout.DragEdge.Right;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(dragEdge, itemView.findViewById(R.id.bottom_wrapper));
            swipeLayout.setSwipeMode(SwipeLayout.SwipeMode.LINKAGE);
            BottomViewAnimationHelper bottomViewAnimationHelper =
                new BottomViewAnimationHelper(mContext, swipeLayout);
            bottomViewAnimationHelper.setDragEdge(dragEdge);
            // 设置SwipeLayout是否可以点击关闭
            swipeLayout.setClickToClose(true);
            // Interception is disabled from the start of opening through the start of closing and
            // re-enabled only in onClose, so the parent does not steal the horizontal drag.
            swipeLayout.addSwipeListener(
                new SwipeLayout.SwipeListener() {
                    @Override
                    public void onClose(SwipeLayout layout) {
                        if (mHwOverScrollLayout != null) {
                            mHwOverScrollLayout.setDisallowInterceptTouchEvent(false);
                        }
                        removeSwipeLayout(layout);
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {}

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                        if (mHwOverScrollLayout != null) {
                            mHwOverScrollLayout.setDisallowInterceptTouchEvent(true);
                        }
                    }

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        if (mHwOverScrollLayout != null) {
                            mHwOverScrollLayout.setDisallowInterceptTouchEvent(true);
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        if (mHwOverScrollLayout != null) {
                            mHwOverScrollLayout.setDisallowInterceptTouchEvent(true);
                        }
                        // Clearing before adding keeps only the latest opened layout, even if an
                        // earlier close callback did not fire.
                        mSwipeLayoutList.clear();
                        mSwipeLayoutList.add(layout);
                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {}

                    @Override
                    public void onDragThenClose(SwipeLayout layout, float dragDistance) {}
                });
        }

        /**
         * 滑动条目是否为展开状态
         *
         * @return boolean
         */
        public boolean isSwipeOpen() {
            if (swipeLayout == null) {
                Logger.error(TAG, "getSwipeLayoutIsOpen failed, SwipeLayout is null.");
                return false;
            }
            // Only the fully open state counts; a row in mid-drag reports false.
            return swipeLayout.getOpenStatus() == SwipeLayout.Status.Open;
        }

        /**
         * 移除滑动布局
         *
         * @param layout 滑动布局
         */
        public void removeSwipeLayout(SwipeLayout layout) {
            if (layout == null) {
                Logger.error(TAG, "cleanWhenCloseSwipeLayout failed, SwipeLayout is null.");
                return;
            }
            // The layout comes from the close callback, so a layout that was never added simply
            // has no effect.
            mSwipeLayoutList.remove(layout);
        }
    }

    private void showDeleteConfirmDialog(PhoneBookRecord callLog, int position) {
        Logger.debug(TAG, "showDeleteConfirmDialog position = {0}", position);
        // The dialog theme is resolved by name at runtime. If the name does not resolve,
        // getIdentifier returns 0 and the builder uses the context's default alert theme.
        int style = mContext.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        // Repeated selections while the dialog is visible are ignored, so only one confirmation
        // shows at a time.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            Logger.debug(TAG, "showDeleteConfirmDialog failed, the dialog is showing.");
            return;
        }
        mDeleteDialog =
            new AlertDialog.Builder(mContext, style)
                .setMessage(mContext.getResources().getString(R.string.delete_this_call_log))
                .setPositiveButton(R.string.call_log_delete, (dialog, which) -> deleteCallLog(callLog, position, 0))
                .setNegativeButton(R.string.call_log_negative, null)
                .create();
        mDeleteDialog.show();
        // Must run after show(), because the dialog's buttons are only available once it has been
        // created.
        mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(
                R.color.hiclass_text_color_blue, null));
    }

    /**
     * Deletes one record through the call log manager and reports a statistics event. mCallLogList
     * is not edited here.
     */
    private void deleteCallLog(PhoneBookRecord callLog, int position, int deleteType) {
        Logger.debug(TAG, "deleteCallLog position = {0}", position);
        List<PhoneBookRecord> deletedCallLogList = new ArrayList<>();
        // The manager takes a list, so the single record is wrapped.
        deletedCallLogList.add(callLog);
        CallLogManager.getInstance().deleteCallLogs(deletedCallLogList);
        final int detailType = deleteType;
        final int callLogSum = 1;
        String callLogContent = String.format(
                Locale.ROOT, "{\"dtype\":%d,\"dcnt\":%d}", detailType, callLogSum);
        HiView.report(HiView.byContent(992205001,
            ApplicationUtil.getApplication().getApplicationContext(), callLogContent));
    }

    private void initPopupWindow() {
        // Inflated with no parent, because the popup window supplies its own container.
        View popupMainView = LayoutInflater.from(mContext).inflate(R.layout.call_log_popup_window, null);
        LinearLayout deleteCallLogView = popupMainView.findViewById(R.id.delete_call_log_lv);
        deleteCallLogView.setOnClickListener(
            v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                } else {
                    Logger.info(TAG, "mPopupWindow is null.");
                }
                // Uses the record and position stored by the most recent showPopUpMenu.
                showDeleteConfirmDialog(mCallLog, mPosition);
            });

        LinearLayout bulkDeleteCallLogView = popupMainView.findViewById(R.id.bulk_delete_call_log_lv);
        bulkDeleteCallLogView.setOnClickListener(
            v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                } else {
                    Logger.info(TAG, "mPopupWindow is null.");
                }
                Logger.debug(TAG, "initPopupWindow mCallLogList={0}", mCallLogList.size());
                // The whole current list is placed in the object registry, and only the returned
                // index travels in the intent, so the records are not copied into the extras.
                int cacheIndex = ObjectRegistry.register(mCallLogList);
                Intent intent = new Intent(mContext, BulkDeleteCallLogActivity.class);
                intent.putExtra("intent_click_pos", mPosition);
                intent.putExtra("intent_first_visible_pos",
                    mOnChangeListener.getFirstVisiblePosition());
                intent.putExtra("intent_cache_index", cacheIndex);
                SafeUtil.startActivitySafely(intent, mContext);
            });
        DisplayMetrics displayMetrics =
            ApplicationUtil.getApplication().getApplicationContext().getResources().getDisplayMetrics();
        // Tablets use the longer display side and phones the shorter one, so the width does not
        // depend on the current orientation.
        if (CommonUtils.isTablet()) {
            mScreenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            mScreenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        // Half the width of four layout columns, raised to the minimum that fits the icon, text
        // and padding.
        mPopupWidth = ColumnSystemTool.getColumnWidth(mContext, 4) / 2;
        mPopupWidth = Math.max(mPopupWidth, getMinPopupWindowWidth());
        mPopupWindow =
            new PopupWindow(
                popupMainView,
                mPopupWidth,
                AppCommonUtils.getDimenPixelOffset(R.dimen.popup_window_height),
                true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setElevation(AppCommonUtils.getDimenPixelOffset(R.dimen.call_log_pop_up_aerial_view_elev));
    }

    private int getMinPopupWindowWidth() {
        int LRPadding = DensityUtils.getDimensionOffset(mContext, R.dimen.call_log_pop_up_padding_start_end);
        int iconPadding = DensityUtils.getDimensionOffset(mContext, R.dimen.call_log_pop_up_icon_margin);
        int iconSize = DensityUtils.getDimensionOffset(mContext, R.dimen.call_log_image_size);
        // Example: with padding 16, icon 24 and icon margin 8, the width is 16*6 + 24 + 8 + 16*2 =
        // 160 pixels.
        int contentSize =
            DensityUtils.getDimensionOffset(mContext, R.dimen.call_log_pop_up_padding_start_end) * MAX_TEXT_COUNT
                + iconSize
                + iconPadding
                + LRPadding * PADDING_COUNT;
        return contentSize;
    }

    private void showPopUpMenu(View view, PhoneBookRecord callLog, int position) {
        if (view == null || callLog == null) {
            Logger.error(TAG, "view or callLog is null");
            return;
        }
        if (mPopupWindow == null) {
            Logger.warn(TAG, "mPopupWindow is null");
            return;
        }
        // The target is stored for the popup's click handlers, which run later.
        mPosition = position;
        mCallLog = callLog;
        int horizontalMargin = AppCommonUtils.getDimenPixelOffset(R.dimen.contact_menu_margin_end);
        int startX = (int) mCoordinateX;
        // The popup is shifted left when it would overrun the screen's right edge. Example: with
        // screen 1080, popup 300, margin 24 and touch x 900, 900+300+24 = 1224 > 1080, so startX
        // becomes 1080-300-24 = 756.
        if (startX + mPopupWidth + horizontalMargin > mScreenWidth) {
            startX = mScreenWidth - mPopupWidth - horizontalMargin;
        }
        // The vertical position is the touch y as is, with no clamping.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, startX, (int) mCoordinateY);
    }

    private void startVideoCall(String nickName, EnContactInfo phoneBookRecord) {
        // The call number is set on the helper before the call starts.
        RemoteAssistantCallHelper.getInstance().setCallNumber(nickName);
        // 开启视频通话
        RemoteAssistantCallHelper.getInstance().startCallByVideoClick(mContext, phoneBookRecord);
        // The media mode is set after the call request, followed by a usage report.
        VoipCallManager.getInstance().setMediaMode(11);
        HiEvent callEvent = new HiEvent(992200013)
            .putAppInfo(BaseApplication.getAppContext());
        HiView.report(callEvent);
    }

    /**
     * call log change listener
     */
    interface CallLogChangeListener {
        /**
         * get first visible item position
         *
         * @return position
         */
        int getFirstVisiblePosition();
    }
}
