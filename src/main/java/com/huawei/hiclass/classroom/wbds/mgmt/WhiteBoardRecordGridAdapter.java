/*
 * Shows saved whiteboard sharing records in a RecyclerView grid, one thumbnail cell per record,
 * and offers viewing, renaming and deleting them. The first reloadData call creates the DAO and
 * loads the list into mWbsrDatas. Later calls only re-query it. Binding draws each cell and
 * installs listeners. A tap opens the detail screen. A long press opens a popup menu at the
 * finger's position, which leads to a delete or rename dialog. Delete and rename first write to
 * storage, then patch mWbsrDatas and notify only the affected item. The host must call onPause so
 * an open popup is dismissed.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import org.aspectj.lang.JoinPoint;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableThumbnailImageViewTarget;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialog;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialogListener;
import com.huawei.hiclass.classroom.wbds.dlg.WhiteBoardSavingDialog;
import com.huawei.hiclass.classroom.wbds.domain.TagSelection;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.helper.WhiteboardRecordDeleteUtil;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Adapter of white board saving record.
 *
 */
@NotObfuscationPointCut
public class WhiteBoardRecordGridAdapter extends RecyclerView.Adapter<WbsrItemViewHolder> {
    private static final String TAG = WhiteBoardRecordGridAdapter.class.getSimpleName();

    /**
     * Grid arithmetic for popup sizing: on tablets the popup spans POPUP_COLUMN of ALL_COLUMN
     * columns of the usable width.
     */
    private static final int POPUP_PHONE_COLUMN = 2;

    private static final int POPUP_COLUMN = 2;

    private static final int ALL_COLUMN = 12;

    /**
     * Thumbnail aspect used on eight-inch pads: height is width times 2/3.
     */
    private static final float ITEM_WIDTH_RATIO = 3.0f;

    private static final float ITEM_HEIGHT_RATIO = 2.0f;

    private final Context mContext;

    /**
     * notified when a record has been removed
     */
    private final ActionCallback mListener;

    /**
     * May be null when the two-argument constructor is used.
     */
    private final ScreenshotDetailCallback mShowWbsrDetail;

    /**
     * Stays null until reloadData runs; getItemCount then reports 0.
     */
    private List<WhiteBoardSharingRecord> mWbsrDatas = null;

    /**
     * Created lazily by initData; its being non-null is what makes reloadData re-query instead of
     * initialising.
     */
    private WbsPageDao mWbsRecordDao = null;

    /**
     * Total file size from RsFileUtils, set once in initData.
     */
    private int mTotalFilesSize = 0;

    private AlertDialog mDelAlertDialog = null;

    private PopupWindow mPopupWindow;

    private SavingDialog mRenameDialog;

    /**
     * Adapter position recorded at the most recent long press.
     */
    private int mCurrentPosition;

    /**
     * Handler bound to the looper of the thread that constructs the adapter, so mResultReceiver
     * callbacks run there.
     */
    private final Handler mUiHandler = new Handler();

    /**
     * Handed to the detail activity in its intent. Result code 1 from that screen means the record
     * was deleted or edited there, and the host callback is run so it can refresh.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(mUiHandler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 1) {
                Logger.debug(TAG, "mResultReceiver , RESULT_CODE_DEL_EDIT");
                if (mListener != null) {
                    Logger.debug(TAG, "mResultReceiver , onWbsRecordRemoved");
                    mListener.execute();
                }
            }
        }
    };

    /**
     * Convenience constructor with no detail callback.
     */
    public WhiteBoardRecordGridAdapter(@NonNull Context context, ActionCallback onWbsRecordRemoved) {
        this(context, onWbsRecordRemoved, null);
    }

    public WhiteBoardRecordGridAdapter(@NonNull Context context, ActionCallback onWbsRecordRemoved,
                                       ScreenshotDetailCallback showWbsrDetail) {
        this.mContext = context;
        this.mListener = onWbsRecordRemoved;
        this.mShowWbsrDetail = showWbsrDetail;
    }

