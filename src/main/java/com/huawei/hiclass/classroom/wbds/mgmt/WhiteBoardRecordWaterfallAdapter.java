/*
 * Drives the white-board history list. Records are held in a CopyOnWriteArrayList, and each one is
 * bound into a card showing tag chips, a title, a formatted time and a Glide thumbnail; clicks on
 * the card are turned into actions. With the menu off, a click goes straight to the listener. With
 * it on, a touch listener saves the press point, a long press opens a delete/rename popup at that
 * point, and a click opens WbsrDetailActivity through SingleClickEventAspect. Dialog outcomes and
 * detail-page results, which return through resultReceiver, reach the owner only through
 * OnRecordChangeListener. The data setters never notify RecyclerView themselves.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableThumbnailImageViewTarget;
import com.google.android.flexbox.FlexboxLayout;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialog;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialogListener;
import com.huawei.hiclass.classroom.wbds.dlg.WhiteBoardSavingDialog;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.TagSelection;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardTag;
import com.huawei.hiclass.classroom.wbds.util.BigDataUtils;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.util.TagUtil;
import com.huawei.hiclass.classroom.wbds.view.RatioSupportImageView;
import com.huawei.hiclass.classroom.wbds.view.TagView;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 白板瀑布式历史记录列表适配器
 *
 */
