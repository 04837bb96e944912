/*
 * A Fragment base that keeps a growing list of records fed by a RecordProvider and mirrors it into
 * a RecordDataSource and a LoadMoreItemAdapter footer. Subclasses must call init and assign
 * loadMoreAdapter before any loading. loadMore appends the provider's next batch on the calling
 * thread and posts the adapter updates to the main thread. refreshData reloads on a pool thread,
 * resets page and lastQueryTime, replaces the list, then updates the adapters and calls updateView
 * on the main thread. Both reload paths hold the instance lock while they change page and records.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.huawei.hiclass.common.ui.adapter.LoadMoreItemAdapter;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractPageView<T> extends Fragment {
    protected LoadMoreItemAdapter loadMoreAdapter;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecordDataSource<T> pageDataAdapter;

    private RecordProvider<T> pageDataService;

    protected List<T> records;

    private int page = 1;

    private long lastQueryTime = System.currentTimeMillis();

    protected void init(RecordDataSource<T> pageDataAdapter, RecordProvider<T> pageDataService) {
        // A copy-on-write list lets main-thread readers iterate while a pool thread clears and
        // refills it.
        records = new CopyOnWriteArrayList<>();
        this.pageDataAdapter = pageDataAdapter;
        this.pageDataService = pageDataService;
    }

    public abstract void updateView();

    protected long getLastQueryTime() {
        Logger.debug("AbstractPageView", "getLastQueryTime={0}", lastQueryTime);
        return lastQueryTime;
    }

    public int getPage() {
        Logger.debug("AbstractPageView", "getPage={0}", page);
        return page;
    }

    /**
     * Loads only while the provider reports more records than are held; for example, with 20 held
     * of 45 it loads a batch, and with 45 of 45 it takes the else branch.
     */
    public synchronized void loadMore() {
        if (pageDataService == null || records == null
            || loadMoreAdapter == null) {
            Logger.warn("AbstractPageView", "loadMore mPageDataService or mData or mLoadMoreItemAdapter is null");
            return;
        }
        // Captured before addAll so it is the start index of the inserted range.
        int oldSize = records.size();
        int totalSize = pageDataService.getRecordCount();
        Logger.debug("AbstractPageView", "onRecyclerViewBottom oldSize={0},total={1}",
            oldSize, totalSize);
        if (totalSize > oldSize) {
            loadMoreAdapter.setLoadState(LoadMoreItemAdapter.LoadMoreItemStatus.LOADING);
            // page is advanced before getRecords is called.
            page++;
            List<T> list = pageDataService.getRecords();
            records.addAll(list);
            // The adapters are touched only on the main thread, 200 ms later; the captured list
            // and oldSize give the range [oldSize, oldSize + list.size()).
            mainHandler.postDelayed(() -> {
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.setLoadState(LoadMoreItemAdapter.LoadMoreItemStatus.LOADING_END);
                }
                if (pageDataAdapter != null) {
                    pageDataAdapter.addRecordData(list);
                    pageDataAdapter.notifyDataRangeInserted(oldSize, list.size());
                }
            }, 200);
        } else {
            // When there is nothing more to load, the last adapter position (count - 1) is
            // reported as removed; with 21 items that is position 20.
            int count = loadMoreAdapter.getItemCount();
            loadMoreAdapter.notifyItemRemoved(count - 1);
            loadMoreAdapter.notifyItemRangeChanged(count - 1, count);
            Logger.warn("AbstractPageView", "no more callLogRecord date");
        }
    }

    public void refreshData() {
        ThreadPoolHelper.getInstance().execute(() -> {
            Logger.debug("AbstractPageView", "refreshData");
            if (pageDataService == null || records == null) {
                Logger.warn("AbstractPageView","refreshData mPageDataService or mData is null");
                return;
            }
            // This is the same lock loadMore holds, so a reset and reload cannot interleave with
            // an append.
            synchronized (this) {
                resetPaging();
                List<T> list = pageDataService.getRecords();
                records.clear();
                records.addAll(list);
            }

            mainHandler.post(() -> {
                if (pageDataAdapter == null || loadMoreAdapter == null) {
                    Logger.warn("AbstractPageView", "mPageDataAdapter or mLoadMoreItemAdapter is null");
                    return;
                }
                pageDataAdapter.setRecordData(records);
                loadMoreAdapter.notifyDataSetChanged();
                updateView();
            });
        });
    }

    /**
     * Not synchronized itself; refreshData calls it inside its lock.
     */
    void resetPaging() {
        page = 1;
        lastQueryTime = System.currentTimeMillis();
    }
}
