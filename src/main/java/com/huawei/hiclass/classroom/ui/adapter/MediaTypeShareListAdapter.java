/*
 * Lists the media types a user can choose to share and reports the chosen type to a listener.
 * Entries already being shared are drawn dimmed, have no background, are disabled and ignore
 * clicks. Every other entry forwards its media type through OnMediaTypeSelectedListener when
 * clicked. updateItems rewrites the contents of the list given to the constructor, touching only
 * the data, not the views.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.model.MediaTypeShareEntity;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Objects;

/**
 * The adapter of media type share list
 *
 */
public class MediaTypeShareListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MediaTypeShareListAdapter";

    /**
     * Held by reference; updateItems clears and refills this same list object.
     */
    private List<MediaTypeShareEntity> models;

    private Context context;

    /**
     * May be null; clicks are then ignored.
     */
    private OnMediaTypeSelectedListener listener;

    public MediaTypeShareListAdapter(Context context, List<MediaTypeShareEntity> models) {
        if (context == null || models == null) {
            // Both arguments are required; a null for either throws IllegalArgumentException.
            throw new IllegalArgumentException("invalid argument");
        }
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Bad positions and foreign holders are logged and left unbound.
        if (Objects.isNull(models) || position < 0 || position >= models.size()) {
            Logger.error(TAG, "invalid position：{0}", position);
            return;
        }
        if (!(viewHolder instanceof MediaTypeShareViewHolder)) {
            Logger.error(TAG, "holder instanceof MediaTypeShareViewHolder false");
            return;
        }
        MediaTypeShareViewHolder holder = (MediaTypeShareViewHolder) viewHolder;
        MediaTypeShareEntity model = models.get(position);
        UiThreadUtils.setArrowImage(model.getIconResId(), holder.icon);
        holder.titleText.setText(model.getName());
        // Captured at bind time, so the click lambda uses the share state from the last bind, not
        // the entity's current value.
        boolean isInShare = model.isInShare();
        holder.titleText.setAlpha(isInShare ? 0.4F : 1.0F);
        holder.itemLayout.setEnabled(!isInShare);
        holder.itemLayout.setBackgroundResource(isInShare
            ? 0 : 2131230970);
        // Only the last row hides its divider, keeping its space with INVISIBLE.
        holder.divider.setVisibility(position == models.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.itemLayout.setOnClickListener(view -> {
            // A second guard besides setEnabled: a shared item, or a missing listener, never
            // reports a selection.
            if (listener == null || isInShare) {
                return;
            }
            listener.onMediaTypeSelected(model.getMediaType());
        });
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(2131558549, viewGroup, false);
        return new MediaTypeShareViewHolder(view);
    }

    public void setOnItemClickListener(OnMediaTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears then appends in place, so the caller's original list object is changed too.
     */
    public void updateItems(List<MediaTypeShareEntity> models) {
        this.models.clear();
        this.models.addAll(models);
    }

    static class MediaTypeShareViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;

        private HwImageView icon;

        private HwTextView titleText;

        private View divider;

        /**
         * Resolves the row's sub-views once per inflation.
         */
        MediaTypeShareViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(2131363080);
            icon = itemView.findViewById(2131363079);
            titleText = itemView.findViewById(2131363084);
            divider = itemView.findViewById(2131363081);
        }
    }

    /**
     * Media type shared list setOnItem click callback
     *
     */
    public interface OnMediaTypeSelectedListener {
        /**
         * media type selected
         *
         * @param mediaType selected mediaType
         */
        void onMediaTypeSelected(MediaType mediaType);
    }
}