public class WhiteBoardRecordWaterfallAdapter
        extends RecyclerView.Adapter<WhiteBoardRecordWaterfallAdapter.RecordViewHolder>
        implements RecordDataSource<WhiteBoardSharingRecord> {
    private static final String TAG = "WhiteBoardRecordWaterfallAdapter";

    /**
     * Static join point describing one execution of showWbsrDetail(View). It is built once in the
     * static initializer and combined with this adapter and the clicked view on every click.
     */
    private static JoinPoint.StaticPart wbsrDetailJoinPoint;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row. One instance is shared by all
     * rows, and showItemMenu reads it to place the popup where the long press began.
     */
    private final PointF touchPoint = new PointF();

    /**
     * When false, a row only forwards clicks to onItemClicked: no long-press menu, TagSelection
     * check or detail page is wired up.
     */
    private final boolean enableMenu;
    /**
     * Bound to the main looper, so resultReceiver runs onReceiveResult on the UI thread, where the
     * listener can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private final OnRecordChangeListener mListener;
    /**
     * Every add or clear copies the backing array, so a read during binding sees a consistent
     * snapshot even if the list changes at the same moment.
     */
    private List<WhiteBoardSharingRecord> mData;
    /**
     * Sent in the detail intent under "result_receiver". onReceiveResult maps the returned result
     * code to one listener call.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {
        /**
         * 接收详情页操作后的记录数据
         *
         * @param resultCode 请求码
         * @param resultData 返回数据
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mListener == null || resultData == null) {
                Logger.error(TAG, "mListener or resultData is null");
                return;
            }
            // The Bundle carries only an ObjectRegistry key, and a missing key reads as 0. The
            // record itself comes back from ObjectRegistry.unregister, and a null there ends
            // handling after an error log.
            int cacheIndex = resultData.getInt("intent_cache_index", 0);
            WhiteBoardSharingRecord record = (WhiteBoardSharingRecord) ObjectRegistry.unregister(cacheIndex);
            if (record == null) {
                Logger.error(TAG, "record is null");
                return;
            }
            Logger.debug(TAG, "record Subject={0},resultCode={1}", record.getSubject(), resultCode);
            // Edit and rename report the record's current list position. indexOfRecordId gives -1
            // when the ID is not in mData, so the listener updates no row.
            switch (resultCode) {
                // Deletion needs no list position, so only the record goes to the listener.
                case 1:
                    // 删除
                    mListener.onRecordDeleted(record);
                    break;
                case 2:
                    // 编辑
                    mListener.onRecordEdited(indexOfRecordId(record.getRecordId()), record);
                    break;
                case 3:
                    // 重命名
                    mListener.onRecordRenamed(indexOfRecordId(record.getRecordId()), record);
                    break;
                default:
                    Logger.warn(TAG, "resultCode no support");
                    break;
            }
        }
    };
    /**
     * Kept so that destroyDelDialog can dismiss the open delete confirmation and drop the
     * reference.
     */
    private AlertDialog deleteDialog;
    /**
     * Holds the rename dialog shown most recently; each openEditDialog call replaces it.
     */
    private SavingDialog editDialog;
    /**
     * Holds what RsFileUtils.getTotalFileSize returned at the last setRecordData or non-empty
     * addRecordData. reportWidthChange subtracts the current value from it.
     */
    private int screenWidth;
    /**
     * The popup menu currently tracked. showItemMenu assigns a new one and dismissPopupWindow
     * clears it, so at most one is referenced at a time.
     */
    private PopupWindow popupWindow;

    static {
        // Runs once when the class loads, so wbsrDetailJoinPoint exists before any click needs it.
        initJoinPoints();
    }

    public WhiteBoardRecordWaterfallAdapter(@NonNull Context context, @NonNull OnRecordChangeListener listener,
            boolean enableMenu) {
        Logger.debug(TAG, "construct");
        this.mContext = context;
        this.mListener = listener;
        // The list starts empty. Rows appear only after setRecordData or addRecordData, followed
        // by a RecyclerView notification from the caller.
        this.mData = new CopyOnWriteArrayList<>();
        this.enableMenu = enableMenu;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WhiteBoardRecordWaterfallAdapter.java", WhiteBoardRecordWaterfallAdapter.class);
        // Records a method-execution static part for showWbsrDetail, which takes one View
        // parameter named view and returns void. The factory ties it to this class.
        wbsrDetailJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "showWbsrDetail",
                        "com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardRecordWaterfallAdapter", "android.view.View",
                        "view", "", "void"), 305);
    }

    /**
     * Static, so the adapter arrives as a parameter. The (int) cast unboxes the record ID that
     * onBindViewHolder put in the row's tag, resultReceiver lets the detail page report back, and
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running WbsrDetailActivity forward instead of
     * stacking a new one.
     */
    static final void showWbsrDetail_aroundBody0(WhiteBoardRecordWaterfallAdapter adapter, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(adapter.mContext, WbsrDetailActivity.class);
        intent.putExtra("recordId", (int) view.getTag());
        intent.putExtra("result_receiver", adapter.resultReceiver);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SafeUtil.startActivitySafely(intent, adapter.mContext);
    }

    private void destroyDelDialog() {
        // Does nothing when no dialog is held. Otherwise it dismisses the dialog if it is showing
        // and clears the field so it is not reused.
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // 释放资源
            deleteDialog = null;
        }
    }

    private void dismissPopupWindow() {
        // Does nothing when no popup is held. Otherwise it dismisses the popup if showing and
        // clears the field, so the next long press builds a fresh one.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // 释放资源
            popupWindow = null;
        }
    }

    private void openDeleteDialog(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }
        // The callback runs for every button. Only BUTTON_POSITIVE reports the deletion to the
        // listener, and every button then tears the dialog down. The adapter does not remove the
        // record from mData here.
        AlertDialog dialog = DialogUtils.createDeleteDialog(mContext,
                (dialogInterface, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mListener.onRecordDeleted(record);
                    }
                    destroyDelDialog();
                },
                R.string.wbdshare_delete_title);
        dialog.show();
        // Stored after show so that destroyDelDialog can later dismiss this instance.
        deleteDialog = dialog;
    }

    private void openEditDialog(final int position, final WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }
        // The editor is kept in editDialog. On confirm it changes the record in place and then
        // reports a rename at the position taken at long press.
        editDialog = new WhiteBoardSavingDialog(mContext, new SavingDialogListener() {
            @Override
            public void onConfirm(String content, Set<Integer> selectedTagSet) {
                // Changes the same instance held in mData, so the list already carries the new
                // subject and course before the listener is called.
                record.setSubject(content);
                if (selectedTagSet != null && !selectedTagSet.isEmpty()) {
                    // 标签ID以逗号拼接
                    String courseList = selectedTagSet.stream()
                            .map(String::valueOf)
                            .collect(Collectors.joining(","));
                    record.setCourse(courseList);
                } else {
                    // 标签默认为NONE
                    record.setCourse(String.valueOf(0));
                }
                mListener.onRecordRenamed(position, record);
            }

            @Override
            public void onCancel() {
                // 空函数
            }
        }, true);
        editDialog.show();
        // The confirm button starts disabled. This call comes after show, and setRecord then fills
        // the dialog with this record.
        editDialog.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
        editDialog.setRecord(record);
    }

    private void showCanNotModifyToast() {
        // Shows nothing when there is no context.
        if (mContext != null) {
            ToastUtils.showShortToast(mContext.getString(R.string.wbdshare_record_cannot_modify));
        }
    }

    @Override
    public void addRecordData(List<WhiteBoardSharingRecord> records) {
        // Null or empty input returns early and leaves both mData and screenWidth unchanged.
        if (CollectionUtils.isEmpty(records)) {
            Logger.warn(TAG, "addRecordData: records is null");
            return;
        }

        Logger.debug(TAG, "addRecordData: record size {0}", records.size());
        // Appends without notifying RecyclerView. The caller reports the new range through
        // notifyDataRangeInserted: for example, 20 existing rows plus 10 new ones give
        // positionStart 20 and itemCount 10.
        mData.addAll(records);
        screenWidth = RsFileUtils.getTotalFileSize(mContext);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void notifyDataRangeInserted(int positionStart, int itemCount) {
        // Lets holders of the RecordDataSource interface trigger notifyItemRangeInserted after
        // addRecordData.
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void setRecordData(List<WhiteBoardSharingRecord> records) {
        // The list is cleared first, so null input leaves it empty. Like addRecordData, this
        // method does not notify RecyclerView.
        mData.clear();
        if (records != null) {
            Logger.debug(TAG, "setRecordData: record size {0}", records.size());
            mData.addAll(records);
        }

        screenWidth = RsFileUtils.getTotalFileSize(mContext);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes the parent's context when the field is null, so the LayoutInflater, Glide and
        // resource calls below have a context to use.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.wbdshare_record_item, parent, false);
        return new RecordViewHolder(itemView);
    }

    /**
     * 根据不同设备计算浮窗菜单的宽
     *
     * @return 返回大小
     */
    private int computeMenuWidth() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int popupWindowWidth;
        if (CommonUtils.isTablet()) {
            // Tablets get two of twelve parts of the width left after the side menu. For example,
            // widthPixels 2560 and a menu of 320 give 2 × 2240 / 12 = 373 with integer division.
            // Other devices get half of a 4-column width from ColumnSystemTool.
            popupWindowWidth = 2 * (displayWidth - DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_home_menu)) / 12;
        } else {
            popupWindowWidth = ColumnSystemTool.getColumnWidth(mContext, 4) / 2;
        }
        return popupWindowWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        // An out-of-range position returns without binding, so the holder keeps whatever it showed
        // before.
        if (!CommonUtils.isValidIndex(mData, position)) {
            return;
        }

        // This is the same object that the rename dialog later changes in place and that the
        // listeners receive.
        WhiteBoardSharingRecord record = mData.get(position);

        // 记录ID，供点击查看详情时使用
        holder.itemView.setTag(record.getRecordId());

        String course = record.getCourse();
        // Holders are reused, so the previous record's chips are removed before new ones are
        // added.
        holder.tagContainer.removeAllViews();
        // 多个标签
        if (!StringUtils.isBlankString(course)) {
            // Example: course "1,3" gives IDs 1 and 3 through SafeUtil.parseSafeInt. An ID that
            // TagUtil does not know yields an empty Optional and adds no chip.
            String[] courseArr = course.split(",");
            Arrays.stream(courseArr)
                    .map(SafeUtil::parseSafeInt)
                    .forEach(wbTagToSave -> {
                        Optional<WhiteBoardTag> whiteBoardTagOptional = TagUtil.getTagById(wbTagToSave);
                        whiteBoardTagOptional.ifPresent(whiteBoardTag -> {
                            View view = LayoutInflater.from(mContext).
                                    inflate(R.layout.wbdshare_small_tag, holder.tagContainer, false);
                            // Only an inflated TagView is styled and added; any other view is
                            // dropped.
                            if (view instanceof TagView) {
                                TagView tagView = (TagView) view;
                                tagView.setBackgroundColor(whiteBoardTag.getColor());
                                tagView.setText(TagUtil.getTruncatedTagName(mContext,
                                        whiteBoardTag.getStringResource()));
                                holder.tagContainer.addView(tagView);
                            }
                        });
                    });
        } else {
            // A blank course shows exactly one chip: the default tag.
            WhiteBoardTag whiteBoardTag = TagUtil.getDefaultTag();
            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.wbdshare_small_tag, holder.tagContainer, false);
            if (view instanceof TagView) {
                TagView tagView = (TagView) view;
                tagView.setText(TagUtil.getTruncatedTagName(mContext,
                        whiteBoardTag.getStringResource()));
                tagView.setBackgroundColor(whiteBoardTag.getColor());
                holder.tagContainer.addView(tagView);
            }
        }

        // 文本字段
        String recordName = record.getSubject();
        holder.titleView.setText(recordName);

        // 时间戳转换为指定格式显示
        long time = record.getTime();
        String value = TimeFormatUtils.formatDateTime(time);
        holder.timeView.setText(value);

        // Memory and disk caching are both off, so every bind reads the thumbnail file again from
        // its path. The image is center-cropped and its corners are rounded with a 20 px radius.
        Glide.with(mContext)
                .asDrawable()
                .load(record.getThumbnailPath())
                .skipMemoryCache(true)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new DrawableThumbnailImageViewTarget(holder.thumbnail));

        // Listeners are set again on every bind, so their lambdas capture this row's current
        // record.
        bindItemListeners(holder, record, position);
        // The thumbnail height is set from the computed grid width only on 8-inch pads.
        if (CommonUtils.isEightInchPad(mContext)) {
            adjustThumbnailHeight(holder);
        }
    }

    public void reportWidthChange() {
        // The stored value minus the current one: for example, 500 stored and 300 now reports 200.
        int widthChange = screenWidth - RsFileUtils.getTotalFileSize(mContext);
        BigDataUtils.reportPageSize(mContext, 992200015, widthChange);
    }

    /**
     * 绑定监听器
     *
     * @param holder 布局
     * @param record 记录
     * @param p      位置
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindItemListeners(RecordViewHolder holder, final WhiteBoardSharingRecord record, int p) {
        // With the menu off, a click hands the record straight to onItemClicked and nothing else
        // is attached.
        if (!enableMenu) {
            // 直接点击查看
            holder.itemView.setOnClickListener(v -> mListener.onItemClicked(record));
            return;
        }
        // OnTouchListener 来记录用户点击位置,因为长按出现菜单显示位置为长按位置
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen-based, which matches how showItemMenu positions the
                // popup with showAtLocation.
                touchPoint.set(event.getRawX(), event.getRawY());
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture, such as the list starting to scroll, closes any open menu.
                dismissPopupWindow();
            }
            // 放行,不拦截事件链
            return false;
        });

        holder.itemView.setOnLongClickListener(v -> {
            // A record for which TagSelection.isSelectedTag is true cannot be changed: the long
            // press is consumed, a toast is shown and no menu opens.
            if (TagSelection.isSelectedTag(record.getRecordId())) {
                // 忽略掉该次事件的处理
                showCanNotModifyToast();
                return true;
            }

            // Read at press time, so it reflects moves since bind. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while an update is pending.
            int position = holder.getAdapterPosition();
            showItemMenu(position, v, record);

            return true;
        });
        // 点击查看
        holder.itemView.setOnClickListener(v -> {
            // The same TagSelection check guards opening the detail page.
            if (TagSelection.isSelectedTag(record.getRecordId())) {
                // 忽略掉该次事件的处理
                showCanNotModifyToast();
            } else {
                showWbsrDetail(v);
            }
        });
    }

    /**
     * The body runs through SingleClickEventAspect. A JoinPoint built from the static part, this
     * adapter and the view is linked to a WaterfallItemClickClosure holding {adapter, view,
     * joinPoint}, and that pairing is passed to aroundJoinPoint. The state array has the same
     * shape as the arguments of showWbsrDetail_aroundBody0.
     */
    @RepeatClickEvent
    private void showWbsrDetail(View view) {
        JoinPoint joinPoint = Factory.makeJP(wbsrDetailJoinPoint, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        final ProceedingJoinPoint linkClosureAndJoinPoint = new WaterfallItemClickClosure(
                new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(
                69648);
        // Any Throwable from the advice is logged, not rethrown, so it never leaves the click
        // listener.
        try {
            aspect.aroundJoinPoint(linkClosureAndJoinPoint);
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    /**
     * 隐藏全局唯一菜单
     */
    public void hideMenu() {
        // Closes only the popup; an open delete or rename dialog stays up.
        dismissPopupWindow();
    }

    private void adjustThumbnailHeight(RecordViewHolder holder) {
        // 获取屏幕宽度, 去掉左侧菜单栏的宽度
        int width = CommonUtils.getEightInchPadWbsrGridItemWidth(mContext, DensityUtils.getDimensionOffset(mContext,
                R.dimen.hiclassroom_home_menu));
        // 设置为3：2的高度
        int height = Math.round(width * 0.6666667F);
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.height = height;
        holder.thumbnail.setLayoutParams(layoutParams);
    }

    private void showItemMenu(int p, View v, final WhiteBoardSharingRecord record) {
        // 已同步的记录不允许删除
        if (record != null && record.isSynchronized()) {
            String toastMessage = mContext.getString(R.string.wbdshare_el_record_cannot_deleted);
            Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        int popupWindowWidth = computeMenuWidth();
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(mContext)
                .inflate(R.layout.wbdshare_wbsr_pwin_menu, null);
        // 外层重置popup Window
        popupWindow = new PopupWindow(popupView, popupWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        LinearLayout delMenuView = popupView.findViewById(R.id.ll_menu_del);
        LinearLayout renameMenuView = popupView.findViewById(R.id.ll_menu_rename);
        // Each menu action opens its dialog and then closes and clears the popup.
        delMenuView.setOnClickListener(view -> {
            openDeleteDialog(record);
            dismissPopupWindow();
        });
        renameMenuView.setOnClickListener(view -> {
            // p is the adapter position captured at long press; the rename dialog passes it to
            // onRecordRenamed on confirm.
            openEditDialog(p, record);
            dismissPopupWindow();
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置阴影
        popupWindow.setElevation(DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_popup_elevation));

        // 获取显示区域的宽度
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        int popupX = (int) touchPoint.x; // 弹窗的 x 坐标
        int popupY = (int) touchPoint.y; // 弹窗的 y 坐标

        // 检查是否需要调整 PopupWindow 位置
        int margin = DensityUtils.getDimensionOffset(mContext,
                R.dimen.wbdshare_delete_popup_horizontal_margin); // 边距
        // Moves the popup left when it would spill past the right edge. Example: display 1080,
        // popup 300, margin 24, touch x 900 gives 900 + 300 + 24 = 1224 > 1080, so popupX becomes
        // 1080 − 300 − 24 = 756.
        if (touchPoint.x + popupWindowWidth + margin > displayWidth) {
            popupX = displayWidth - popupWindowWidth - margin;
        }

        // Only x is adjusted. y stays at the raw touch y, measured from the top-start of the
        // window.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, popupX, popupY);
    }

    /**
     * Returns the first matching position, or -1 when none matches.
     */
    private int indexOfRecordId(int recordId) {
        // Linear scan over mData, run once for each edit or rename result that comes back from the
        // detail page.
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (recordId == mData.get(i).getRecordId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs. The adapter calls onRecordDeleted, onRecordRenamed, onRecordEdited and onItemClicked.
     */
    @NotObfuscationPointCut
    interface OnRecordChangeListener {
        /**
         * 删除历史记录
         *
         * @param record 历史记录对象
         */
        default void onRecordDeleted(WhiteBoardSharingRecord record) {
        }

        /**
         * 重命名历史记录
         *
         * @param index  位置
         * @param record 历史记录对象
         */
        default void onRecordRenamed(int index, WhiteBoardSharingRecord record) {
        }

        /**
         * 编辑历史记录
         *
         * @param index  位置
         * @param record 历史记录对象
         */
        default void onRecordEdited(int index, WhiteBoardSharingRecord record) {
        }

        /**
         * 元素已经点击
         *
         * @param record 历史记录对象
         */
        default void onItemClicked(WhiteBoardSharingRecord record) {
        }

        /**
         * 请求更新
         */
        default void onRequestUpdate() {
        }
    }

    /**
     * 布局文件holder
     *
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item view
         */
        final View itemView;
        /**
         * 缩略图
         */
        final RatioSupportImageView thumbnail;
        /**
         * 标题
         */
        final HwTextView titleView;
        /**
         * 标签容器
         */
        final FlexboxLayout tagContainer;
        /**
         * 时间
         */
        final HwTextView timeView;

        /**
         * 构造器
         *
         * @param itemView item
         */
        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            // This field holds the same view as the inherited itemView.
            this.itemView = itemView;
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // Sets the thumbnail's ratio to two thirds. On 8-inch pads, adjustThumbnailHeight also
            // sets an explicit height.
            thumbnail.setRatio(0.6666666666666666);
            titleView = itemView.findViewById(R.id.title);
            tagContainer = itemView.findViewById(R.id.tag_container);
            timeView = itemView.findViewById(R.id.time);
        }
    }
}
