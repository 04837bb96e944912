/*
 * Binds white-board sharing records to grid cells of a RecyclerView. Each cell gets a Glide-loaded
 * thumbnail with a rounded border, a course-subject title and a formatted time. A long press opens
 * a popup menu at the touch point, which the touch listener records on ACTION_DOWN; from it,
 * rename and delete dialogs forward confirmed changes to OnRecordChangeListener. A tap opens
 * ScreenshotDetailActivity with the list registered in ObjectRegistry and a ResultReceiver,
 * through which that screen reports deletes and renames back to the same listener. setRecordData
 * and addRecordData fill a CopyOnWriteArrayList and refresh the file-size baseline that
 * deletePersistData compares against.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableThumbnailImageViewTarget;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.RoundedCornerTransform;
import com.huawei.hiclass.classroom.wbds.dlg.NameEditText;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.util.BigDataUtils;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 白板共享录像条目列表的适配器
 *
 */
@NotObfuscationPointCut
public class ScreenshotGridAdapter extends RecyclerView.Adapter<WbsrItemViewHolder>
    implements RecordDataSource<WhiteBoardSharingRecord> {
    private static final String TAG = "ScreenshotGridAdapter";

    /**
     * Together with ITEM_WIDTH_RATIO this gives a 2:3 height-to-width thumbnail on eight-inch
     * pads.
     */
    private static final float ITEM_HEIGHT_RATIO = 2f;

    /**
     * The popup takes POPUP_COLUMN of these 12 grid columns on tablets.
     */
    private static final int ALL_COLUMN = 12;

    private static final int POPUP_COLUMN = 2;

    private static final int POPUP_PHONE_COLUMN = 2;

    /**
     * Corner radii are in dp and converted to pixels with dip2px before Glide uses them.
     */
    private static final int THUMBNAIL_RADIUS = 16;

    private static final int THUMBNAIL_RADIUS_PHONE = 8;

    private static final float BOARDER_WIDTH = 1.2f;

    private static final float ITEM_WIDTH_RATIO = 3f;

    /**
     * Replaced in the constructor by a CopyOnWriteArrayList, so readers iterate a snapshot while
     * each write copies the array.
     */
    private List<WhiteBoardSharingRecord> mScreenshotRecords = null;

    private Context mContext = null;

    /**
     * Holds the value from RsFileUtils.getTotalFileSize at the last load or delete; it starts at
     * 0, so a delete before any load compares against 0.
     */
    private int mTotalFilesSize = 0;

    private int mCurrentPosition;

    /**
     * Only forwarded to the detail screen under the "record_lastquerytime" extra.
     */
    private long mLastQueryTime;

    /**
     * The adapter only reports changes through this listener and never removes items or notifies
     * itself, so updating the list rests with the implementer.
     */
    @NotObfuscationPointCut
    interface OnRecordChangeListener {
        /**
         * 重命名截图的 listener
         *
         * @param position position
         * @param record 重命名的录像
         */
        void onRecordRenamed(int position, WhiteBoardSharingRecord record);

        /**
         * 删除截屏的 listener
         *
         * @param position position
         * @param record 删除的截屏
         */
        void onRecordDeleted(int position, WhiteBoardSharingRecord record);
    }

    /**
     * May be null; each call site checks it before calling.
     */
    private final OnRecordChangeListener mListener;

    /**
     * At most one popup is held; dismissPopupWindow dismisses it and sets the field to null.
     */
    private PopupWindow mPopupWindow;

    private AlertDialog mDelAlertDialog = null;

    /**
     * The TextWatcher in openEditDialog reads this field to toggle the positive button;
     * destroyEditDialog clears it.
     */
    private AlertDialog mRenameDialog;

    /**
     * Replaced on each openEditDialog call and read by performEditRecord when the rename is
     * confirmed.
     */
    private NameEditText mNameEditText;

    /**
     * Field initializers run in textual order, so this handler exists before mResultReceiver is
     * built with it. The no-argument Handler binds to the looper of the constructing thread.
     */
    private Handler mUiHandler = new Handler();

    /**
     * 构造函数
     *
     * @param context context
     * @param lastQueryTime 最近一次查询条目的时间
     * @param listener 回调 listener
     */
    public ScreenshotGridAdapter(@NonNull Context context, long lastQueryTime, OnRecordChangeListener listener) {
        mContext = context;
        mLastQueryTime = lastQueryTime;
        mListener = listener;
        // Field initializers, including mResultReceiver, have already run when the body starts.
        mScreenshotRecords = new CopyOnWriteArrayList<>();
    }

    @NonNull
    @Override
    public WbsrItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (CommonUtils.isTablet()) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_el_rv_item_screen, parent, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_el_rv_item_screen_phone, parent, false);
        }
        return new WbsrItemViewHolder(itemView);
    }

    /**
     * An invalid index or a null record leaves the recycled holder showing whatever it showed
     * before.
     */
    private void resetItemData(@NonNull WbsrItemViewHolder holder, int position) {
        if (CommonUtils.isValidIndex(mScreenshotRecords, position)) {
            WhiteBoardSharingRecord record = mScreenshotRecords.get(position);
            if (record != null) {
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int radius;
                if (CommonUtils.isTablet()) {
                    radius = THUMBNAIL_RADIUS;
                } else {
                    radius = THUMBNAIL_RADIUS_PHONE;
                }
                int borderColor = mContext.getResources().getColor(R.color.wbdshare_gainsboro,
                    null);
                // The radius and border width are in dp and become pixels here; the border colour
                // comes from a resource.
                RequestOptions option = new RequestOptions()
                    .transform(new RoundedCornerTransform(CommonUtils.dip2px(mContext, radius), borderColor,
                        CommonUtils.dip2px(mContext, BOARDER_WIDTH)));
                // Skipping the memory cache and disabling the disk cache makes each bind decode
                // the file again, so a thumbnail rewritten at the same path is not served stale.
                Glide.with(mContext).asDrawable().
                    load(record.getThumbnailPath())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(option)
                    .into(new DrawableThumbnailImageViewTarget(holder.thumbnail));
                // showWbsrDetail reads this tag back with an (int) cast, so the tag must be set
                // before any tap.
                holder.thumbnail.setTag(record.getRecordId());
                holder.title.setText(createWbsrTitle(record));
                holder.time.setText(TimeFormatUtils.formatDateTime(record.getTime()));
            }
        }
    }

    /**
     * For example, course "Math" and subject "Ch1" give "Math-Ch1", an empty course gives "Ch1",
     * and an empty subject returns the course unchanged.
     */
    private String createWbsrTitle(WhiteBoardSharingRecord record) {
        String title = record.getCourse();
        if (!TextUtils.isEmpty(record.getSubject())) {
            if (TextUtils.isEmpty(title)) {
                title = record.getSubject();
            } else {
                title += "-";
                title += record.getSubject();
            }
        }
        return title;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull WbsrItemViewHolder holder, int position) {
        // resetItemData runs its own index check, so it is called before the guards below.
        resetItemData(holder, position);
        if (mScreenshotRecords == null || mScreenshotRecords.isEmpty()) {
            Logger.warn(TAG, "onBindViewHolder() --> mScreenshotRecords is empty");
            return;
        }
        if (position < 0 || position >= mScreenshotRecords.size()) {
            Logger.warn(TAG, "onBindViewHolder() --> mScreenshotRecords is empty");
            return;
        }
        WhiteBoardSharingRecord record = mScreenshotRecords.get(position);
        // The touch listener writes this point and the long-click listener reads it; one Point is
        // created per bind.
        Point point = new Point();
        // Returning false lets the event continue to the click and long-click handling.
        holder.thumbnail.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.info(TAG, "action down event.");
                point.x = (int) event.getRawX();
                point.y = (int) event.getRawY();
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Logger.info(TAG, "action cancel event.");
                dismissPopupWindow();
            }
            return false;
        });
        holder.thumbnail.setOnLongClickListener(view -> {
            // The position at the moment of the press is stored from the holder, while the menu
            // gets the position captured at bind time.
            mCurrentPosition = holder.getAdapterPosition();
            showPopupWinAsMenu(position, view, point.x, point.y, record);
            return true;
        });
        // 设置录像详情点击事件
        holder.thumbnail.setOnClickListener(view -> showWbsrDetail(view, position));
        // 8 寸平板, 白板共享缩略图与屏幕比例保持一致
        if (CommonUtils.isEightInchPad(mContext)) {
            initEightInchPadItemLayoutParams(holder);
        }
    }

    private void initEightInchPadItemLayoutParams(WbsrItemViewHolder holder) {
        // The item width comes from the helper, given the home menu width, and the height follows
        // at 2/3 of it.
        int listWidth = DensityUtils.getDimensionOffset(mContext, R.dimen.hiclassroom_home_menu);
        int width = CommonUtils.getEightInchPadWbsrGridItemWidth(mContext, listWidth);
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        // Example: a width of 600 gives round(600 × 2 / 3) = 400 pixels.
        params.height = Math.round(width * (ITEM_HEIGHT_RATIO / ITEM_WIDTH_RATIO));
        holder.thumbnail.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mScreenshotRecords != null ? mScreenshotRecords.size() : 0;
    }

    /**
     * 显示录像详情
     *
     * @param view item 点击的 View
     * @param position 当前列表项目位置
     */
    @RepeatClickEvent
    private void showWbsrDetail(View view, int position) {
        // The RepeatClickEvent annotation routes calls through SingleClickEventAspect before this
        // body runs.
        Intent intent = new Intent(mContext, ScreenshotDetailActivity.class);
        intent.putExtra("recordId", (int) view.getTag());
        intent.putExtra("position", position);
        intent.putExtra("result_receiver", mResultReceiver);
        intent.putExtra("record_lastquerytime", mLastQueryTime);
        // The whole list is registered, and only its index travels in the intent.
        intent.putExtra("intent_cache_index", ObjectRegistry.register(mScreenshotRecords));
        // If the activity already exists in the task, it is brought to the front instead of a new
        // one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SafeUtil.startActivitySafely(intent, mContext);
    }

    private void showPopupWinAsMenu(int position, View anchor, int x, int y, WhiteBoardSharingRecord record) {
        // The whole menu is skipped for synchronized records, so rename is unavailable for them as
        // well.
        if (record.isSynchronized()) {
            // 已同步的录像不能删除
            String unablePlay = mContext.getString(R.string.wbdshare_el_record_cannot_deleted);
            Toast.makeText(mContext, unablePlay, Toast.LENGTH_SHORT).show();
            return;
        }
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_wbsr_pwin_menu, null);
        LinearLayout deleteMenu = popupView.findViewById(R.id.ll_menu_del);
        // 设置弹出 PopupWindow的宽度
        int popupWidth = getPopupWindowWidth(mContext);
        // The last argument makes the popup focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(popupView, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Each menu item opens its dialog first and then dismisses the popup.
        deleteMenu.setOnClickListener(view -> {
            openDeleteDialog(position, record);
            dismissPopupWindow();
        });
        LinearLayout renameMenu = popupView.findViewById(R.id.ll_menu_rename);
        renameMenu.setOnClickListener(view -> {
            openEditDialog(position, record);
            dismissPopupWindow();
        });
        // 使 PopupWindow 可响应触摸
        mPopupWindow.setTouchable(true);
        // 点击 PopupWindow以外的区域控制 PopupWindow 消失， 默认值为false
        mPopupWindow.setOutsideTouchable(true);
        // 设置popupWindow阴影属性
        mPopupWindow.setElevation(DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_popup_elevation));
        // The x and y values are raw screen coordinates from the ACTION_DOWN event.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int margin = DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_delete_popup_horizontal_margin);
        // 右边被剪切,向左偏移
        if ((x + popupWidth + margin) > screenWidth) {
            x = screenWidth - popupWidth - margin;
        }
        mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * Example on a tablet: widthPixels 2560 minus a home menu of 400 leaves 2160, and 2160 × 2 /
     * 12 = 360. Multiplying before dividing keeps integer precision.
     */
    private int getPopupWindowWidth(@NonNull Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int popupWidth = 0;
        if (CommonUtils.isTablet()) {
            // 去掉 home_menu 后宽度的 2/12
            int homeMenu = DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_home_menu);
            popupWidth = (dm.widthPixels - homeMenu) * POPUP_COLUMN / ALL_COLUMN;
        } else {
            // 4 列栅格宽度的一半
            popupWidth = ColumnSystemTool.getColumnWidth(mContext, 4) / POPUP_PHONE_COLUMN;
        }
        return popupWidth;
    }

    /**
     * Any earlier mNameEditText and mRenameDialog references are replaced by the ones built here.
     */
    private void openEditDialog(final int position, final WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rename, null);
        mNameEditText = view.findViewById(R.id.et_rename);
        mNameEditText.setHint(R.string.screenshot_et_pls_save_name);
        mNameEditText.setText(record.getSubject());
        // Puts the cursor after the existing subject; a blank subject puts it at 0.
        mNameEditText.setSelection(StringUtils.isBlankString(record.getSubject()) ? 0 : record.getSubject().length());
        // Caps the input at 30 through MaxLengthInputFilter.
        mNameEditText.setFilters(new InputFilter[]{new MaxLengthInputFilter(mContext, 30)});
        KeyBoardUtils.focusEditTextAndShowKeyboard(mNameEditText);
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                // The positive button is enabled only while the text differs from the original
                // subject, as judged by DialogUtils.isTextChanged.
                boolean isChanged = DialogUtils.isTextChanged(record.getSubject(), editable.toString());
                DialogUtils.setButtonEnabled(mRenameDialog, DialogInterface.BUTTON_POSITIVE, isChanged);
            }
        });
        // If DialogUtils returns an empty Optional, no dialog is shown and mRenameDialog keeps its
        // previous value.
        Optional<AlertDialog> optAlertDialog = DialogUtils.createRenameDialog(mContext, view, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                performEditRecord(position, record);
                Logger.debug(TAG, "WhiteBoardSharingRecord edit:{0}", record.getRecordId());
            } else {
                Logger.debug(TAG, "WhiteBoardSharingRecord cancel edit:{0}", record.getRecordId());
            }
            // The dialog is torn down after either button.
            destroyEditDialog();
        });
        if (optAlertDialog.isPresent()) {
            mRenameDialog = optAlertDialog.get();
            mRenameDialog.show();
            // Runs after show because AlertDialog buttons exist only once the dialog is shown; an
            // unchanged name cannot be confirmed until the user edits it.
            DialogUtils.setButtonEnabled(mRenameDialog, DialogInterface.BUTTON_POSITIVE, false);
        }
    }

    private void destroyEditDialog() {
        if (mRenameDialog != null) {
            if (mRenameDialog.isShowing()) {
                mRenameDialog.dismiss();
            }
            mRenameDialog = null;
        }
    }

    private void openDeleteDialog(final int position, final WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "Can't delete WhiteBoard Record");
            return;
        }
        // Confirming only notifies the listener; file removal happens in deletePersistData.
        AlertDialog deleteDialog = DialogUtils.createDeleteDialog(mContext, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mListener != null) {
                    mListener.onRecordDeleted(position, record);
                }
                Logger.debug(TAG, "WhiteBoardSharingRecord delete:{0}", record.getRecordId());
            } else {
                Logger.debug(TAG, "WhiteBoardSharingRecord cancel delete:{0}", record.getRecordId());
            }
            destroyDelDialog();
        }, R.string.screenshot_delete_title);
        deleteDialog.show();
        // Stored after show so that destroyDelDialog can dismiss it from the button callback.
        mDelAlertDialog = deleteDialog;
    }

    /**
     * The record passed in came from mScreenshotRecords, so setSubject changes the list entry in
     * place before the listener hears of it.
     */
    private void performEditRecord(int position, WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't edit screenshot Record");
            return;
        }
        String newName = "";
        if (mNameEditText != null) {
            if (mNameEditText.getText() != null) {
                newName = mNameEditText.getText().toString();
            }
        }
        // An empty name changes nothing and sends no callback.
        if (TextUtils.isEmpty(newName)) {
            Logger.warn(TAG, "newName is empty");
            return;
        }
        record.setSubject(newName);
        if (mListener != null) {
            mListener.onRecordRenamed(position, record);
        }
    }

    private void destroyDelDialog() {
        if (mDelAlertDialog != null) {
            if (mDelAlertDialog.isShowing()) {
                mDelAlertDialog.dismiss();
            }
            mDelAlertDialog = null;
        }
    }

    /**
     * Callbacks arrive on mUiHandler's thread.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(mUiHandler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mListener == null || resultData == null) {
                Logger.error(TAG, "mListener or resultData is null");
                return;
            }
            // A missing key falls back to 0.
            int index = resultData.getInt("intent_cache_index", 0);
            // Unregistering removes the entry from ObjectRegistry and returns the record the
            // detail screen put there.
            WhiteBoardSharingRecord record = (WhiteBoardSharingRecord) ObjectRegistry.unregister(index);
            if (record == null) {
                Logger.error(TAG, "record is null");
                return;
            }
            int position = resultData.getInt("position");
            int size = mScreenshotRecords.size();
            Logger.debug(TAG, "position={0},screenshotRecordsSize={1}", position, size);
            // Code 1 is routed to onRecordDeleted and code 3 to onRecordRenamed. Delete accepts
            // positions 0 to size, while rename accepts 0 to size − 1. With size 5, position 5
            // passes the delete check but not the rename check.
            switch (resultCode) {
                case 1:
                    if (position > size || position < 0) {
                        Logger.debug(TAG, "delete position out of list");
                        return;
                    }
                    mListener.onRecordDeleted(position, record);
                    break;
                case 3:
                    if (position >= size || position < 0) {
                        Logger.debug(TAG, "edit position out of list");
                        return;
                    }
                    mListener.onRecordRenamed(position, record);
                    break;
                default:
                    Logger.debug(TAG, "resultCode no support");
                    break;
            }
        }
    };

    @Override
    public void addRecordData(List<WhiteBoardSharingRecord> records) {
        // A null or empty list is ignored. Records are appended without notifying the view;
        // callers use notifyDataRangeInserted for that.
        if (CollectionUtils.isEmpty(records)) {
            Logger.warn(TAG, "addRecordData record is null");
            return;
        }
        Logger.debug(TAG, "addRecordData: record size {0}", records.size());
        mScreenshotRecords.addAll(records);
        mTotalFilesSize = RsFileUtils.getTotalFileSize(mContext);
    }

    @Override
    public void setRecordData(List<WhiteBoardSharingRecord> records) {
        // Only null is ignored; an empty list clears the data. No notify is sent here either.
        if (records == null) {
            Logger.warn(TAG, "setRecordData record is null");
            return;
        }
        Logger.debug(TAG, "setRecordData: record size {0}", records.size());
        mScreenshotRecords.clear();
        mScreenshotRecords.addAll(records);
        mTotalFilesSize = RsFileUtils.getTotalFileSize(mContext);
    }

    /**
     * Called from outside on pause so a menu does not stay open over another screen.
     */
    public void onPause() {
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    @Override
    public void notifyDataRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * 删除持久化数据
     *
     * @param record 删除的record
     */
    public void deletePersistData(WhiteBoardSharingRecord record) {
        // The file is deleted before the total is measured again, so the difference below covers
        // this deletion.
        deleteScreenshotFile(record);
        int newTotalFilesSize = RsFileUtils.getTotalFileSize(mContext);
        // Reports the drop in total file size, for example a baseline of 500 and 480 now give 20.
        // The baseline is refreshed by addRecordData, setRecordData and after each delete.
        int reduceFileSize = mTotalFilesSize - newTotalFilesSize;
        mTotalFilesSize = newTotalFilesSize;
        // Reports the size drop through BigDataUtils with the fixed code shown.
        BigDataUtils.reportPageSize(mContext, 992200015, reduceFileSize);
    }

    /**
     * Only the file at the thumbnail path is removed. A null path or a missing file is skipped,
     * and the delete result is only logged.
     */
    private void deleteScreenshotFile(WhiteBoardSharingRecord record) {
        String path = record.getThumbnailPath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                boolean bl = file.delete();
                Logger.debug(TAG, "ScreenshotGridAdapter->deleteScreenshotFile isSuccess file:{0}", bl);
            }
        }
    }

    // Bodies of the click closures: they run the click once the repeat-click aspect proceeds.
    static final void showWbsrDetail_aroundBody0(ScreenshotGridAdapter host, View view, int position, JoinPoint joinPoint) {
        // host is the adapter that received the click; joinPoint is not read here.
        host.showWbsrDetail(view, position);
    }
}
