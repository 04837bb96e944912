/*
 * Shows the call log as a paged list read from the call log database, with pull-to-refresh,
 * load-more on scroll, an empty-state view and row deletion. onCreateView inflates a tablet or
 * phone layout and builds the app bar and refresh widgets. onActivityCreated then wires the
 * empty-state views and the adapter and triggers the first inherited refreshData, so it relies on
 * views found during onCreateView. The fragment passes itself to init as the record provider,
 * answering getRecords and getRecordCount from the database, and updateView redraws the list
 * state. deleteCallLogs drops rows by contact id, refills the list from the database and posts the
 * redraw to the main thread.
 */
package com.huawei.hiclass.classroom.calllog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.ExtendAppBarUtils;
import com.huawei.hiclass.classroom.common.utils.OverlayPermissionUtils;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.tool.OverScrollUtil;
import com.huawei.hiclass.classroom.ui.view.MyHwOverScrollLayout;
import com.huawei.hiclass.classroom.wbds.LoadMoreScrollListener;
import com.huawei.hiclass.classroom.wbds.RecyclerViewLayoutHelper;
import com.huawei.hiclass.classroom.wbds.mgmt.AbstractPageView;
import com.huawei.hiclass.classroom.wbds.mgmt.RecordProvider;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.adapter.LoadMoreItemAdapter;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.util.List;

/**
 * Call log fragment UI interaction control.
 */
