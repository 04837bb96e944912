/*
 * Serves as an adapter with no items: getItemCount returns 0, so RecyclerView has no position to
 * create or bind a row for, and the bind method does nothing.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 空实现的 RecyclerView.Adapter
 */
public class WbsrBaseAdapter extends RecyclerView.Adapter {
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }
}