    @NonNull
    @Override
    public WbsrItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tablets and other devices inflate different cell layouts, but both must provide the
        // views WbsrItemViewHolder expects.
        View view;
        if (CommonUtils.isTablet()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_el_rv_item_wbsr, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_el_rv_item_wbsr_phone, parent, false);
        }
        return new WbsrItemViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull WbsrItemViewHolder holder, int position) {
        // Runs before the bounds check; resetItemData does its own index validation through
        // CommonUtils.isValidIndex.
        resetItemData(holder, position);
        if (mWbsrDatas == null || mWbsrDatas.isEmpty() || position < 0 || position >= mWbsrDatas.size()) {
            Logger.warn(TAG, "onBindViewHolder() --> white board data is empty");
            return;
        }
        // The listeners below capture this record object from bind time, not a position, so they
        // act on whatever record the cell showed when it was bound.
        WhiteBoardSharingRecord record = mWbsrDatas.get(position);

        // One Point per binding, shared by the touch and long-click listeners: ACTION_DOWN stores
        // the coordinates and the long press later reads them to place the popup.
        final Point point = new Point();
        holder.thumbnail.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // raw screen coordinates of the touch point
                point.x = (int) motionEvent.getRawX();
                point.y = (int) motionEvent.getRawY();
            }
            // A cancelled gesture, such as a scroll taking over the touch, also closes any popup.
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                dismissPopupWindow();
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still fire.
            return false;
        });

        holder.thumbnail.setOnLongClickListener(view -> {
            // Records whose id TagSelection reports as selected are locked: a long press only
            // shows a toast and is consumed.
            if (record != null && TagSelection.isSelectedTag(record.getRecordId())) {
                showCanNotModifyToast();
                return true;
            }
            // The position is captured at long-press time. A confirmed delete later looks the
            // record up in the list to find the index to remove.
            mCurrentPosition = holder.getAdapterPosition();
            showPopupWinAsMenu(view, point.x, point.y, record);
            return true;
        });

        holder.thumbnail.setOnClickListener(view -> {
            if (record != null && TagSelection.isSelectedTag(record.getRecordId())) {
                showCanNotModifyToast();
                return;
            }
            showWbsrDetail(view);
        });

        // Eight-inch pads resize the thumbnail height from a computed cell width; other devices
        // keep the layout's size.
        if (CommonUtils.isEightInchPad(mContext)) {
            initEightInchPadItemLayoutParams(holder);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mWbsrDatas != null) {
            size = mWbsrDatas.size();
        }
        Logger.info(TAG, "getItemCount:{0}", size);
        return size;
    }

    /**
     * onPause() of parent container must call this function
     */
    public void onPause() {
        dismissPopupWindow();
    }

    /**
     * reload data
     */
    public void reloadData(Context context) {
        // The first call creates the DAO and loads everything; later calls only re-query and
        // refresh the whole list.
        if (mWbsRecordDao == null) {
            initData(context);
        } else {
            mWbsrDatas = mWbsRecordDao.listAllRecords();
            notifyDataSetChanged();
        }
    }

    private void showPopupWinAsMenu(View view, int x, int y, final WhiteBoardSharingRecord record) {
        // Synchronized records get a "cannot be deleted" toast instead of the menu, so neither
        // delete nor rename is offered for them.
        if (record != null && record.isSynchronized()) {
            String msg = mContext.getString(R.string.wbdshare_el_record_cannot_deleted);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_wbsr_pwin_menu, null);
        int width = getPopupWindowWidth(mContext);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout deleteLayout = contentView.findViewById(R.id.ll_menu_del);
        // The dialog is opened before the popup is dismissed; dismissPopupWindow also clears
        // mPopupWindow.
        deleteLayout.setOnClickListener(view1 -> {
            openDeleteDialog(record);
            dismissPopupWindow();
        });
        LinearLayout modifyLayout = contentView.findViewById(R.id.ll_menu_rename);
        modifyLayout.setOnClickListener(view1 -> {
            openEditDialog(record);
            dismissPopupWindow();
        });
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setElevation(DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_popup_elevation));

        // Keeps the popup on screen horizontally. Example: screen 1080, width 300, margin 24,
        // touch x 900 gives 900+300+24=1224 > 1080, so anchorX becomes 1080-300-24=756. The y
        // coordinate is not clamped.
        int anchorX = x;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int popupHorizontalMargin = DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_delete_popup_horizontal_margin);
        if (anchorX + width + popupHorizontalMargin > screenWidth) {
            anchorX = screenWidth - width - popupHorizontalMargin;
        }
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, anchorX, y);
    }

    /**
     * Tablet example: widthPixels 1600 and padding 48 give (1600-48)*2/12 = 3104/12 = 258 after
     * integer division. On other devices the value ColumnSystemTool returns for 4 columns is
     * halved.
     */
    private int getPopupWindowWidth(@NonNull Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pw;
        if (CommonUtils.isTablet()) {
            int paddingHorizontal = DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_home_menu);
            pw = (dm.widthPixels - paddingHorizontal) * POPUP_COLUMN / ALL_COLUMN;
        } else {
            pw = ColumnSystemTool.getColumnWidth(mContext, 4) / POPUP_COLUMN;
        }
        return pw;
    }

    /**
     * entry of detail activity
     *
     * @param view gird view
     */
    @RepeatClickEvent
    private void showWbsrDetail(View view) {
        // The view is the thumbnail, whose tag resetItemData set to the record id as an Integer;
        // the cast relies on that tag being present.
        Intent intent = new Intent(mContext, WbsrDetailActivity.class);
        intent.putExtra("recordId", ((Integer) view.getTag()).intValue());
        intent.putExtra("result_receiver", mResultReceiver);
        // REORDER_TO_FRONT brings an existing detail activity instance forward instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SafeUtil.startActivitySafely(intent, mContext);
    }

    private void initData(Context context) {
        // The database operator is initialised with the adapter's context, while the file-size
        // query uses the context argument.
        RecordDao dao = new RemoteSharingDbOperatorImpl();
        dao.init(mContext);

        mWbsRecordDao = new WhiteBoardSharingRecordDaoImpl(dao);
        mWbsrDatas = mWbsRecordDao.listAllRecords();
        mTotalFilesSize = RsFileUtils.getTotalFileSize(context);
        reportBigDataForLoadWbsr();
        Logger.info(TAG, "initData:{0}", mWbsrDatas.size());
        notifyDataSetChanged();
    }

    /**
     * Called from the dialog's own button listener after each choice, so the reference never
     * outlives the dialog.
     */
    private void destroyDelDialog() {
        if (mDelAlertDialog != null) {
            if (mDelAlertDialog.isShowing()) {
                mDelAlertDialog.dismiss();
            }
            mDelAlertDialog = null;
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

    private void openDeleteDialog(final WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }

        // Only the positive button deletes; any other button is logged as a cancel. Either way the
        // dialog is torn down.
        DialogInterface.OnClickListener listener = (dialog, whichButton) -> {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                performRemoveWbsRecord(record);
                Logger.debug(TAG, "WhiteBoardSharingRecord delete:{0}", record.getRecordId());
            } else {
                Logger.debug(TAG, "WhiteBoardSharingRecord cancel delete:{0}", record.getRecordId());
            }
            destroyDelDialog();
        };

        AlertDialog dialog = DialogUtils.createDeleteDialog(mContext, listener, R.string.wbdshare_delete_title);
        dialog.show();
        mDelAlertDialog = dialog;
    }

    private void openEditDialog(final WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }
        // The listener writes into the same record object taken from the list, so the in-memory
        // entry changes before storage is updated.
        mRenameDialog = new WhiteBoardSavingDialog(mContext, new SavingDialogListener() {
            @Override
            public void onConfirm(String inputString, Set<Integer> checkTagSet) {
                record.setSubject(inputString);
                // Tag ids become a comma-joined course string. Example: tags {2, 5} give "2,5" in
                // the set's iteration order, and a null or empty set gives "0".
                if (checkTagSet == null || checkTagSet.isEmpty()) {
                    record.setCourse(String.valueOf(0));
                } else {
                    Set<Integer> checkTagSetCopy = checkTagSet;
                    String course = checkTagSetCopy.stream().map(String::valueOf)
                            .collect(Collectors.joining(","));
                    record.setCourse(course);
                }
                performEditRecord(record);
            }

            @Override
            public void onCancel() {
            }
        }, true);
        // The positive button is disabled right after show and before setRecord fills in the
        // record, so confirming needs further input.
        mRenameDialog.show();
        mRenameDialog.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
        mRenameDialog.setRecord(record);
    }

    private void performEditRecord(WhiteBoardSharingRecord record) {
        if (record == null || mWbsRecordDao == null) {
            Logger.warn(TAG, "performRemoveWbsRecord happen error,record or WbsRecordDao is null");
            return;
        }

        // Storage is written first, so the edit persists even when the in-memory list is empty or
        // no longer contains the record.
        updatePersistData(record);
        if (mWbsrDatas == null || mWbsrDatas.isEmpty()) {
            Logger.warn(TAG, "performRemoveWbsRecord() --> mWbsrDatas is empty");
            return;
        }

        // indexOf matches by equals. If nothing matches, the whole list is reloaded from the DAO
        // instead of patching one item.
        int index = mWbsrDatas.indexOf(record);
        if (index < 0) {
            Logger.warn(TAG, "performRemoveWbsRecord() --> index is " + index);
            reloadData(mContext);
            notifyDataSetChanged();
            return;
        }
        WhiteBoardSharingRecord recordInfo = mWbsrDatas.get(index);
        recordInfo.setSubject(record.getSubject());
        notifyItemChanged(index);
        Logger.info(TAG, "performEditRecord:{0}", record.getScreenShot());
    }

    private void performRemoveWbsRecord(WhiteBoardSharingRecord record) {
        if (record == null || mWbsRecordDao == null) {
            Logger.error(TAG, "performRemoveWbsRecord --> record or mWbsRecordDao is null");
            return;
        }

        // Persisted data is removed before the list is touched. If the list is empty, the method
        // returns here and the host callback is not run.
        deletePersistData(record);

        if (mWbsrDatas == null || mWbsrDatas.isEmpty()) {
            Logger.warn(TAG, "performRemoveWbsRecord() --> mWbsrDatas is empty");
            return;
        }
        // This removes the current position of the record object, not the index stored at long press.
        int index = mWbsrDatas.indexOf(record);
        if (index >= 0) {
            mWbsrDatas.remove(index);
            notifyItemRemoved(index);
        }
        // The host callback runs whether or not the record was found in the list.
        if (mListener != null) {
            mListener.execute();
        }
    }

    private void deletePersistData(WhiteBoardSharingRecord record) {
        Logger.info(TAG, "deletePersistData::");
        WhiteboardRecordDeleteUtil.deletePersistData(mContext, record);
    }

    private void updatePersistData(WhiteBoardSharingRecord record) {
        mWbsRecordDao.saveRecord(record);
    }

    /**
     * Runs one findPages query per loaded record; records with a null page list are skipped.
     */
    private void reportBigDataForLoadWbsr() {
        if (mWbsrDatas == null) {
            return;
        }

        int records = 0;
        int pages = 0;
        records = mWbsrDatas.size();
        for (WhiteBoardSharingRecord wbsr : mWbsrDatas) {
            int recordId = wbsr.getRecordId();

            List<WhiteBoardContent> wbsList = mWbsRecordDao.findPages(recordId);
            if (wbsList == null) {
                continue;
            } else {
                pages = wbsList.size();
            }
        }
    }

    private void resetItemData(@NonNull WbsrItemViewHolder holder, int position) {
        if (CommonUtils.isValidIndex(mWbsrDatas, position)) {
            WhiteBoardSharingRecord record = mWbsrDatas.get(position);
            if (record != null) {
                holder.thumbnail.setTag(record.getRecordId());
            }
            // Without a record or thumbnail path, the recycled views keep whatever they
            // held before.
            if (record == null || record.getThumbnailPath() == null) {
                return;
            }
            // Memory and disk caches are both bypassed, so every bind decodes the file at the
            // thumbnail path again.
            Glide.with(mContext)
                .asDrawable()
                .load(record.getThumbnailPath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new DrawableThumbnailImageViewTarget(holder.thumbnail));

            holder.thumbnail.setTag(record.getRecordId());
            holder.title.setText(record.getSubject());
            holder.time.setText(TimeFormatUtils.formatDateTime(record.getTime()));
        }
    }

    private void showCanNotModifyToast() {
        if (mContext != null) {
            Logger.warn(TAG, "onBindViewHolder --> current record cannot modify.");
            ToastUtils.showShortToast(mContext.getString(R.string.wbdshare_record_cannot_modify));
        }
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    /**
     * Example: a computed cell width of 300 gives a thumbnail height of round(300 * 2.0/3.0) =
     * 200. Only the height is changed.
     */
    private void initEightInchPadItemLayoutParams(WbsrItemViewHolder holder) {
        int paddingHorizontal = DensityUtils.getDimensionOffset(mContext, R.dimen.hiclassroom_home_menu);
        int width = CommonUtils.getEightInchPadWbsrGridItemWidth(mContext, paddingHorizontal);
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.height = Math.round(width * (ITEM_HEIGHT_RATIO / ITEM_WIDTH_RATIO));
        holder.thumbnail.setLayoutParams(layoutParams);
    }

    // Bodies of the click closures: they run the click once the repeat-click aspect proceeds.
    static final void showWbsrDetail_aroundBody0(WhiteBoardRecordGridAdapter host, View view, JoinPoint joinPoint) {
        // Calls the private method on the given adapter instance.
        host.showWbsrDetail(view);
    }
}