public class CallLogFragment extends AbstractPageView<PhoneBookRecord>
        implements CallLogListAdapter.CallLogChangeListener, RecordProvider<PhoneBookRecord> {
    /**
     * Created in initAdapter, so it is null until onActivityCreated runs; the reset and swipe
     * helpers check for null before using it.
     */
    private CallLogListAdapter callLogAdapter;

    private View rootView;

    /**
     * Built in initAppBar, which must run before initRefreshView and showEmptyState because both
     * read it.
     */
    private HwExpandedAppbarController appBarController;

    private View listContainer;

    private HwImageView noDataImage;

    private HwTextView noDataText;

    private View contentView;

    private HwColumnLinearLayout columnLayout;

    /**
     * Cached from getActivity in onCreateView only when still null, and used for resources, colors
     * and adapter construction.
     */
    private FragmentActivity activity;

    /**
     * Bound to the main looper so the UI refresh posted by deleteCallLogs runs on the main thread
     * after the adapter data has been replaced.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HwSwipeRefreshLayout swipeRefreshLayout;

    private HwRecyclerView recyclerView;

    private MyHwOverScrollLayout overScrollLayout;

    /**
     * True only between onResume and onPause; setUserVisibleHint checks it so the list is scrolled
     * only once the fragment has resumed.
     */
    private boolean resumed = false;

    /**
     * Calls the base listener first, then the inherited loadMore to fetch the next page when
     * scrolling reaches the end.
     */
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            loadMore();
        }
    };

    /**
     * The no-data image is refreshed only while it is shown; this relies on initEmptyView having
     * already set noDataImage.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (noDataImage.getVisibility() == View.VISIBLE) {
            CommonUtils.updateNoDataImage(activity, noDataImage);
        }
    }

    /**
     * Closes the overlay permission dialog and the adapter's delete dialog so neither outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        Logger.debug("CallLogFragment", "onDestroy");
        super.onDestroy();
        OverlayPermissionUtils.getInstance().dismissPermissionDialog();
        resetDeleteCallLogDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("CallLogFragment", "onDetach");
    }

    /**
     * initEmptyView runs before initAdapter because initAdapter ends with refreshData, and the
     * empty-state views must exist for showEmptyState; both use rootView from onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug("CallLogFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        CommonUtils.setStatusBarAndNavigationBarColor(
                activity, R.color.white_light, R.color.white_light);
        initEmptyView();
        initAdapter();
    }

    /**
     * Picks the layout by device type; initAppBar also calls initRefreshView, so the recycler view
     * and refresh widgets are looked up here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonUtils.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_call_log_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_call_log_phone, container, false);
        }
        if (activity == null) {
            activity = getActivity();
        }
        initAppBar(inflater);
        return rootView;
    }

    /**
     * When the page becomes invisible after the fragment has resumed, the list is sent back to its
     * top.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && resumed) {
            recyclerView.scrollToTop();
        }
    }

    /**
     * Empty shows the image and text and hides the list, then sets a white app bar and white
     * system bars; non-empty on a phone also whitens the content view; non-empty on a tablet
     * changes no colors.
     */
    private void showEmptyState(boolean isEmpty) {
        Logger.debug("CallLogFragment", "showCallLogView, isEmpty = {0}, refresh view.", isEmpty);
        noDataImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        noDataText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            appBarController.getAppbar().setBackground(
                    new ColorDrawable(activity.getResources().getColor(R.color.white_light, null)));
            CommonUtils.setStatusBarAndNavigationBarColor(
                    activity, R.color.white_light, R.color.white_light);
        } else if (!CommonUtils.isTablet()) {
            appBarController.getAppbar().setBackground(
                    new ColorDrawable(activity.getResources().getColor(R.color.white_light, null)));
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.white_light, null));
            CommonUtils.setStatusBarAndNavigationBarColor(
                    activity, R.color.white_light, R.color.white_light);
        }
    }

    /**
     * Inflates the controller's title bar layout (argument 2) and inserts it at index 0 of
     * container_app when that view is a ViewGroup, then sets the content layout by device type.
     * Tapping the app bar reloads the data. initRefreshView is called last because it passes
     * appBarController to OverScrollUtil.
     */
    private void initAppBar(LayoutInflater inflater) {
        appBarController = new HwExpandedAppbarController(activity);
        View titleBar = inflater.inflate(appBarController.getLayoutRes(2), null);
        View normalViewRoot = rootView.findViewById(R.id.container_app);
        ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (normalViewRoot instanceof ViewGroup) {
            ((ViewGroup) normalViewRoot).addView(titleBar, 0, params);
        }
        if (CommonUtils.isTablet()) {
            ExtendAppBarUtils.setContentView(appBarController, R.layout.call_log_app_bar_tablet, normalViewRoot);
        } else {
            ExtendAppBarUtils.setContentView(appBarController, R.layout.call_log_app_bar_phone, normalViewRoot);
        }
        appBarController.setTitle(getString(R.string.call_log_title));
        appBarController.setSubTitle(null);
        appBarController.setExpanded(true, false);
        // 设置appbar背景颜色
        appBarController.getAppbar().setBackground(new ColorDrawable(activity.getResources().getColor(R.color.white_light, null)));
        appBarController.getAppbar().setOnClickListener(view -> {
            Logger.debug("CallLogFragment", "click title");
            refreshData();
        });
        initRefreshView();
    }

    /**
     * Adds a one-shot global layout listener: on the next layout pass, if the first row is visible
     * and the call log red dot flag is set, the data is reloaded; the listener then removes itself
     * so it fires once per call.
     */
    private void observeFirstLayout() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstItemVisible() && SharedPreferencesUtil.getCallLogRedDotStatus()) {
                    refreshData();
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Wraps the call log adapter in a LoadMoreItemAdapter with an empty callback and sets the
     * wrapper on the recycler view, so change notifications must go to loadMoreAdapter. Ends by
     * loading the first page.
     */
    private void initAdapter() {
        callLogAdapter = new CallLogListAdapter(activity, this);
        init(callLogAdapter, this);
        callLogAdapter.setHasStableIds(true);
        // overScrollLayout is found in initRefreshView during onCreateView, so it is normally set
        // by now.
        if (overScrollLayout != null) {
            callLogAdapter.setOverScrollLayout(overScrollLayout);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        this.loadMoreAdapter = new LoadMoreItemAdapter(callLogAdapter, () -> {});
        recyclerView.setAdapter(this.loadMoreAdapter);
        recyclerView.setFocusable(false);
        recyclerView.addOnScrollListener(scrollListener);
        refreshData();
    }

    /**
     * The refresh callback always reports enabled and needToWait as true; onRefreshStart reloads
     * the data, and updateView ends the indicator with notifyRefreshStatusEnd.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRefreshView() {
        overScrollLayout = rootView.findViewById(R.id.overScrollLayout);
        recyclerView = rootView.findViewById(R.id.call_recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setNestedScrollingEnabled(false);
        overScrollLayout.setLinkageWithSwipeRefreshLayoutEnable(true);
        swipeRefreshLayout.setRefreshPushText(getString(R.string.pull_up_to_load_text));
        swipeRefreshLayout.setCallback(new com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout.Callback() {
            @Override
            public void onRefreshStart() {
                Logger.debug("CallLogFragment", "onRefreshStart");
                refreshData();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public void onScrollUp() {
            }
        });

        OverScrollUtil.applyOverScroll(overScrollLayout, recyclerView, appBarController);
    }

    /**
     * With no records the no-data image is refreshed and visibility is left as in the layout;
     * otherwise image and text are hidden. Column spacing is applied as side padding only on
     * tablets that are not eight-inch pads.
     */
    private void initEmptyView() {
        listContainer = rootView.findViewById(R.id.container_list);
        noDataImage = rootView.findViewById(R.id.no_data_image);
        noDataText = rootView.findViewById(R.id.no_data_text);
        if (CollectionUtils.isEmpty(records)) {
            CommonUtils.updateNoDataImage(activity, noDataImage);
        } else {
            noDataImage.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }
        contentView = rootView.findViewById(R.id.layout_content);
        // columnLayout stays null on phones and eight-inch pads.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(activity)) {
            columnLayout = rootView.findViewById(R.id.column_layout);
            int columnSpacing = ColumnSystemTool.getColumnSpacing(activity);
            columnLayout.setPadding(columnSpacing, 0, columnSpacing, 0);
        }
    }

    private void resetDeleteCallLogDialog() {
        if (callLogAdapter != null) {
            Logger.debug("CallLogFragment", "Reset delete call log dialog.");
            callLogAdapter.resetDeleteCallLogDialog();
        }
    }

    private void resetPopupWindow() {
        if (callLogAdapter != null) {
            Logger.debug("CallLogFragment", "Reset Popup Window.");
            callLogAdapter.resetPopupWindow();
        }
    }

    @Override
    public int getRecordCount() {
        // The total comes straight from the database, not from the loaded records.
        return DbManagerOfCallLog.getInstance().getCallLogCount();
    }

    @Override
    public List<PhoneBookRecord> getRecords() {
        Logger.debug("CallLogFragment", "queryRecords");
        // Page 1 uses 0L as the time bound, later pages pass the last query time; for example page
        // 1 calls pageQuery(1, 0L) and page 3 calls pageQuery(3, getLastQueryTime()).
        int page = getPage();
        return DbManagerOfCallLog.getInstance().pageQuery(page, page == 1 ? 0L : getLastQueryTime());
    }

    /**
     * Redraws the empty state, stops the refresh indicator, hides the parent's call log red dot
     * and scrolls the list to its start.
     */
    @Override
    public void updateView() {
        showEmptyState(CollectionUtils.isEmpty(records));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
        refreshParentHome();
        RecyclerViewLayoutHelper.scrollToStart(recyclerView.getLayoutManager());
    }

    /**
     * is the first item in call-log list visible.
     *
     * @return true if the first item is visible.
     */
    public boolean isFirstItemVisible() {
        int child = getFirstVisiblePosition();
        Logger.debug("CallLogFragment", "firstVisiblePos={0}", child);
        // NO_POSITION (-1) and 0 both count as visible; an empty record list yields 0 and so
        // counts as visible, while the -2 returned for a missing recycler view yields false.
        return child == RecyclerView.NO_POSITION || child == 0;
    }

    /**
     * Reloads the call log list from the database.
     */
    public void refreshCallLogList() {
        refreshData();
    }

    /**
     * Notify data changed.
     */
    public void notifyDataChanged() {
        // Notifies the wrapping adapter that the recycler view actually holds.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hide the call log red dot of the parent home fragment
     */
    private void refreshParentHome() {
        Fragment parentFragment = getParentFragment();
        // Only a HomeFragment parent has its red dot hidden; any other parent is ignored.
        if (parentFragment instanceof HomeFragment) {
            ((HomeFragment) parentFragment).hideCallLogRedDot();
        }
    }

    /**
     * close opened SwipeItemViews.
     */
    public void closeSwipeItems() {
        // Does nothing unless a swipe row is open; otherwise closes all rows, then clears the
        // adapter's swipe list.
        if (callLogAdapter != null && callLogAdapter.isSwipeItemOpened()) {
            Logger.debug("CallLogFragment", "Reset all swipe views.");
            callLogAdapter.closeAllItems();
            callLogAdapter.resetSwipeList();
        }
    }

    @Override
    public void onPause() {
        Logger.debug("CallLogFragment", "onPause");
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        Logger.debug("CallLogFragment", "onResume");
        super.onResume();
        resumed = true;
        closeSwipeItems();
        resetPopupWindow();
        // Reports a usage event with app info on every resume.
        HiView.report(new HiEvent(992200012)
                .putAppInfo(BaseApplication.getAppContext()));
    }

    @Override
    public void onStop() {
        Logger.debug("CallLogFragment", "onStop");
        super.onStop();
        // Status and navigation bar colors are reset only on phones.
        if (!CommonUtils.isTablet()) {
            CommonUtils.setStatusBarAndNavigationBarColor(activity, R.color.white_light, R.color.white_light);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("CallLogFragment", "CallLogFragment onHiddenChanged hidden:{0}", hidden);
        // Open swipe rows are closed each time the fragment is shown again.
        if (!hidden) {
            closeSwipeItems();
        }
    }

    /**
     * remove deleted call logs from the list and load records to fill it up.
     * @param callLogList delete call log list param
     */
    public void deleteCallLogs(List<PhoneBookRecord> callLogList) {
        // Returns early when there is nothing to delete, no loaded records or no adapter.
        if (CollectionUtils.isEmpty(callLogList) || CollectionUtils.isEmpty(records) || callLogAdapter == null) {
            Logger.info("CallLogFragment", "deleteCallLogList or mData or mCallLogListAdapter is null");
            return;
        }
        Logger.info("CallLogFragment", "deleteCallLogList.size={0}", callLogList.size());
        // Matches by contact id, so every loaded row sharing a deleted record's contact id is
        // removed; null entries on either side are skipped.
        for (PhoneBookRecord record : callLogList) {
            records.removeIf(data ->
                    data != null && record != null && data.getContactId() == record.getContactId());
        }
        // Refills as many rows as were requested for deletion, starting at the new list size; for
        // example, deleting 2 of 20 rows leaves 18 and calls loadRecords(18, 2) bounded by the
        // last query time.
        List<PhoneBookRecord> newList = loadRecords(records.size(), callLogList.size());
        // 当新List不为空时，将新查询出来的数据追加到mData中
        if (!CollectionUtils.isEmpty(newList)) {
            records.addAll(newList);
        }
        // The adapter gets the new data right away, while the view updates are posted to the main
        // handler.
        callLogAdapter.setRecordData(records);
        handler.post(() -> {
            showEmptyState(CollectionUtils.isEmpty(records));
            notifyDataChanged();
            // Registered after the change notification so the listener sees the layout produced by
            // the new data.
            observeFirstLayout();
        });
    }

    @Override
    public int getFirstVisiblePosition() {
        if (recyclerView == null) {
            Logger.warn("CallLogFragment", "mRecyclerView is null");
            // -2 differs from NO_POSITION (-1), so isFirstItemVisible returns false while the
            // recycler view is missing.
            return -2;
        }
        if (CollectionUtils.isEmpty(records)) {
            Logger.debug("CallLogFragment", "mData is empty");
            return 0;
        }
        return RecyclerViewLayoutHelper.findFirstVisiblePosition(recyclerView.getLayoutManager());
    }

    /**
     * Reads up to count records starting at offset start, bounded by the last query time so the
     * refill stays within the rows already paged in.
     */
    public List<PhoneBookRecord> loadRecords(int start, int count) {
        return DbManagerOfCallLog.getInstance().queryRangeBeforeTime(start, count, getLastQueryTime());
    }
}
