/*
 * Backs a RecyclerView list of FAQ entries, of which at most one is left expanded by an expand
 * click. setItems copies the given list into the adapter's own list. onBindViewHolder hands each
 * holder its FaqItem, its position and one shared title-click listener. The holder reports clicks
 * back, and the listener updates the FaqItem expanded flags that the next bind reads. Every holder
 * is a FaqTextHolder inflated from the same layout.
 */
package com.huawei.hiclass.extdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.FaqBaseHolder.FaqTitleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ adapter to show FAQ List
 *
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqBaseHolder> {
    private static final String TAG = "FaqAdapter";

    private LayoutInflater inflater;
    private List<FaqItem> items;

    /**
     * On an expand click every item is collapsed, then the clicked one is
     * expanded, so at most one stays open. A collapse click marks only the clicked item collapsed.
     */
    private FaqTitleClickListener titleClickListener = new FaqTitleClickListener() {
        @Override
        public void onTitleClick(boolean expanded, int position) {
            if (expanded) {
                for (FaqItem item : items) {
                    item.setExpanded(false);
                }
                // An out-of-range position still leaves every item collapsed.
                if (position >= 0 && position < items.size()) {
                    items.get(position).setExpanded(true);
                }
                // A full refresh rebinds every visible holder, so rows that were open are
                // collapsed on screen too.
                notifyDataSetChanged();
            } else if (position >= 0 && position < items.size()) {
                items.get(position).setExpanded(false);
            }
        }
    };

    /**
     * Constructor
     *
     * @param context context
     */
    public FaqAdapter(Context context) {
        // The list is created before the null check, so getItemCount and setItems work even when
        // context is null; inflater then stays null.
        items = new ArrayList<>(0);
        if (context == null) {
            Logger.error(TAG, "FaqAdapter param is null.");
            return;
        }
        inflater = LayoutInflater.from(context);
    }

    private FaqItem getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            Logger.warn(TAG, "getItem position out of bounds");
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            Logger.warn(TAG, "data list is null?");
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(FaqBaseHolder holder, int position) {
        if (holder == null) {
            Logger.warn(TAG, "holder is null");
            return;
        }
        // getItem returns null for an out-of-range position, and bindData ignores a null item.
        holder.bindData(getItem(position));
        holder.setPosition(position);
        holder.setOnTitleClickListener(titleClickListener);
    }

    @NonNull
    @Override
    public FaqBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // only text type yet
        Logger.debug(TAG, "onCreateViewHolder");
        View view = inflater.inflate(R.layout.faq_item_layout_text, parent, false);
        return new FaqTextHolder(view);
    }

    /**
     * setItems, refresh RecyclerView immediately
     *
     * @param list item
     */
    public void setItems(List<FaqItem> list) {
        if (list != null) {
            // Copies the entries, so later changes to the caller's list do not reach the adapter.
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        } else {
            Logger.warn(TAG, "set data get null list");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
