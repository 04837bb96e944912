/*
 * Shows shared whiteboard records as a staggered grid, filtered by tags that appear either as a
 * horizontal row or as an expanded flex layout of toggle chips. Each resume runs loadData on a
 * pool thread. It restores the checked tag ids from shared preferences, defaulting to -1, the
 * all-records entry, and builds the tag/count list with that entry first. It then counts the
 * matching records, loads page one and posts the adapter updates to the main thread. Tag changes
 * go through onTagChecked, which rebuilds the tags and re-queries the records, while scrolling to
 * the bottom appends 24-record pages under the mRecords lock.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import org.aspectj.lang.JoinPoint;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.classroom.wbds.LoadMoreScrollListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.domain.TripleIds;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardPageInfo;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardTagRefsDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardTagRefsDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.TagUtil;
import com.huawei.hiclass.classroom.wbds.util.RecordCounter;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the tag adapter's check listener and the waterfall adapter's record listener, so
 * both adapters call back into this screen.
 */
@NotObfuscationPointCut
public class WhiteBoardHistoryActivity extends BaseActivity
        implements WhiteBoardRecordTagAdapter.OnTagCheckedListener,
        WhiteBoardRecordWaterfallAdapter.OnRecordChangeListener {
    private static final String TAG = "WhiteBoardHistoryActivity";
    /**
     * Request code for the detail screen; onActivityResult acts only on a result that carries this
     * code and RESULT_OK.
     */
    private static final int REQUEST_CODE_DETAIL_ACTIVITY = 0;
    /**
     * Column count used on tablets.
     */
    private static final int WBSR_SPAN_COUNT = 5;
    /**
     * Base column count on phones, multiplied by CommonUtils.getPhoneColumnMultiple in
     * initLayoutManager.
     */
    private static final int WBSR_SPAN_COUNT_PHONE = 2;

    /**
     * Used by pool-thread work to post view and adapter updates back to the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids of the checked tags, where -1 is the all-records entry; onTagChecked refills it with -1
     * whenever it becomes empty. It is a concurrent set because pool threads and the UI thread
     * both read and write it.
     */
    private final Set<Integer> mCheckedTagIds = new CopyOnWriteArraySet<>();
    /**
     * Tag tuples in display order: the first value is the tag id and the third is its record
     * count, and the all-records entry from buildTagAll is always at index 0.
     */
    private final List<ThreeIds> mTagAndQuantityTuples = new CopyOnWriteArrayList<>();
    /**
     * Records currently shown; it also serves as the lock that serializes a first-page reload
     * against a load-more append.
     */
    private final List<WhiteBoardSharingRecord> mRecords = new CopyOnWriteArrayList<>();
    /**
     * Remembers whether the expanded chip view is open, so showTagFilterIfNeeded restores the same
     * state after a reload.
     */
    private final AtomicBoolean mIsTagFilterExpanded = new AtomicBoolean(false);
    /**
     * Fixed once at construction; queries for pages after the first send this timestamp, while
     * page one sends none.
     */
    private final long mLastQueryTime = System.currentTimeMillis();
    /**
     * Registered with ActivityTracker in onCreate and unregistered in onDestroy.
     */
    private WeakReference<Activity> mWbsrHistoryActivity;

    /**
     * 1-based page number; page N is requested at offset (N - 1) * 24.
     */
    private int mPage = 1;
    private WhiteBoardRecordWaterfallAdapter mRecordAdapter;
    private HwRecyclerView mRecordRecyclerView;
    private WbsPageDao mRecordDao;
    private WhiteBoardRecordTagAdapter mTagAdapter;
    private WhiteBoardTagRefsDao mWhiteBoardTagRefsDao;

    // init view -- START
    private HwTextView mSummary;
    private HwImageView mEmptyRecordImage;
    private HwTextView mEmptyRecordText;
    private HwImageView mExpandButton;
    private ConstraintLayout mExpandedTagView;
    private HwRecyclerView mTagHorizontalRecyclerView;
    private FlexboxLayout mExpandedTagFlexLayout;
    private HwImageView mIvClose;
    private HwImageView mCollapseButton;
    /**
     * Set to this in onCreate and used wherever a context or activity is passed.
     */
    private WhiteBoardHistoryActivity mActivity;
    // init view -- END

    private Map<Integer, HwToggleButton> mCheckedTagMap;
    /**
     * Record last opened in the detail screen; it is opened in the whiteboard when that screen
     * returns RESULT_OK.
     */
    private WhiteBoardSharingRecord mClickedWhiteBoardRecord;
    /**
     * Number of records that match the checked tags; load-more stops once mRecords reaches this
     * size.
     */
    private int mSelectedTagAllRecordTotalCount;
    /**
     * Read from the launch intent; when false, finishing also sends the task to the back.
     */
    private boolean mIsTopActivity;

    /**
     * Reports an event with a fixed id and the tag id formatted into its content, e.g. tagId 3
     * gives {"TAGS":tag_3}.
     */
    private void bigDataDotting(int tagId) {
        String tag = String.format(Locale.ROOT, "{\"TAGS\":tag_%s}", tagId);
        HiView.report(HiView.byContent(992205011, ApplicationUtil.getApplication().getApplicationContext(), tag));
    }

    /**
     * Builds the all-records tuple, with id -1 and the total record count as its third value.
     */
    private ThreeIds buildTagAll(int count) {
        return new ThreeIds(-1, 1, count);
    }

    /**
     * Re-enables the rich whiteboard state and ends the reversal background. It then posts
     * close_difficult with historyBundle = 1, so subscribers can tell that the close came from
     * history, and finishes.
     */
    private void closeHistory() {
        WhiteboardManager.getInstance().setRichState(RichWhiteBoardState.ENABLE);
        if (WhiteboardManager.getInstance() != null) {
            WhiteboardManager.getInstance().finishReversalRwbBg();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("historyBundle", 1);
        EventBus.getDefault().post(new KeyValue("close_difficult", bundle));
        finishActivity();
    }

    /**
     * Returns to the horizontal row; the checked ids are pushed again and the row is fully
     * refreshed, because chips may have changed while the view was expanded.
     */
    @UiThread
    @SuppressLint("NotifyDataSetChanged")
    private void collapseTagFilter() {
        mIsTagFilterExpanded.set(false);
        mSummary.setVisibility(View.GONE);
        mTagHorizontalRecyclerView.setVisibility(View.VISIBLE);
        mExpandButton.setVisibility(View.VISIBLE);
        mExpandedTagView.setVisibility(View.GONE);
        mTagAdapter.setCheckedTagIds(mCheckedTagIds);
        mTagAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the row and rebuilds every chip from the current tuples, so the expanded view always
     * reflects the latest counts and checks.
     */
    @UiThread
    private void expandTagFilter() {
        mIsTagFilterExpanded.set(true);
        mSummary.setVisibility(View.GONE);
        mExpandButton.setVisibility(View.GONE);
        mTagHorizontalRecyclerView.setVisibility(View.GONE);
        mExpandedTagView.setVisibility(View.VISIBLE);
        updateExpandedTagFilter();
    }

    /**
     * Needs the layout set in onCreate; initView calls it before any listener or adapter is
     * attached.
     */
    private void findAndAssignAllViews() {
        mSummary = findViewById(R.id.summary);
        mEmptyRecordImage = findViewById(R.id.empty_record_image);
        mEmptyRecordText = findViewById(R.id.empty_record_text);
        mExpandButton = findViewById(R.id.expand_btn);
        mExpandedTagView = findViewById(R.id.expanded_tag_view);
        mCollapseButton = findViewById(R.id.collapse_btn);
        mTagHorizontalRecyclerView = findViewById(R.id.tag_horizontal_recycler_view);
        mExpandedTagFlexLayout = findViewById(R.id.expanded_tag_flowlayout);
        mRecordRecyclerView = findViewById(R.id.record_recycler_view);
        mIvClose = findViewById(R.id.iv_close);
    }

    /**
     * When the screen was not launched as the top activity, moveTaskToBack(true) sends the whole
     * task to the background before finish.
     */
    private void finishActivity() {
        Logger.debug(TAG, "enter finishActivity， !mIsTopActivity={0}", !mIsTopActivity);
        if (!mIsTopActivity) {
            moveTaskToBack(true);
        }
        finish();
    }

    /**
     * Maps tag ids to whiteboard record ids by taking the first value of each tag reference; a
     * null or empty set gives an empty list without a query.
     */
    private List<Integer> getTagRelatedWbsIds(Set<Integer> tagIds) {
        if (tagIds == null || tagIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<Integer> wbsIds =
                mWhiteBoardTagRefsDao.queryTagRefsByTagIds(tagIds).stream().map(TripleIds::getFirst).collect(Collectors.toList());
        return wbsIds;
    }

    @UiThread
    private void hideEmptyRecordHint() {
        mEmptyRecordImage.setVisibility(View.GONE);
        mEmptyRecordText.setVisibility(View.GONE);
    }

    /**
     * Can run again on configuration changes. Removing the existing decoration first keeps the
     * spacing from stacking on each call.
     */
    private void initLayoutManager() {
        if (mRecordRecyclerView.getItemDecorationCount() > 0) {
            mRecordRecyclerView.removeItemDecorationAt(0);
        }
        int margin =
                getResources().getDimensionPixelSize(
                        CommonUtils.isTablet()
                                ? R.dimen.wbdshare_el_rv_wbr_time_margin_left
                                : R.dimen.wbdshare_el_rv_wbr_time_margin_phone);
        // The orientation argument 1 is StaggeredGridLayoutManager.VERTICAL; the span count given
        // here is overwritten just below.
        StaggeredGridLayoutManager manager = new SafeStaggeredGridLayoutManager(WBSR_SPAN_COUNT, 1);
        // No gap handling, so items are not moved around to fill gaps after scrolling.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        if (CommonUtils.isTablet()) {
            manager.setSpanCount(WBSR_SPAN_COUNT);
        } else {
            // Phones get two columns times the multiple, e.g. a multiple of 2 gives 4 columns.
            manager.setSpanCount(WBSR_SPAN_COUNT_PHONE * CommonUtils.getPhoneColumnMultiple(mActivity));
        }
        mRecordRecyclerView.addItemDecoration(new GridSpacingDecoration(margin));
        mRecordRecyclerView.setLayoutManager(manager);
    }

    /**
     * Lazily builds the record DAO; the remote operator must be initialised with the activity
     * before it is wrapped.
     */
    private void initRecordDaoIfNeeded() {
        if (mRecordDao == null) {
            RecordDao remoteDbOperator = new RemoteSharingDbOperatorImpl();
            remoteDbOperator.init(mActivity);
            mRecordDao = new WhiteBoardSharingRecordDaoImpl(remoteDbOperator);
        }
    }

    private void initTagDaoIfNeeded() {
        if (mWhiteBoardTagRefsDao == null) {
            mWhiteBoardTagRefsDao = new WhiteBoardTagRefsDaoImpl();
        }
    }

    /**
     * Views must be found before any listener is set, and initLayoutManager needs
     * mRecordRecyclerView and mActivity, which onCreate sets beforehand.
     */
    private void initView() {
        Logger.debug(TAG, "initView begin");
        CommonUtils.setStatusBarAndNavigationBarColor(this.mActivity, R.color.wbdshare_el_wbds_general_bg, R.color.wbdshare_el_wbds_general_bg);
        findAndAssignAllViews();
        mIvClose.setOnClickListener(view -> closeHistory());
        mExpandButton.setOnClickListener(v -> expandTagFilter());
        mCollapseButton.setOnClickListener(v -> collapseTagFilter());
        mTagAdapter = new WhiteBoardRecordTagAdapter(this.mActivity, this);

        mTagHorizontalRecyclerView.setAdapter(mTagAdapter);
        mTagHorizontalRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecordAdapter = new WhiteBoardRecordWaterfallAdapter(this, this, false);
        initLayoutManager();
        mRecordRecyclerView.setAdapter(mRecordAdapter);
        mRecordRecyclerView.setHasFixedSize(true);
        setRecyclerViewScrollListener();
    }

    /**
     * Runs all database work on a pool thread and only then posts the adapter and view updates.
     * The total count is taken before the first page, so load-more knows when to stop.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        Logger.debug(TAG, "loadData");
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            // When nothing is saved, the selection falls back to the all-records
                            // entry alone.
                            Optional<Set<Integer>> optional = SharedPreferencesUtil.getWhiteboardCheckedTagIds(mActivity);
                            if (optional.isPresent()) {
                                mCheckedTagIds.clear();
                                mCheckedTagIds.addAll(optional.get());
                            } else {
                                mCheckedTagIds.clear();
                                mCheckedTagIds.add(-1);
                            }
                            List<ThreeIds> tagInfoList = queryAllTagInfo();
                            mTagAndQuantityTuples.clear();
                            // Adding the all-records entry first keeps it at index 0, ahead of the
                            // per-tag tuples.
                            mTagAndQuantityTuples.add(buildTagAll(queryRecordTotalCount()));
                            mTagAndQuantityTuples.addAll(tagInfoList);
                            mSelectedTagAllRecordTotalCount =
                                    RecordCounter.countRecords(
                                            mActivity, mRecordDao, getTagRelatedWbsIds(mCheckedTagIds));
                            // 根据选中tag更新大卡片
                            reloadFirstPage(getTagRelatedWbsIds(mCheckedTagIds));
                            // Views and adapters are touched only in this posted block, never on
                            // the pool thread.
                            mUiHandler.post(
                                    () -> {
                                        mTagAdapter.setCheckedTagIds(mCheckedTagIds);
                                        mTagAdapter.setTagData(mTagAndQuantityTuples);
                                        mRecordAdapter.setRecordData(mRecords);
                                        mTagAdapter.notifyDataSetChanged();
                                        mRecordAdapter.notifyDataSetChanged();
                                        // Subtracting one leaves only the real tags, without the
                                        // all-records entry.
                                        showTagFilterIfNeeded(mTagAndQuantityTuples.size() - 1);
                                        showEmptyHintIfNeeded(mRecords.size());
                                        updateSummaryText(mRecordAdapter.getItemCount());
                                    });
                        });
    }

    /**
     * Remembers the record and opens the detail screen for it, marking the launch with historyTag
     * 1; the outcome comes back through onActivityResult.
     */
    @RepeatClickEvent
    @Override
    public void onItemClicked(WhiteBoardSharingRecord record) {
        Logger.debug(TAG, "onItemClicked");
        mClickedWhiteBoardRecord = record;
        Intent intent = new Intent(this, WbsrDetailActivity.class);
        intent.putExtra("recordId", record.getRecordId());
        intent.putExtra("historyTag", 1);
        startActivityForResult(intent, REQUEST_CODE_DETAIL_ACTIVITY);
    }

    /**
     * Returns one tuple per tag with its record count, creating the tag DAO on first use.
     */
    private List<ThreeIds> queryAllTagInfo() {
        initTagDaoIfNeeded();
        return mWhiteBoardTagRefsDao.queryTagCounts();
    }

    /**
     * Counts every stored screenshot; this becomes the count on the all-records entry.
     */
    private int queryRecordTotalCount() {
        initRecordDaoIfNeeded();
        int count = mRecordDao.countScreenshots();
        Logger.debug(TAG, "queryRecordTotalCount: {0}", count);
        return count;
    }

    /**
     * Builds a 24-item page request from mPage, e.g. mPage 3 asks for index 48, size 24, plus the
     * construction-time timestamp that only pages after the first carry.
     */
    private List<WhiteBoardSharingRecord> queryRecordsByIds(List<Integer> ids) {
        initRecordDaoIfNeeded();
        Logger.debug(TAG, "queryRecordsByIds page={0}", mPage);
        WhiteBoardPageInfo.Builder builder = new WhiteBoardPageInfo.Builder();
        builder.setPageIds(ids);
        builder.setPageIndex((mPage - 1) * 24);
        builder.setPageSize(24);
        if (mPage != 1) {
            builder.setTimestamp(mLastQueryTime);
        }
        return mRecordDao.queryRange(builder.build());
    }

    /**
     * Resets paging and replaces mRecords with the first page of the given records, under the lock
     * that load-more takes too.
     */
    private void reloadFirstPage(List<Integer> wbsIds) {
        synchronized (mRecords) {
            // mPage must be reset before the query, because queryRecordsByIds reads it to compute
            // the offset.
            mPage = 1;
            List<WhiteBoardSharingRecord> recordInfoList = queryRecordsByIds(wbsIds);
            mRecords.clear();
            mRecords.addAll(recordInfoList);
        }
    }

    /**
     * Reloads page one for the given tags on a pool thread, then refreshes the grid, the empty
     * hint and the summary on the main thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void searchRecordsByTagIds(Set<Integer> tagIds) {
        ThreadPoolHelper.getInstance()
                .execute(
                        () -> {
                            List<Integer> wbsIds = getTagRelatedWbsIds(tagIds);
                            reloadFirstPage(wbsIds);
                            mUiHandler.post(
                                    () -> {
                                        mRecordAdapter.setRecordData(mRecords);
                                        mRecordAdapter.notifyDataSetChanged();
                                        showEmptyHintIfNeeded(mRecordAdapter.getItemCount());
                                        updateSummaryText(mRecordAdapter.getItemCount());
                                    });
                        });
    }

    /**
     * Handles chip presses in the expanded view and keeps mCheckedTagMap and mCheckedTagIds in
     * step before passing the change on to onTagChecked.
     */
    private void setOnCheckedListenerFor(HwToggleButton tag, Integer id) {
        tag.setOnCheckedChangeListener(
                (cb, isChecked) -> {
                    Logger.debug(TAG, "on tag checked {0}, isChecked {1}", id, isChecked);
                    // Changes that were not pressed by the user are ignored. This stops the
                    // toggle() calls below from re-entering this listener.
                    if (!cb.isPressed()) {
                        Logger.debug(TAG, "onCheckedChange: onCheck will not respond because it's not checked by human.");
                        return;
                    }
                    if (isChecked) {
                        // 新的tag被选中
                        if (id == -1) {
                            // Checking the all-records chip unchecks every other chip and drops it
                            // from the map; removal through the iterator is permitted on a
                            // ConcurrentHashMap.
                            final Iterator<Map.Entry<Integer, HwToggleButton>> iterator = mCheckedTagMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                iterator.next().getValue().toggle();
                                iterator.remove();
                            }
                            mCheckedTagIds.clear();
                        } else {
                            // Checking a real tag unchecks the all-records chip if it is shown as
                            // checked.
                            mCheckedTagIds.remove(-1);
                            HwToggleButton tagToUncheck = mCheckedTagMap.get(-1);
                            if (tagToUncheck != null) {
                                tagToUncheck.toggle();
                                mCheckedTagMap.remove(-1);
                            }
                        }
                        mCheckedTagIds.add(id);
                        mCheckedTagMap.put(id, tag);
                    } else {
                        mCheckedTagMap.remove(id);
                        mCheckedTagIds.remove(id);
                    }
                    onTagChecked(id, isChecked);
                });
    }

    /**
     * Appends the next page when the list reaches the bottom, under the same lock as
     * reloadFirstPage. With a total of 30 and 24 loaded, page 2 brings the last 6; with 30 loaded,
     * it only logs.
     */
    private void setRecyclerViewScrollListener() {
        mRecordRecyclerView.addOnScrollListener(
                new LoadMoreScrollListener() {
                    @Override
                    public void onLoadMore() {
                        super.onLoadMore();
                        synchronized (mRecords) {
                            int payloadStart = mRecords.size();
                            Logger.debug(
                                    TAG,
                                    "onRecyclerViewBottom oldSize={0},totalCount={1}",
                                    payloadStart,
                                    mSelectedTagAllRecordTotalCount);
                            if (mSelectedTagAllRecordTotalCount <= payloadStart) {
                                Logger.warn(TAG, "no more whiteBoardRecord date");
                            } else {
                                // The page is advanced before the query, because queryRecordsByIds
                                // derives the offset from mPage.
                                mPage++;
                                List<WhiteBoardSharingRecord> gottenRecords =
                                        queryRecordsByIds(getTagRelatedWbsIds(mCheckedTagIds));
                                Logger.debug(TAG, "onRecyclerViewBottom records={0}", gottenRecords.size());
                                mRecords.addAll(gottenRecords);
                                mRecordAdapter.setRecordData(mRecords);
                                // payloadStart is the size before the append, so the inserted
                                // range starts right after the old items.
                                mUiHandler.post(() -> mRecordAdapter.notifyItemRangeInserted(payloadStart, gottenRecords.size()));
                            }
                        }
                    }
                });
    }

    /**
     * Shows the empty-record hint when the count is zero and hides it otherwise.
     */
    @UiThread
    private void showEmptyHintIfNeeded(int itemCount) {
        if (itemCount == 0) {
            showEmptyRecordHint();
        } else {
            hideEmptyRecordHint();
        }
    }

    @UiThread
    private void showEmptyRecordHint() {
        mEmptyRecordImage.setVisibility(View.VISIBLE);
        mEmptyRecordText.setVisibility(View.VISIBLE);
    }

    /**
     * Used when there are too few tags to filter by: the record count text replaces the whole tag
     * area.
     */
    @UiThread
    private void showSummary() {
        Logger.debug(TAG, "showSummary");
        updateSummaryText(mRecordAdapter.getItemCount());
        mSummary.setVisibility(View.VISIBLE);
        mTagHorizontalRecyclerView.setVisibility(View.GONE);
        mExpandButton.setVisibility(View.GONE);
        mExpandedTagView.setVisibility(View.GONE);
    }

    /**
     * 显示 tag 筛选器
     */
    @UiThread
    private void showTagFilter() {
        Logger.debug(TAG, "showTagFilter");
        mSummary.setVisibility(View.GONE);
        mTagHorizontalRecyclerView.setVisibility(View.VISIBLE);
        mExpandButton.setVisibility(View.VISIBLE);
        mExpandedTagView.setVisibility(View.GONE);
    }

    /**
     * tagCount excludes the all-records entry, so fewer than two real tags shows only the summary.
     * Otherwise the expanded or collapsed state from mIsTagFilterExpanded is kept.
     */
    @UiThread
    private void showTagFilterIfNeeded(int tagCount) {
        Logger.debug(TAG, "showTagFilterIfNeeded {0}", tagCount);
        if (tagCount < 2) {
            // 当 tagCount 是 1 时，实际上总的 tag 数是 2
            showSummary();
        } else {
            if (mIsTagFilterExpanded.get()) {
                expandTagFilter();
            } else {
                showTagFilter();
            }
        }
    }

    /**
     * Rebuilds every chip from scratch. The off text is the tag name, and the on text is a format
     * string filled with the tag's count from the third value.
     */
    @UiThread
    private void updateExpandedTagFilter() {
        mExpandedTagFlexLayout.removeAllViews();
        TagUtil.assignTagPriorities(mTagAndQuantityTuples);
        mTagAndQuantityTuples.forEach(
                t -> {
                    View wbsTag =
                            LayoutInflater.from(mActivity)
                                    .inflate(
                                            R.layout.wbdshare_expanded_filter_tag_item, mExpandedTagFlexLayout, false);
                    HwToggleButton tag = wbsTag.findViewById(R.id.filter_tag_item);
                    TagUtil.getTagById(t.getFirst())
                            .ifPresent(
                                    tagDAO -> {
                                        String tagContent = TagUtil.getStringByResKey(mActivity, tagDAO.getStringResource());
                                        String signText = TagUtil.getStringByResKey(mActivity, tagDAO.getName());
                                        tag.setText(tagContent);
                                        tag.setTextOn(String.format(Locale.ROOT, signText, t.getThird()));
                                        tag.setTextOff(tagContent);
                                    });
                    Integer tagId = t.getFirst();
                    if (mCheckedTagMap == null) {
                        mCheckedTagMap = new ConcurrentHashMap<>();
                    }
                    // setChecked runs before the listener is attached, so restoring a checked chip
                    // does not count as a user change.
                    if (mCheckedTagIds.contains(tagId)) {
                        tag.setChecked(true);
                        mCheckedTagMap.put(tagId, tag);
                    }
                    setOnCheckedListenerFor(tag, tagId);
                    mExpandedTagFlexLayout.addView(wbsTag);
                });
    }

    /**
     * Resets to page one for the given tags and hands the adapter the reloaded list inside the
     * lock, then posts the view refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    @WorkerThread
    private void updateRecord(Set<Integer> tagIds) {
        Logger.debug(TAG, "updateRecord");
        // 根据tag更新卡片
        // The page is reset and mRecords is replaced, so the adapter is given the new list.
        synchronized (mRecords) {
            reloadFirstPage(getTagRelatedWbsIds(tagIds));
            mRecordAdapter.setRecordData(mRecords);
        }
        mUiHandler.post(
                () -> {
                    mRecordAdapter.notifyDataSetChanged();
                    showEmptyHintIfNeeded(mRecordAdapter.getItemCount());
                    updateSummaryText(mRecordAdapter.getItemCount());
                });
    }

    /**
     * Picks the plural form from the count and also passes the count in as the format argument.
     */
    @UiThread
    private void updateSummaryText(int count) {
        Logger.debug(TAG, "updateSummaryText");
        String summary =
                getResources().getQuantityString(R.plurals.wbdshare_tv_wbsr_stat, count, count);
        mSummary.setText(summary);
    }

    /**
     * Runs its queries on the calling thread and posts only the adapter refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateTag() {
        Logger.debug(TAG, "updateTag");
        List<ThreeIds> tagInfoList = queryAllTagInfo();
        mTagAndQuantityTuples.clear();
        mTagAndQuantityTuples.add(buildTagAll(queryRecordTotalCount()));
        mTagAndQuantityTuples.addAll(tagInfoList);
        mSelectedTagAllRecordTotalCount =
                RecordCounter.countRecords(mActivity, mRecordDao, getTagRelatedWbsIds(mCheckedTagIds));
        // The all-records id -1 is always among the new ids, so retainAll drops only the ids of
        // tags that no longer have a tuple.
        Set<Integer> newTagIds = mTagAndQuantityTuples.stream().map(ThreeIds::getFirst).collect(Collectors.toSet());
        mCheckedTagIds.retainAll(newTagIds); // 将不在newTagIds中的tagId剔除
        mUiHandler.post(
                () -> {
                    mTagAdapter.setCheckedTagIds(mCheckedTagIds);
                    mTagAdapter.setTagData(mTagAndQuantityTuples);
                    mTagAdapter.notifyDataSetChanged();
                    // tagInfoList has no all-records entry, so its size matches the size - 1 that
                    // loadData passes.
                    showTagFilterIfNeeded(tagInfoList.size());
                });
    }

    /**
     * On RESULT_OK from the detail screen, this screen finishes, opens the clicked record in the
     * whiteboard and posts choose_history_difficult_complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult requestCode：{0}, resultCode:{1} ", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL_ACTIVITY && resultCode == Activity.RESULT_OK) {
            finishActivity();
            if (mClickedWhiteBoardRecord != null) {
                WhiteboardManager.getInstance()
                        .open(mClickedWhiteBoardRecord);
            }
            EventBus.getDefault().post(new KeyValue("choose_history_difficult_complete", ""));
        }
    }

    /**
     * Also resets the whiteboard state and posts the close event after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeHistory();
    }

    /**
     * Rebuilds the layout manager so the column count and margin follow the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutManager();
    }

    /**
     * Tablets are locked to sensor landscape and phones to portrait before the layout is set; the
     * intent extra key is read exactly as spelled.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 竖屏
        }
        setContentView(R.layout.wbdshare_el_wbsr_history);
        EventBus.getDefault().post(new KeyValue("open_history_difficult_complete", ""));
        mActivity = this;
        mIsTopActivity = SafeUtil.getSafeBooleanExtra(getIntent(), "isTopAcitvity", false);
        mWbsrHistoryActivity = new WeakReference<>(this);
        ActivityTracker.register(mWbsrHistoryActivity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(mWbsrHistoryActivity);
    }

    /**
     * Called by the record adapter; it refreshes the tag counts, rebuilds the chips on the main
     * thread and reloads page one for the current tags.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onRequestUpdate() {
        Logger.debug(TAG, "onRequestUpdate");
        updateTag();
        mUiHandler.post(this::updateExpandedTagFilter);
        updateRecord(mCheckedTagIds);
    }

    /**
     * Reloads everything on each resume, including the saved tag selection.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        loadData();
    }

    /**
     * Saves the checked ids so the next loadData restores the same filter.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferencesUtil.setWhiteboardCheckedTagIds(mActivity, mCheckedTagIds);
    }

    /**
     * Keeps the selection consistent: checking -1 leaves only {-1}, checking another tag removes
     * -1, and an empty set falls back to {-1}. For example, unchecking 3 from {3} gives {-1}. The
     * event is reported only for checks.
     */
    @Override
    public void onTagChecked(int tagId, boolean isChecked) {
        if (isChecked) {
            if (tagId == -1) {
                mCheckedTagIds.clear();
                mCheckedTagIds.add(-1);
            } else {
                // uncheck tag -1
                mCheckedTagIds.remove(-1);
                // check
                mCheckedTagIds.add(tagId);
            }
            bigDataDotting(tagId);
        } else {
            mCheckedTagIds.remove(tagId);
        }
        if (mCheckedTagIds.isEmpty()) {
            mCheckedTagIds.add(-1);
        }
        updateTag();
        mUiHandler.post(this::updateExpandedTagFilter);
        searchRecordsByTagIds(mCheckedTagIds);
    }

    // Bodies of the click closures: they run the click once the repeat-click aspect proceeds.
    static final void onItemClicked_aroundBody0(WhiteBoardHistoryActivity host, WhiteBoardSharingRecord record, JoinPoint joinPoint) {
        // Forwards the click to onItemClicked on the given host; the join point is not used here.
        host.onItemClicked(record);
    }
}
