/*
 * Shows whiteboard sharing records in a staggered grid that can be filtered by tags, with a
 * horizontal tag strip that can expand into a flow layout of toggle buttons. Loading, deleting,
 * editing and refreshing run on ThreadPoolHelper worker tasks that lock on the fragment, update
 * the shared tag list, selection set and inherited record list, then post view updates to the
 * main-thread handler. Tag id -1 is a synthetic "all" entry that always sits first in the tag list
 * and stands in for an empty selection. The selection is saved to preferences in onPause and
 * restored by loadData. While loadData's first load is running, onRequestUpdate does nothing.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.LoadMoreScrollListener;
import com.huawei.hiclass.classroom.wbds.RecyclerViewLayoutHelper;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.domain.TripleIds;
import com.huawei.hiclass.classroom.wbds.helper.WhiteboardRecordDeleteUtil;
import com.huawei.hiclass.classroom.wbds.util.RecordCounter;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardPageInfo;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardTagRefsDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardTagRefsDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.TagUtil;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.adapter.LoadMoreItemAdapter;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;
import com.huawei.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Receives record delete, edit and rename callbacks from the waterfall adapter and tag check
 * callbacks from the tag adapter, and acts as the RecordProvider that serves records for the
 * current selection.
 */
public class WhiteBoardRecordFragment extends AbstractPageView<WhiteBoardSharingRecord>
    implements WhiteBoardRecordWaterfallAdapter.OnRecordChangeListener,
        WhiteBoardRecordTagAdapter.OnTagCheckedListener,
        RecordProvider<WhiteBoardSharingRecord> {
    private static final String TAG = "WhiteBoardRecordFragment";

    /**
     * Number of synthetic entries at the head of tagList (the single -1 "all" item). loadData
     * subtracts it from tagList.size() to get the count of real tags.
     */
    private static final int TAG_TYPE_COUNT = 1;

    /**
     * Event content template for tag checks; onTagChecked formats the tag id into %s, so tag 3
     * gives {"TAGS":tag_3}.
     */
    private static final String VAL_ALL = "{\"TAGS\":tag_%s}";

    private FragmentActivity hostActivity;

    private View rootView;

    private WbsPageDao recordRepository;

    private WhiteBoardTagRefsDao tagRepository;

    private HwTextView summaryText;

    private LinearLayout dataContainer;

    private HwImageView emptyImage;

    private HwTextView emptyText;

    /**
     * Worker tasks post every view change through this handler so that views are only touched on
     * the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HwImageView expandButton;

    private HwImageView collapseButton;

    private ConstraintLayout expandedTagView;

    private FlexboxLayout expandedTagFlowLayout;

    private HwRecyclerView recordRecyclerView;

    private WhiteBoardRecordWaterfallAdapter recordAdapter;

    private HwSwipeRefreshLayout refreshLayout;

    private HwRecyclerView tagRecyclerView;

    private WhiteBoardRecordTagAdapter tagAdapter;

    /**
     * Tag id to toggle button for each button currently checked in the expanded flow layout. It is
     * created on the first renderTagFlow call, and bindTagToggle reads it to uncheck the "all"
     * button or the other buttons when the selection changes.
     */
    private Map<Integer, HwToggleButton> checkedTagButtons;

    /**
     * Selected tag ids, where -1 means "all". The UI thread changes it and worker tasks read it,
     * hence the copy-on-write set. onTagChecked and resetRecords add -1 back whenever it becomes
     * empty.
     */
    private final Set<Integer> selectedTagIds = new CopyOnWriteArraySet<>();

    /**
     * Record count for the current selection, computed by RecordCounter in refreshTags and
     * loadData. getRecordCount returns it and the summary text shows it.
     */
    private int totalRecordCount;

    /**
     * Static so refreshWbsRecord, called on any instance, reaches the fragment registered in
     * onActivityCreated. It is weak so that it does not keep that fragment alive.
     */
    private static WeakReference<WhiteBoardRecordFragment> instanceRef;

    /**
     * After refreshTags or loadData, element 0 is the synthetic all-tag item from createTagItem
     * and the real tags from the tag repository follow it.
     */
    private final List<ThreeIds> tagList = new CopyOnWriteArrayList<>();

    /**
     * Remembers whether the expanded flow layout is open, so updateTagFilterVisibility can restore
     * that mode after a data refresh.
     */
    private final AtomicBoolean tagFilterExpanded = new AtomicBoolean(false);

    /**
     * True from the start of loadData until its worker task has posted the first results.
     * onRequestUpdate checks it to skip a duplicate reload.
     */
    private final AtomicBoolean initialLoading = new AtomicBoolean(false);

    /**
     * Creates the tag repository on first use, then returns one entry per tag. getFirst is the tag
     * id, and the third value is formatted into the checked label in renderTagFlow.
     */
    private List<ThreeIds> fetchTags() {
        ensureTagRepository();
        return tagRepository.queryTagCounts();
    }

    /**
     * Does nothing until onActivityCreated has registered a live instance, or after onDestroy has
     * cleared it. Paging is reset on the registered instance, and the update goes to it too.
     */
    public void refreshWbsRecord() {
        Logger.debug(TAG, "refreshWbsRecord: request refresh data.");
        // Reads the static reference rather than this, because the caller may hold a different
        // instance than the one on screen.
        WhiteBoardRecordFragment fragment =
                (instanceRef == null) ? null : instanceRef.get();
        if (fragment == null) {
            return;
        }
        fragment.resetPaging();
        fragment.onRequestUpdate();
    }

    /**
     * The total across all screenshots; it becomes the count shown on the synthetic "all" tag.
     */
    private int queryTotalCount() {
        ensureRecordRepository();
        int count = recordRepository.countScreenshots();
        Logger.debug(TAG, "queryWhiteBoardRecordTotalCount: {0}", count);
        return count;
    }

    /**
     * Used when a delete or modify leaves the record list empty. It falls back to "all" if nothing
     * is selected, rebuilds tags and the flow layout, then calls the inherited refreshData.
     */
    private void resetRecords() {
        Logger.debug(TAG, "mData is null");
        if (selectedTagIds.isEmpty()) {
            selectedTagIds.add(-1);
        }
        refreshTags();
        mMainHandler.post(this::renderTagFlow);
        refreshData();
    }

    /**
     * Each load-more event from the scroll listener is forwarded to the inherited loadMore.
     */
    private void addScrollListener() {
        recordRecyclerView.addOnScrollListener(
                new LoadMoreScrollListener() {
                    @Override
                    public void onLoadMore() {
                        super.onLoadMore();
                        loadMore();
                    }
                });
    }

    /**
     * Hides the grid container and shows the no-data image and text; hideEmptyContent reverses
     * each of these three changes.
     */
    @UiThread
    private void showEmptyState() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.GONE);
    }

    /**
     * Used when there are fewer than two real tags. Filtering is pointless then, so the count
     * summary replaces the tag strip and both expand controls.
     */
    @UiThread
    private void showSummaryOnly() {
        Logger.debug(TAG, "showSummary");
        updateSummaryText();
        summaryText.setVisibility(View.VISIBLE);
        tagRecyclerView.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        expandedTagView.setVisibility(View.GONE);
    }

    /**
     * Shows the red dot on the parent's sub-tab 0, but only when the parent is a
     * WhiteBoardAndScreenShotRecordsFragment.
     */
    private void selectParentTab() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WhiteBoardAndScreenShotRecordsFragment) {
            WhiteBoardAndScreenShotRecordsFragment parent =
                    (WhiteBoardAndScreenShotRecordsFragment) parentFragment;
            parent.showSubTabRedDot(0, true);
        }
    }

    @UiThread
    private void showTagFilter() {
        Logger.debug(TAG, "showTagFilter");
        summaryText.setVisibility(View.GONE);
        tagRecyclerView.setVisibility(View.VISIBLE);
        expandButton.setVisibility(View.VISIBLE);
        expandedTagView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the expanded flow layout from scratch on each call. It must run on the main thread,
     * which is why worker tasks post it instead of calling it.
     */
    @UiThread
    private void renderTagFlow() {
        expandedTagFlowLayout.removeAllViews();
        TagUtil.assignTagPriorities(tagList);
        tagList.forEach(item -> {
            View view = LayoutInflater.from(hostActivity).inflate(
                    R.layout.wbdshare_expanded_filter_tag_item, expandedTagFlowLayout, false);
            HwToggleButton tagButton = view.findViewById(R.id.filter_tag_item);
            // The unchecked label is the plain resource string. The checked label is the name
            // resource formatted with the item's third value, so the count appears only while the
            // tag is selected.
            TagUtil.getTagById(item.getFirst()).ifPresent(tag -> {
                String rawOn = TagUtil.getStringByResKey(hostActivity, tag.getStringResource());
                String onText = TagUtil.getStringByResKey(hostActivity, tag.getName());
                tagButton.setText(rawOn);
                tagButton.setTextOn(String.format(Locale.ROOT, onText, item.getThird()));
                tagButton.setTextOff(rawOn);
            });
            Integer tagId = item.getFirst();
            if (checkedTagButtons == null) {
                checkedTagButtons = new ConcurrentHashMap<>();
            }
            // setChecked runs before bindTagToggle attaches the listener, and the listener ignores
            // non-pressed changes anyway, so restoring checked state does not alter the selection.
            if (selectedTagIds.contains(tagId)) {
                tagButton.setChecked(true);
                checkedTagButtons.put(tagId, tagButton);
            }
            bindTagToggle(tagButton, tagId);
            expandedTagFlowLayout.addView(view);
        });
    }

    /**
     * The record count is both the plural quantity and the format argument. For example, 1 selects
     * the singular form and fills in 1.
     */
    @UiThread
    private void updateSummaryText() {
        Logger.debug(TAG, "updateSummaryText");
        int recordCount = getRecordCount();
        String summaryString = hostActivity.getResources().getQuantityString(
                R.plurals.wbdshare_tv_wbsr_stat, recordCount, recordCount);
        summaryText.setText(summaryString);
    }

    /**
     * Runs on worker threads (loadData, onRequestUpdate, delete, modify) and from updateView. It
     * rebuilds tagList as all-tag plus real tags, recomputes totalRecordCount, then posts the
     * adapter and visibility update.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshTags() {
        Logger.debug(TAG, "updateTag");
        List<ThreeIds> realTags = fetchTags();
        tagList.clear();
        tagList.add(createTagItem(queryTotalCount()));
        tagList.addAll(realTags);
        totalRecordCount = RecordCounter.countRecords(
                hostActivity, recordRepository, getTagIds(selectedTagIds));
        // Selected ids whose tag no longer exists (for example a tag whose last record was
        // deleted) are dropped, so the strip never shows a checked tag it does not list.
        Set<Integer> validTagIds = tagList.stream()
                .map(ThreeIds::getFirst)
                .collect(Collectors.toSet());
        selectedTagIds.retainAll(validTagIds);
        mMainHandler.post(
                () -> {
                    tagAdapter.setCheckedTagIds(selectedTagIds);
                    tagAdapter.setTagData(tagList);
                    tagAdapter.notifyDataSetChanged();
                    // Passes the number of real tags, which excludes the synthetic all-tag.
                    updateTagFilterVisibility(realTags.size());
                });
    }

    /**
     * Unlike queryRecordsByIds, this takes an explicit offset and size and always applies the last
     * query time. onRecordDeleted uses it to fetch a single record.
     */
    private List<WhiteBoardSharingRecord> queryRecords(
            List<Integer> tagIds, int offset, int pageSize) {
        ensureRecordRepository();
        WhiteBoardPageInfo.Builder rangeQueryBuilder = new WhiteBoardPageInfo.Builder();
        rangeQueryBuilder.setPageIds(tagIds);
        rangeQueryBuilder.setPageIndex(offset);
        rangeQueryBuilder.setPageSize(pageSize);
        rangeQueryBuilder.setTimestamp(getLastQueryTime());
        return recordRepository.queryRange(rangeQueryBuilder.build());
    }

    @UiThread
    private void updateEmptyHint(int recordCount) {
        Logger.debug(TAG, "showEmptyHintIfNeeded: recordCount {0}", recordCount);
        if (recordCount == 0) {
            showEmptyState();
        } else {
            hideEmptyContent();
        }
    }

    /**
     * The argument is the number of real tags at both call sites. With 0 or 1 tags only the
     * summary shows; with 2 or more, the strip or expanded view shows, depending on
     * tagFilterExpanded.
     */
    @UiThread
    private void updateTagFilterVisibility(int recordCount) {
        Logger.debug(TAG, "showTagFilterIfNeeded");
        if (recordCount >= 2) {
            if (tagFilterExpanded.get()) {
                expandTagFilter();
            } else {
                showTagFilter();
            }
        } else {
            showSummaryOnly();
        }
    }

    /**
     * Fetches the inherited current page, which is 1-based, in pages of 24. The offset is (page -
     * 1) * 24, so page 3 starts at 48. Pages after the first also pass the last query time.
     */
    private List<WhiteBoardSharingRecord> queryRecordsByIds(List<Integer> tagIds) {
        ensureRecordRepository();
        int logicalPage = getPage();
        Logger.debug(TAG, "queryRecordsByIds mPage={0}", logicalPage);
        WhiteBoardPageInfo.Builder pageQueryBuilder = new WhiteBoardPageInfo.Builder();
        pageQueryBuilder.setPageIds(tagIds);
        pageQueryBuilder.setPageIndex((logicalPage - 1) * 24);
        pageQueryBuilder.setPageSize(24);
        // The first page is queried without the last query time
        if (logicalPage != 1) {
            pageQueryBuilder.setTimestamp(getLastQueryTime());
        }
        return recordRepository.queryRange(pageQueryBuilder.build());
    }

    /**
     * Collapses back to the horizontal strip and pushes the selection to the tag adapter, since
     * toggles in the expanded view may have changed it.
     */
    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    private void resetTagFilter() {
        tagFilterExpanded.set(false);
        summaryText.setVisibility(View.GONE);
        tagRecyclerView.setVisibility(View.VISIBLE);
        expandButton.setVisibility(View.VISIBLE);
        expandedTagView.setVisibility(View.GONE);
        tagAdapter.setCheckedTagIds(selectedTagIds);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Records the expanded mode first so later refreshes keep it, then re-renders the flow layout
     * so its checks match the current selection.
     */
    @UiThread
    private void expandTagFilter() {
        tagFilterExpanded.set(true);
        summaryText.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        tagRecyclerView.setVisibility(View.GONE);
        expandedTagView.setVisibility(View.VISIBLE);
        renderTagFlow();
    }

    @UiThread
    private void hideEmptyContent() {
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from initView and again on every configuration change. The first item decoration is
     * removed first, so repeated calls do not stack spacing decorations.
     */
    private void setupRecordLayoutManager() {
        if (recordRecyclerView.getItemDecorationCount() > 0) {
            recordRecyclerView.removeItemDecorationAt(0);
        }
        int timeLabelMarginStart =
                rootView.getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                CommonUtils.isTablet()
                                        ? R.dimen.wbdshare_el_rv_wbr_time_margin_left
                                        : R.dimen.wbdshare_el_rv_wbr_time_margin_phone);
        // The span count of 4 passed to the constructor is overridden below. Tablets use 4, and
        // phones use twice the column multiple, so a multiple of 2 gives 4 spans.
        StaggeredGridLayoutManager layoutManager =
                new SafeStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(
                StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        if (CommonUtils.isTablet()) {
            layoutManager.setSpanCount(4);
        } else {
            layoutManager.setSpanCount(CommonUtils.getPhoneColumnMultiple(hostActivity) * 2);
        }
        recordRecyclerView.addItemDecoration(new GridSpacingDecoration(timeLabelMarginStart));
        recordRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Created lazily because worker tasks may need it before any other path has. It depends on
     * hostActivity, which onCreateView sets.
     */
    private void ensureRecordRepository() {
        if (recordRepository == null) {
            RemoteSharingDbOperatorImpl dbOperator = new RemoteSharingDbOperatorImpl();
            dbOperator.init(hostActivity);
            recordRepository = new WhiteBoardSharingRecordDaoImpl(dbOperator);
        }
    }

    private void ensureTagRepository() {
        if (tagRepository == null) {
            tagRepository = new WhiteBoardTagRefsDaoImpl();
        }
    }

    /**
     * Order matters here: hostActivity must already be set and bindViews must run before any
     * listener or adapter touches the view fields.
     */
    private void initView() {
        Logger.debug(TAG, "initView");
        CommonUtils.setStatusBarAndNavigationBarColor(
                hostActivity, R.color.wbdshare_el_wbds_general_bg, R.color.wbdshare_el_wbds_general_bg);
        // Column-spacing side padding applies only to tablets that are not eight-inch pads.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(hostActivity)) {
            int edgePadding = ColumnSystemTool.getColumnSpacing(hostActivity);
            rootView.setPadding(edgePadding, 0, edgePadding, 0);
        }
        bindViews(rootView);
        // Refreshes the no-data image only when the empty state is showing. onConfigurationChanged
        // repeats this check.
        if (emptyImage.getVisibility() == View.VISIBLE) {
            CommonUtils.updateNoDataImage(hostActivity, emptyImage);
        }
        expandButton.setOnClickListener(view -> expandTagFilter());
        collapseButton.setOnClickListener(view -> resetTagFilter());
        tagAdapter = new WhiteBoardRecordTagAdapter(hostActivity, this);
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setLayoutManager(
                new LinearLayoutManager(
                        getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The waterfall adapter is handed to the inherited init, then wrapped by a
        // LoadMoreItemAdapter with an empty callback, and the wrapper is what the grid displays.
        recordAdapter = new WhiteBoardRecordWaterfallAdapter(hostActivity, this, true);
        init(recordAdapter, this);
        loadMoreAdapter = new LoadMoreItemAdapter(recordAdapter, () -> { });
        setupRecordLayoutManager();
        recordRecyclerView.setAdapter(loadMoreAdapter);
        recordRecyclerView.setHasFixedSize(true);
        refreshLayout = rootView.findViewById(R.id.hw_swipe_refresh);
        refreshLayout.setRefreshPushText(getString(R.string.recycle_refreshing));
        // A pull to refresh starts the inherited refreshData.
        refreshLayout.setCallback(
                new com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout.Callback() {
                    @Override
                    public void onRefreshStart() {
                        Logger.debug(TAG, "onRefreshStart");
                        refreshData();
                    }

                    @Override
                    public boolean isEnabled() {
                        // needToWait keeps the refresh indicator running until updateView
                        // calls notifyRefreshStatusEnd.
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

        addScrollListener();
        // A red-dot flag saved in preferences is shown again on the parent tab when the view is
        // created.
        if (SharedPreferencesUtil.getWhiteBoardRedDotStatus()) {
            selectParentTab();
        }
    }

    /**
     * Builds the first screen on a worker thread under the fragment lock. It restores the saved
     * selection (or defaults to "all"), rebuilds tagList and the total, loads page one, and posts
     * every view update at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        Logger.debug(TAG, "loadData");
        initialLoading.set(true);
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            synchronized (WhiteBoardRecordFragment.this) {
                                Optional<Set<Integer>> optional =
                                        SharedPreferencesUtil.getWhiteboardCheckedTagIds(
                                                hostActivity);
                                if (optional.isPresent()) {
                                    selectedTagIds.clear();
                                    selectedTagIds.addAll(optional.get());
                                } else {
                                    selectedTagIds.clear();
                                    selectedTagIds.add(-1);
                                }
                                List<ThreeIds> realTags = fetchTags();
                                tagList.clear();
                                tagList.add(createTagItem(queryTotalCount()));
                                tagList.addAll(realTags);
                                totalRecordCount = RecordCounter.countRecords(
                                        hostActivity,
                                        recordRepository,
                                        getTagIds(selectedTagIds));
                                // The inherited record list is cleared and refilled inside the
                                // lock, so delete and modify tasks never see it half-loaded.
                                records.clear();
                                List<WhiteBoardSharingRecord> queryRecords =
                                        queryRecordsByIds(getTagIds(selectedTagIds));
                                records.addAll(queryRecords);
                                mMainHandler.post(
                                        () -> {
                                            tagAdapter.setCheckedTagIds(selectedTagIds);
                                            tagAdapter.setTagData(tagList);
                                            recordAdapter.setRecordData(records);
                                            tagAdapter.notifyDataSetChanged();
                                            loadMoreAdapter.notifyDataSetChanged();
                                            updateTagFilterVisibility(tagList.size() - TAG_TYPE_COUNT);
                                            updateEmptyHint(records.size());
                                            updateSummaryText();
                                            // Null counts as empty in updateParentTab, so the
                                            // first load always clears the red dot on sub-tab 0.
                                            updateParentTab(null);
                                        });
                                // This is cleared once the UI update is posted, not once it has
                                // run, so onRequestUpdate may start before the posted block
                                // executes.
                                initialLoading.set(false);
                            }
                        });
    }

    /**
     * Refreshes tags, the flow layout, the empty hint and the summary. It then ends the
     * pull-to-refresh indicator that needToWait kept running, and scrolls the grid back to the
     * start.
     */
    @Override
    public void updateView() {
        refreshTags();
        mMainHandler.post(this::renderTagFlow);
        updateEmptyHint(recordAdapter.getItemCount());
        updateSummaryText();
        if (refreshLayout != null) {
            refreshLayout.notifyRefreshStatusEnd();
        }
        updateParentTab(getTagIds(selectedTagIds));
        RecyclerViewLayoutHelper.scrollToStart(recordRecyclerView.getLayoutManager());
    }

    /**
     * NO_POSITION, which occurs for an empty grid, counts as being at the top, as does a first
     * visible item of 0.
     */
    boolean isRecordListAtTop() {
        if (recordRecyclerView == null) {
            Logger.warn(TAG, "mRecordRecyclerViewInFragment is null");
            return false;
        }
        int firstItemIndex =
                RecyclerViewLayoutHelper.findFirstVisiblePosition(recordRecyclerView.getLayoutManager());
        return firstItemIndex == RecyclerView.NO_POSITION || firstItemIndex == 0;
    }

    /**
     * Registers this fragment as the target of refreshWbsRecord before starting the first load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        loadData();
    }

    /**
     * Column counts and spacing depend on screen size, so the layout manager and decoration are
     * rebuilt.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecordLayoutManager();
        if (emptyImage.getVisibility() == View.VISIBLE) {
            CommonUtils.updateNoDataImage(hostActivity, emptyImage);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // hostActivity is captured here because initView and the lazy repositories use it.
        hostActivity = getActivity();
        if (CommonUtils.isTablet()) {
            rootView =
                    inflater.inflate(
                            R.layout.wbsshare_fragment_white_board_record, container,
                            false);
        } else {
            rootView =
                    inflater.inflate(
                            R.layout.wbsshare_fragment_white_board_record_phone, container,
                            false);
        }
        initView();
        return rootView;
    }

    /**
     * Clears the static reference after destruction, so refreshWbsRecord becomes a no-op.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        if (instanceRef != null) {
            instanceRef.clear();
            instanceRef = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug(TAG, "onHiddenChanged: hidden {0}", hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Closes any open item menu and saves the selection, which loadData reads back on the next
     * load.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        recordAdapter.hideMenu();
        SharedPreferencesUtil.setWhiteboardCheckedTagIds(hostActivity, selectedTagIds);
    }

    /**
     * Runs on a worker thread under the lock. It deletes the persisted data, refreshes tags, then
     * removes every record with the same record id from the list.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onRecordDeleted(WhiteBoardSharingRecord record) {
        Logger.debug(TAG, "onRecordDeleted");
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            synchronized (WhiteBoardRecordFragment.this) {
                                if (record == null) {
                                    Logger.warn(TAG, "record is null");
                                    return;
                                }
                                deleteRecord(record);
                                refreshTags();
                                mMainHandler.post(this::renderTagFlow);
                                records.removeIf(
                                        item ->
                                                item != null
                                                        && item.getRecordId()
                                                                == record.getRecordId());
                                // If nothing is left, this falls back to resetRecords instead of
                                // backfilling.
                                if (CollectionUtils.isEmpty(records)) {
                                    resetRecords();
                                    return;
                                }
                                // Fill the gap left by the deleted record with the next one
                                List<WhiteBoardSharingRecord> rangeRecords =
                                        queryRecords(
                                                getTagIds(selectedTagIds), records.size(),
                                                1);
                                if (!CollectionUtils.isEmpty(rangeRecords)) {
                                    Logger.debug(TAG, "rangeRecords not null");
                                    records.addAll(rangeRecords);
                                }
                                mMainHandler.post(
                                        () -> {
                                            if (recordAdapter == null
                                                    || loadMoreAdapter == null) {
                                                Logger.warn(
                                                        TAG,
                                                        "mRecordAdapterInFragment or mLoadMoreItemAdapter is null");
                                                return;
                                            }
                                            recordAdapter.setRecordData(records);
                                            loadMoreAdapter.notifyDataSetChanged();
                                            updateEmptyHint(recordAdapter.getItemCount());
                                            updateSummaryText();
                                        });
                                if (recordAdapter != null) {
                                    recordAdapter.reportWidthChange();
                                }
                            }
                        });
    }

    /**
     * Modification type 2: the edited record moves to the top of the list in onRecordModified.
     */
    @Override
    public void onRecordEdited(int position, WhiteBoardSharingRecord record) {
        onRecordModified(
                position, record, 2);
    }

    /**
     * Modification type 3: the renamed record stays at its position and only that item is
     * notified.
     */
    @Override
    public void onRecordRenamed(int position, WhiteBoardSharingRecord record) {
        onRecordModified(position, record, 3);
    }

    /**
     * Skipped while loadData is running, because that load already fetches tags and page one.
     * Otherwise it refreshes tags and reloads the first page for the current selection.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onRequestUpdate() {
        Logger.debug(TAG, "onRequestUpdate");
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            if (initialLoading.get()) {
                                Logger.debug(TAG,
                                        "onRequestUpdate: loading initial data is in processing, no need update.");
                                return;
                            }
                            synchronized (WhiteBoardRecordFragment.this) {
                                refreshTags();
                                mMainHandler.post(this::renderTagFlow);
                                updateRecords(selectedTagIds);
                            }
                        });
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    /**
     * Selecting -1 replaces the whole selection, and selecting any other tag removes -1. When
     * bindTagToggle calls this, the set has already been updated, so these steps repeat with no
     * further effect.
     */
    @Override
    public void onTagChecked(int tagId, boolean isChecked) {
        Logger.debug(TAG, "onTagChecked: tagId {0}, isChecked {1}", tagId, isChecked);
        Integer allTagId = -1;
        if (isChecked) {
            if (tagId == -1) {
                selectedTagIds.clear();
                selectedTagIds.add(allTagId);
            } else {
                selectedTagIds.remove(allTagId);
                selectedTagIds.add(tagId);
            }
            // The report is sent only for checks, never for unchecks.
            String eventContent = String.format(Locale.ROOT, VAL_ALL, tagId);
            HiView.report(
                    HiView.byContent(
                            992205011,
                            ApplicationUtil.getApplication().getApplicationContext(),
                            eventContent));
        } else {
            selectedTagIds.remove(tagId);
        }
        // Unchecking the last tag falls back to "all". For example, {5} becomes empty after
        // removing 5 and is then set to {-1}.
        if (selectedTagIds.isEmpty()) {
            selectedTagIds.add(allTagId);
        }
        refreshData();
    }

    /**
     * Replaces the record list with the first page for the selected tags, then posts the adapter
     * refresh, the empty hint, the summary, the red-dot check and a scroll to the start.
     */
    @SuppressLint("NotifyDataSetChanged")
    @WorkerThread
    private void updateRecords(Set<Integer> selectIds) {
        Logger.debug(TAG, "updateRecord");
        List<Integer> tagIds = getTagIds(selectIds);
        List<WhiteBoardSharingRecord> queryRecords = queryRecordsByIds(tagIds);
        records.clear();
        records.addAll(queryRecords);
        mMainHandler.post(
                () -> {
                    if (recordAdapter == null || loadMoreAdapter == null) {
                        Logger.warn(
                                TAG,
                                "mRecordAdapterInFragment or mLoadMoreItemAdapter is null");
                        return;
                    }
                    recordAdapter.setRecordData(records);
                    loadMoreAdapter.notifyDataSetChanged();
                    updateEmptyHint(recordAdapter.getItemCount());
                    updateSummaryText();
                    updateParentTab(tagIds);
                    RecyclerViewLayoutHelper.scrollToStart(
                            recordRecyclerView.getLayoutManager());
                });
    }

    /**
     * Looks up the views from the inflated layout. It must run before anything reads these fields.
     */
    private void bindViews(View root) {
        summaryText = root.findViewById(R.id.summary);
        dataContainer = root.findViewById(R.id.ll_show_data);
        emptyImage = root.findViewById(R.id.empty_record_image);
        emptyText = root.findViewById(R.id.empty_record_text);
        ConstraintLayout tagFilterContainer = root.findViewById(R.id.tag_filter_container);
        expandButton = root.findViewById(R.id.expand_btn);
        expandedTagView = root.findViewById(R.id.expanded_tag_view);
        collapseButton = root.findViewById(R.id.collapse_btn);
        tagRecyclerView = root.findViewById(R.id.tag_horizontal_recycler_view);
        expandedTagFlowLayout = root.findViewById(R.id.expanded_tag_flowlayout);
        recordRecyclerView = root.findViewById(R.id.record_recycler_view);
        LinearLayout loadingLayout = root.findViewById(R.id.loading);
    }

    /**
     * The synthetic "all" entry: id -1, a second value of 1, and the given total as its third
     * value, which becomes the count on its checked label.
     */
    private ThreeIds createTagItem(int tagValue) {
        return new ThreeIds(-1, 1, tagValue);
    }

    /**
     * Returns the first values of the tag references for the given tag ids; these are passed as
     * page ids to the record queries. A null or empty set gives an empty list.
     */
    private List<Integer> getTagIds(Set<Integer> selectedTagIds) {
        if (selectedTagIds == null || selectedTagIds.isEmpty()) {
            Logger.warn(TAG, "tagIds is null");
            return new ArrayList<>();
        }
        return tagRepository.queryTagRefsByTagIds(selectedTagIds).stream()
                .map(TripleIds::getFirst)
                .collect(Collectors.toList());
    }

    private void deleteRecord(WhiteBoardSharingRecord record) {
        Logger.info(TAG, "deleteWhiteBoardRecord::");
        WhiteboardRecordDeleteUtil.deletePersistData(getContext(), record);
    }

    @Override
    public int getRecordCount() {
        return totalRecordCount;
    }

    /**
     * Clears the red dot on sub-tab 0, and its saved flag, only when the list is null or empty.
     */
    private void updateParentTab(List<Integer> checkedTagIds) {
        if (CollectionUtils.isEmpty(checkedTagIds)) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WhiteBoardAndScreenShotRecordsFragment) {
                WhiteBoardAndScreenShotRecordsFragment parent =
                        (WhiteBoardAndScreenShotRecordsFragment) parentFragment;
                parent.showSubTabRedDot(0, false);
                SharedPreferencesUtil.setWhiteBoardRedDotStatus(false);
            }
        }
    }

    /**
     * Persists an edited or renamed record before the in-memory list is adjusted.
     */
    private void saveRecord(WhiteBoardSharingRecord record) {
        ensureRecordRepository();
        recordRepository.saveRecord(record);
    }

    /**
     * Runs a fresh query for the current page and selection instead of returning the records
     * already shown.
     */
    @Override
    public List<WhiteBoardSharingRecord> getRecords() {
        return queryRecordsByIds(getTagIds(selectedTagIds));
    }

    /**
     * Handles the expanded flow layout's toggles. Only user presses count: the programmatic toggle
     * calls made here fail isPressed, so they do not re-enter this listener.
     */
    private void bindTagToggle(HwToggleButton toggleButton, Integer tagId) {
        toggleButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    Logger.debug(
                            TAG,
                            "on tag checked {0}, isChecked {1}",
                            tagId,
                            isChecked);
                    if (!buttonView.isPressed()) {
                        Logger.debug(TAG,
                                "onCheckedChange: onCheck will not respond because it's not checked by human.");
                        return;
                    }
                    if (isChecked) {
                        // Checking "all" unchecks every other recorded button and empties the map
                        // and selection. Then -1 alone is added and recorded.
                        if (tagId == -1) {
                            Iterator<Map.Entry<Integer, HwToggleButton>> iterator =
                                    checkedTagButtons.entrySet().iterator();
                            while (iterator.hasNext()) {
                                iterator.next().getValue().toggle();
                                iterator.remove();
                            }
                            selectedTagIds.clear();
                        } else {
                            // Checking a specific tag unchecks the "all" button if it is shown
                            // checked, and drops -1 from the selection.
                            selectedTagIds.remove(-1);
                            ToggleButton previousSelected = checkedTagButtons.get(-1);
                            if (previousSelected != null) {
                                previousSelected.toggle();
                                checkedTagButtons.remove(-1);
                            }
                        }
                        selectedTagIds.add(tagId);
                        checkedTagButtons.put(tagId, toggleButton);
                    } else {
                        checkedTagButtons.remove(tagId);
                        selectedTagIds.remove(tagId);
                    }
                    onTagChecked(tagId, isChecked);
                });
    }

    /**
     * Runs on a worker thread under the lock. It saves the record and refreshes tags. Then it
     * removes the item at the given position and decides whether to put it back, dropping the
     * change if the position is outside the list.
     */
    private void onRecordModified(
            int position, WhiteBoardSharingRecord record, int modificationType) {
        Logger.debug(
                TAG,
                "onRecordModify position={0},modifyType={1}",
                position,
                modificationType);
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            synchronized (WhiteBoardRecordFragment.this) {
                            if (record == null) {
                                Logger.warn(TAG, "record is null");
                                return;
                            }
                            saveRecord(record);
                            refreshTags();
                            mMainHandler.post(this::renderTagFlow);
                            if (position < 0 || position >= records.size()) {
                                Logger.error(TAG, "position out of mData");
                                return;
                            }
                            records.remove(position);
                            String course = record.getCourse();
                            boolean reAddRecord = true;
                            // With specific tags selected, the record's course is read as
                            // comma-separated tag ids. It stays in the list only if it shares one
                            // with the selection: {3} with "1,3" keeps it, {3} with "2" drops it.
                            if (!selectedTagIds.contains(-1)
                                    && !StringUtils.isBlankString(course)) {
                                List<String> tags = Arrays.asList(course.split(","));
                                Set<Integer> tagIds =
                                        tags.stream()
                                                .map(value -> SafeUtil.parseSafeInt(value))
                                                .collect(Collectors.toSet());
                                reAddRecord =
                                        !Collections.disjoint(selectedTagIds, tagIds);
                                Logger.info(TAG, "needReAdd:{0}", reAddRecord);
                            }
                            // A rename (type 3) puts the record back at its old position; any
                            // other type puts it at index 0.
                            if (reAddRecord) {
                                if (modificationType == 3) {
                                    records.add(position, record);
                                } else {
                                    records.add(0, record);
                                }
                            }
                            if (CollectionUtils.isEmpty(records)) {
                                resetRecords();
                                return;
                            }
                            mMainHandler.post(
                                    () -> {
                                        if (recordAdapter == null
                                                || loadMoreAdapter == null) {
                                            Logger.warn(
                                                    TAG,
                                                    "mRecordAdapterInFragment or mLoadMoreItemAdapter is null");
                                            return;
                                        }
                                        recordAdapter.setRecordData(records);
                                        // A rename changes only one item in place, so only that
                                        // position is notified. Other changes move the record, so
                                        // the whole data set is refreshed.
                                        if (modificationType == 3) {
                                            loadMoreAdapter.notifyItemChanged(position);
                                        } else {
                                            loadMoreAdapter.notifyDataSetChanged();
                                        }
                                    });
                            }
                        });
    }

    /**
     * Clicks on grid items trigger no action in this fragment.
     */
    @Override
    public void onItemClicked(WhiteBoardSharingRecord data) {
    }
}
