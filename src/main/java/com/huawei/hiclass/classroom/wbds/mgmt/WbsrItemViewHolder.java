/*
 * Looks up the thumbnail image, title text and time text of a record row once, when the holder is
 * built. It exposes them as public fields so an adapter can fill them on each bind without
 * searching the view tree again.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.R;

/**
 * 列表和分栏item视图持有者
 */
public class WbsrItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * 封面图
     */
    public ImageView thumbnail = null;

    /**
     * 标题
     */
    public TextView title = null;

    /**
     * 时间
     */
    public TextView time = null;

    public WbsrItemViewHolder(@NonNull View itemView) {
        super(itemView);
        LinearLayout wbsrItemContainer = itemView.findViewById(R.id.wbsr_item_container);
        this.thumbnail = itemView.findViewById(R.id.iv_wbsr_tn);
        this.title = itemView.findViewById(R.id.tv_wbsr_ttl);
        this.time = itemView.findViewById(R.id.tv_wbsr_time);
    }
}
