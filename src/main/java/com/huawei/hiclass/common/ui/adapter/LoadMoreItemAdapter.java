/*
 * Wraps another RecyclerView adapter and adds one footer row. The footer shows loading progress, a
 * tap-to-retry failure message, or nothing once loading has ended. Every position below the last
 * goes to the wrapped adapter unchanged, and the last is bound from the status field. setLoadState
 * changes that status on the UI thread and refreshes only the footer. A tap on the failure footer
 * moves to LOADING and calls OnRetryListener.onRetry. On grid and staggered layouts the footer
 * spans the full width.
 */
package com.huawei.hiclass.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.Logger;

import huawei.android.widget.ProgressBar;

/**
 * 让加载更多资源的显示在列表的底部的适配器
 *
 */
public class LoadMoreItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LoadMoreItemAdapter";

    private static final int REGULAR = 1;

    private static final int LOAD_MORE = 2;

    private OnRetryListener listener;

    /**
     * Starts at LOADING_END, so the footer stays hidden until setLoadState is called.
     */
    private LoadMoreItemStatus status = LoadMoreItemStatus.LOADING_END;

    private RecyclerView.Adapter wrappedAdapter;

    public LoadMoreItemAdapter(RecyclerView.Adapter adapter, OnRetryListener listener) {
        wrappedAdapter = adapter;
        // The listener may stay null; the retry click checks it before calling onRetry.
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void bindLoadingView(LoadMoreViewHolder loadMoreViewHolder) {
        if (loadMoreViewHolder == null) {
            Logger.warn(TAG, "loading:loadMoreViewHolder is null");
            return;
        }
        loadMoreViewHolder.messageView.setText(R.string.load_more_text);
        // Clearing the click listener stops a tap during loading from starting another retry when
        // a failed row is reused.
        loadMoreViewHolder.messageView.setOnClickListener(null);
        loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
        loadMoreViewHolder.loadMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部加载View的状态
     *
     * @param loadState 加载状态
     */
    public void setLoadState(LoadMoreItemStatus loadState) {
        Logger.debug(TAG, "loadState = {0}", loadState);
        // Ignores a repeated LOADING request while already loading, which also drops further retry
        // taps until the state changes. The check reads status on the calling thread, while the
        // assignment happens inside the task posted to the UI thread.
        if (loadState == LoadMoreItemStatus.LOADING && status == LoadMoreItemStatus.LOADING) {
            Logger.debug(TAG, "item not loading finish");
            return;
        }
        UiThreadUtils.runOnUiThread(() -> {
            status = loadState;
            // The footer is always the last row, so only that position is rebound.
            notifyItemChanged(getItemCount() - 1);
        });
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter == null) {
            return 0;
        } else {
            // One extra row for the footer; a wrapped adapter with 5 items gives 6, with the
            // footer at position 5.
            return wrappedAdapter.getItemCount() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 6 items, position 5 gives 6 == 6 and
        // LOAD_MORE, while positions 0 to 4 give REGULAR.
        if (getItemCount() == position + 1) {
            return LOAD_MORE;
        } else {
            return REGULAR;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span of its grid row; each other item takes one.
                    return getItemViewType(position) == LOAD_MORE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof LoadMoreViewHolder)) {
            // Positions pass through unchanged because the footer comes after all wrapped items.
            wrappedAdapter.onBindViewHolder(holder, position);
            return;
        }
        Logger.debug(TAG, "onBindViewHolder LoadMoreViewHolder loadState is {0}", status);
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        switch (status) {
            case LOADING:
                bindLoadingView(loadMoreViewHolder);
                break;
            case LOADING_FAILED:
                bindFailedView(loadMoreViewHolder);
                break;
            case LOADING_END:
                bindEndView(loadMoreViewHolder);
                break;
            default:
                Logger.debug(TAG, "loadState is default");
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE) {
            Logger.debug(TAG, "onCreateViewHolder LoadMoreViewHolder");
            View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.load_more_view, parent, false);
            return new LoadMoreViewHolder(rootView);
        } else if (viewType == REGULAR) {
            // The wrapped adapter always receives viewType REGULAR here, never its own view types,
            // because getItemViewType replaces them.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        } else {
            Logger.debug(TAG, "viewType is {0}", viewType);
            return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof LoadMoreViewHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                // StaggeredGridLayoutManager has no span lookup, so the footer's layout params are
                // set to full span when it is attached.
                params.setFullSpan(true);
            }
        }
    }

    private void bindFailedView(LoadMoreViewHolder loadMoreViewHolder) {
        if (loadMoreViewHolder == null) {
            Logger.warn(TAG, "loadFailed:loadMoreViewHolder is null");
            return;
        }
        loadMoreViewHolder.loadMoreLayout.setVisibility(View.VISIBLE);
        // Hides the progress bar and makes the message clickable. A tap first switches to LOADING,
        // which rebinds the footer with the loading view, and then asks the listener to retry.
        loadMoreViewHolder.progressBar.setVisibility(View.GONE);
        loadMoreViewHolder.messageView.setText(R.string.load_more_fialed);
        loadMoreViewHolder.messageView.setOnClickListener(view -> {
            setLoadState(LoadMoreItemStatus.LOADING);
            if (listener != null) {
                listener.onRetry();
            }
        });
    }

    private void bindEndView(LoadMoreViewHolder loadMoreViewHolder) {
        if (loadMoreViewHolder == null) {
            Logger.warn(TAG, "loadEnd:loadMoreViewHolder is null");
            return;
        }
        // The footer row still counts in getItemCount; only its content is set to GONE.
        loadMoreViewHolder.loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * 重新加载的接口
     */
    public interface OnRetryListener {
        /**
         * Callback for the click response.
         */
        void onRetry();
    }

    /**
     * Load more itemStatus
     */
    public enum LoadMoreItemStatus {
        /**
         * 正在加载
         */
        LOADING,
        /**
         * 加载失败
         */
        LOADING_FAILED,
        /**
         * 加载结束
         */
        LOADING_END
    }

    /**
     * 经典的viewHolder
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;
        private ProgressBar progressBar;
        private LinearLayout loadMoreLayout;

        LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            // The three views come from the load_more_view layout that onCreateViewHolder
            // inflates.
            messageView = itemView.findViewById(R.id.load_more_text);
            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            loadMoreLayout = itemView.findViewById(R.id.ll_load_more);
        }
    }
}
