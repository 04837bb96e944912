/*
 * Shows stored whiteboard-sharing screenshot records in a paged grid with pull-to-refresh,
 * scroll-triggered load-more, an empty-state hint and a total-count summary. Views are wired in
 * onActivityCreated through initView, which builds the grid adapter, wraps it in a load-more
 * adapter, hands both to the inherited paging machinery and starts the first load. Pages of 24
 * records come from a lazily created database DAO through getRecords, and updateView redraws the
 * hint, summary and refresh state after a load. Delete and rename callbacks from the grid adapter
 * touch the database and the inherited records list on a pool thread, then post adapter
 * notifications back to the main thread.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiclass.classroom.wbds.LoadMoreScrollListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.RecyclerViewLayoutHelper;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperator;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDao;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.view.InterceptMultiFingersRelativeLayout;
import com.huawei.hiclass.classroom.wbds.view.WhiteboardItemDecoration;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.ui.adapter.LoadMoreItemAdapter;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenShotRecordFragment extends AbstractPageView<WhiteBoardSharingRecord>
        implements ScreenshotGridAdapter.OnRecordChangeListener, RecordProvider<WhiteBoardSharingRecord> {
    private static final String TAG = "ScreenShotRecordFragment";

    private FragmentActivity activity;

    private View rootView;

    private HwColumnLinearLayout columnLayout;

    private HwTextView emptyText;

    private HwImageView emptyImage;

    private InterceptMultiFingersRelativeLayout interceptLayout;

    private HwTextView summaryText;

    private HwRecyclerView screenshotRecyclerView;

    private ScreenshotGridAdapter screenshotAdapter;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HwSwipeRefreshLayout swipeRefreshLayout = null;

    private WbsRecordDao recordRepository = null;

    private AtomicBoolean pendingInitialLoad = new AtomicBoolean(false);

    /**
     * Only acts when hosted inside WhiteBoardAndScreenShotRecordsFragment, toggling its sub-tab at
     * index 1. Hiding also stores false in preferences, so initView will not show the dot again on
     * the next launch.
     */
    private void updateTabRedDot(boolean visible) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof WhiteBoardAndScreenShotRecordsFragment) {
            ((WhiteBoardAndScreenShotRecordsFragment) fragment).showSubTabRedDot(1, visible);
            if (!visible) {
                SharedPreferencesUtil.setScreenshotRedDotStatus(false);
            }
        }
    }

    @Override
    public void onRecordDeleted(int pos, WhiteBoardSharingRecord data) {
        Logger.debug(TAG, "onRecordDeleted");
        // Database work runs on the pool thread, and every adapter and view update is posted to
        // mainHandler.
        ThreadPoolHelper.getInstance().execute(() -> {
            if (data == null) {
                Logger.warn(TAG, "record is null");
                return;
            }
            Logger.debug(TAG, "onRecordDeleted record={0}", data.getSubject());

            deleteRecord(data);
            // Matches by record id rather than by position, so the entry goes even if pos no
            // longer points at it.
            records.removeIf(item -> item != null && item.getRecordId() == data.getRecordId());

            // Refills the slot the deletion freed: with 24 loaded and one removed, 23 remain, so
            // offset 23 with size 1 fetches the record that has shifted into the loaded window,
            // keeping the list length steady.
            List<WhiteBoardSharingRecord> listData = querySpecificRange(records.size(), 1);
            if (!CollectionUtils.isEmpty(listData)) {
                records.addAll(listData);
            }
            mainHandler.post(() -> {
                if (screenshotAdapter != null && loadMoreAdapter != null) {
                    screenshotAdapter.setRecordData(records);
                    loadMoreAdapter.notifyItemRemoved(pos);
                    // Positions after pos have all shifted down by one, so the rest of the list is
                    // rebound, not only the removed row.
                    loadMoreAdapter.notifyItemRangeChanged(pos, records.size() - pos);
                    showEmptyHintIfNeeded(records.size());
                    updateSummaryText();
                } else {
                    Logger.warn(TAG, "mScreenshotAdapter or mLoadMoreItemAdapter is null");
                }
            });
        });
    }

    /**
     * Removes the row from the database first, then lets the adapter drop whatever it keeps on
     * disk for the record.
     */
    private void deleteRecord(WhiteBoardSharingRecord record) {
        ensureRecordRepository();
        recordRepository.deleteRecord(record.getRecordId());
        screenshotAdapter.deletePersistData(record);
    }

    @Override
    public void onRecordRenamed(int pos, WhiteBoardSharingRecord data) {
        Logger.debug(TAG, "onRecordEdited position={0}", pos);
        ThreadPoolHelper.getInstance().execute(() -> {
            if (data == null) {
                Logger.warn(TAG, "record is null");
                return;
            }
            Logger.debug(TAG, "onRecordEdited record={0}", data.getSubject());
            // The record is saved even when pos turns out to be out of range below; in that case
            // only the in-memory list and the UI stay unchanged.
            saveRecord(data);
            if (pos < 0 || pos >= records.size()) {
                Logger.error(TAG, "position out of mData");
                return;
            }
            // Remove then add at the same index replaces the entry in place, so the list length
            // and the other positions stay the same.
            records.remove(pos);
            records.add(pos, data);
            mainHandler.post(() -> {
                if (screenshotAdapter != null && loadMoreAdapter != null) {
                    screenshotAdapter.setRecordData(records);
                    loadMoreAdapter.notifyItemChanged(pos);
                } else {
                    Logger.warn(TAG, "mScreenshotAdapter or mLoadMoreItemAdapter is null");
                }
            });
        });
    }

    private void saveRecord(WhiteBoardSharingRecord record) {
        ensureRecordRepository();
        recordRepository.updateRecord(record);
    }

    /**
     * Zero records hides the list container and shows the image and text; any other count does the
     * opposite.
     */
    @UiThread
    private void showEmptyHintIfNeeded(int total) {
        Logger.debug(TAG, "showEmptyHintIfNeeded: recordCount {0}", total);
        boolean showEmptyHint = total == 0;
        interceptLayout.setVisibility(showEmptyHint ? View.GONE : View.VISIBLE);
        emptyImage.setVisibility(showEmptyHint ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(showEmptyHint ? View.VISIBLE : View.GONE);
        if (showEmptyHint) {
            CommonUtils.updateNoDataImage(activity, emptyImage);
        }
    }

    /**
     * Width of one column plus spacing and gutter. With 12 columns the extra is 0 + 12; otherwise
     * it is 8 + 8. A 40 px column therefore gives 52 px or 56 px.
     */
    private int getColumnPadding() {
        HwColumnSystem columnSystem = new HwColumnSystem(activity);
        int totalCount = columnSystem.getTotalColumnCount();
        int columnSpacing = totalCount == 12 ? 0 : 8;
        int gutterWidth = totalCount == 12 ? 12 : 8;
        return (int) columnSystem.getSingleColumnWidth() + columnSpacing + gutterWidth;
    }

    /**
     * Safe to call again on a configuration change: this method only ever adds one decoration, so
     * removing index 0 first keeps spacing from stacking.
     */
    private void configureGridLayout() {
        if (screenshotRecyclerView.getItemDecorationCount() > 0) {
            screenshotRecyclerView.removeItemDecorationAt(0);
        }
        int sc = R.dimen.wbdshare_el_rv_wbr_time_margin_left;
        if (!CommonUtils.isTablet()) {
            sc = R.dimen.wbdshare_el_rv_wbr_time_margin_phone;
        }
        int margin = rootView.getContext().getResources().getDimensionPixelSize(sc);
        // Phones get twice the column multiple, so a multiple of 1 gives 2 columns and 2 gives 4.
        // Tablets are fixed at 4 columns, and the decoration and layout manager use the same count
        // so spacing lines up with the cells.
        int columnNum = CommonUtils.getPhoneColumnMultiple(activity) * 2;
        WhiteboardItemDecoration spacingItemDecoration =
            new WhiteboardItemDecoration(CommonUtils.isTablet() ? 4 : columnNum, margin, false);
        screenshotRecyclerView.addItemDecoration(spacingItemDecoration);
        GridLayoutManager recordLayoutManager =
            new GridLayoutManager(activity, CommonUtils.isTablet() ? 4 : columnNum);
        screenshotRecyclerView.setLayoutManager(recordLayoutManager);
        screenshotRecyclerView.setHasFixedSize(true);
    }

    /**
     * Lazily builds the DAO on first use and reuses it afterward. It needs activity to open the
     * database, so it must run after onCreateView has set that field.
     */
    private void ensureRecordRepository() {
        if (recordRepository == null) {
            WbsOperator wbsOperator = new WbsOperatorImpl();
            wbsOperator.initDb(this.activity);
            recordRepository = new WbsRecordDaoImpl(wbsOperator);
        }
    }

    private void initRecyclerAndRefresh() {
        // Normally already set by initView; this lookup is a fallback using a different view id.
        if (screenshotRecyclerView == null) {
            screenshotRecyclerView = rootView.findViewById(R.id.el_rv_wbsr_list);
        }
        screenshotRecyclerView.setNestedScrollingEnabled(false);
        screenshotRecyclerView.setItemAnimator(new HwDefaultItemAnimator());
        // The listener never consumes the event (it always returns false), so scrolling and item
        // clicks still reach the RecyclerView.
        screenshotRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent == null) {
                    Logger.error(TAG, "RecyclerView.onTouch(), event = null.");
                    return false;
                }
                int y = Float.valueOf(motionEvent.getAxisValue(MotionEvent.AXIS_Y)).intValue();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                } else {
                    Logger.debug(TAG, "RecyclerView.onTouch(), other actionType.");
                }
                return false;
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.hw_swipe_refresh);
        swipeRefreshLayout.setRefreshPushText(getString(R.string.recycle_refreshing));
        // A pull triggers refreshDataAndUi. The refresh indicator is ended from updateView through
        // notifyRefreshStatusEnd.
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onRefreshStart() {
                Logger.debug(TAG, "onRefreshStart");
                refreshDataAndUi();
            }

            @Override
            public boolean needToWait() {
                return true;
            }
        });

        addLoadMoreListener();
    }

    /**
     * The order matters: the grid must be configured before the adapter is attached, and
     * pendingInitialLoad must be set before refreshData so that the first updateView leaves the
     * red dot alone.
     */
    private void initView() {
        if (rootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        Logger.debug(TAG, "initView begin");
        emptyText = (HwTextView) rootView.findViewById(R.id.el_empty_layout_text_sub_screenshot);
        emptyImage = (HwImageView) rootView.findViewById(R.id.el_empty_layout_img_sub_screenshot);
        emptyText.setText(R.string.wbdshare_el_no_screenshots);
        // Column padding is applied only on tablets that are not eight-inch pads; phones and
        // eight-inch pads keep the layout's own padding.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(activity)) {
            columnLayout = rootView.findViewById(R.id.columnlayout_wbsr_sub_screenshot);
            columnLayout.setPadding(getColumnPadding(), 0, getColumnPadding(), 0);
        }
        summaryText = (HwTextView) rootView.findViewById(R.id.el_sub_title_shot);
        interceptLayout = (InterceptMultiFingersRelativeLayout) rootView
                .findViewById(R.id.el_list_detail_layout_sub_screenshot);
        screenshotRecyclerView = rootView.findViewById(R.id.el_rv_wbsr_list_sc);
        configureGridLayout();
        screenshotAdapter = new ScreenshotGridAdapter(this.activity, getLastQueryTime(), this);
        // Hands the grid adapter to the inherited paging code, with this fragment as the record
        // provider whose getRecords and getRecordCount feed it.
        init(screenshotAdapter, this);
        // Wraps the grid adapter to add the load-more footer. Its own callback does nothing;
        // paging is driven by the scroll listener added in addLoadMoreListener.
        loadMoreAdapter = new LoadMoreItemAdapter(screenshotAdapter, () -> { });
        screenshotRecyclerView.setAdapter(loadMoreAdapter);
        initRecyclerAndRefresh();
        pendingInitialLoad.set(true);
        refreshData();
        // Restores the sub-tab dot from the stored flag. Only updateTabRedDot(false) clears that
        // flag.
        if (SharedPreferencesUtil.getScreenshotRedDotStatus()) {
            updateTabRedDot(true);
        }
        Logger.debug(TAG, "initView end");
    }

    private void addLoadMoreListener() {
        // When the scroll listener reports the list end, the inherited loadMore fetches the next
        // page.
        screenshotRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });
    }

    @UiThread
    private void updateSummaryText() {
        Logger.debug(TAG, "updateSummaryText");
        if (summaryText != null) {
            // The count comes from the database, not the loaded list, so the summary shows every
            // stored record even when only the first pages are loaded.
            int recordCount = getRecordCount();
            summaryText.setText(ApplicationUtil.getApplication().getResources()
                    .getQuantityString(R.plurals.wbdshare_tv_wbsr_stat, recordCount, recordCount));
        }
    }

    @Override
    public void updateView() {
        // Runs after each load. It syncs the empty hint and summary, closes any running
        // pull-to-refresh and scrolls back to the first item.
        showEmptyHintIfNeeded(records.size());
        updateSummaryText();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
        // getAndSet clears the flag in one step, so only the first update after initView keeps the
        // red dot; later refreshes hide it and persist that.
        if (pendingInitialLoad.getAndSet(false)) {
            Logger.debug(TAG, "no hideTabRedDot");
        } else {
            updateTabRedDot(false);
        }
        RecyclerViewLayoutHelper.scrollToStart(screenshotRecyclerView.getLayoutManager());
    }

    /**
     * Position -1 (nothing visible, such as an empty list) counts as being at the top, as does
     * position 0.
     */
    boolean isListAtTop() {
        if (screenshotRecyclerView == null) {
            Logger.warn(TAG, "mScreenshotRecyclerView is null");
            return false;
        }
        int firstVisibleItemPosition = RecyclerViewLayoutHelper
                .findFirstVisiblePosition(screenshotRecyclerView.getLayoutManager());
        return firstVisibleItemPosition == -1 || firstVisibleItemPosition == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        CommonUtils.setStatusBarAndNavigationBarColor(activity,
                R.color.wbdshare_el_wbds_general_bg, R.color.wbdshare_el_wbds_general_bg);
        // Views are wired here instead of in onCreateView, so rootView and activity are both set
        // by this point.
        initView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column count and margins depend on the current screen, so the grid is rebuilt after
        // rotation or resize.
        configureGridLayout();
        if (emptyImage.getVisibility() == View.VISIBLE) {
            CommonUtils.updateNoDataImage(activity, emptyImage);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Caches the host activity the first time; later calls keep the first value.
        if (activity == null) {
            activity = getActivity();
        }
        // Tablets and phones inflate different layouts, and both must contain the ids that
        // initView looks up.
        if (CommonUtils.isTablet()) {
            rootView = inflater.inflate(R.layout.wbdshare_el_fragment_wbsr_screenshot, container, false);
        } else {
            rootView = inflater.inflate(R.layout.wbdshare_el_fragment_wbsr_screenshot_phone, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "ScreenshotSubFragment onHiddenChanged hidden:{0}", hidden);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        // Forwards the pause to the grid adapter so it can react to the fragment leaving the
        // foreground.
        screenshotAdapter.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public List<WhiteBoardSharingRecord> getRecords() {
        ensureRecordRepository();
        int page = getPage();
        Logger.debug(TAG, "queryScreenshotRecords mPage={0}", page);
        PageInfo.Builder builder = new PageInfo.Builder();
        // Offset-based paging with 24 per page: page 1 reads from offset 0, and page 3 reads from
        // offset 48.
        builder.setPageIndex((page - 1) * 24);
        builder.setPageSize(24);
        // Only pages after the first pass the last query time as a timestamp; the first page
        // queries without one.
        if (page != 1) {
            builder.setTimestamp(getLastQueryTime());
        }
        return recordRepository.queryRange(builder.build());
    }

    /**
     * Unlike getRecords, this takes any offset and size and always passes the last query time.
     * onRecordDeleted uses it to fetch the single record that fills the gap.
     */
    public List<WhiteBoardSharingRecord> querySpecificRange(int queryStartIndex, int needAddedItemCount) {
        ensureRecordRepository();
        Logger.debug(TAG, "querySpecificRangeScreenshotRecords mPage={0}", getPage());
        PageInfo.Builder builder = new PageInfo.Builder();
        builder.setPageIndex(queryStartIndex);
        builder.setPageSize(needAddedItemCount);
        builder.setTimestamp(getLastQueryTime());
        return recordRepository.queryRange(builder.build());
    }

    /**
     * Entry point for pull-to-refresh. Reloads through the inherited refreshData, which leads back
     * to updateView.
     */
    public void refreshDataAndUi() {
        Logger.debug(TAG, "refreshDataAndUi");
        refreshData();
    }

    /**
     * Runs a database count on every call, including each summary update.
     */
    @Override
    public int getRecordCount() {
        ensureRecordRepository();
        int total = recordRepository.count();
        Logger.debug(TAG, "queryScreenshotRecordTotalCount: {0}", total);
        return total;
    }
}
