/*
 * Shows each WhiteBoardSharingRecord's thumbnail as one image row in a RecyclerView, decoding the
 * bitmap from the record's thumbnail path every time a row binds. The records are copied into the
 * adapter's own list when it is built. removeRecordAt and updateRecordsAt change that list and
 * notify RecyclerView, while addRecordData appends without notifying.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏批注白板历史记录预览详情页 Adapter
 */

public class ScreenshotDetailAdapter extends RecyclerView.Adapter<ScreenshotDetailAdapter.ScreenshotViewHolder> {

    private static final String TAG = "ScreenshotDetailAdapter";

    private Context context;

    private List<WhiteBoardSharingRecord> records = new ArrayList<>();

    public ScreenshotDetailAdapter(List<WhiteBoardSharingRecord> records, Context context) {
        // The caller's list must not be null, because addAll would throw. Only its elements are
        // copied, so later changes to that list do not reach this adapter.
        this.records.addAll(records);
        // A null context is replaced by the application's base context, so the field is set after
        // construction either way.
        if (context == null) {
            this.context = ApplicationUtil.getApplication().getBaseContext();
        } else {
            this.context = context;
        }
    }

    public void removeRecordAt(int position) {
        if (!CommonUtils.isValidIndex(records, position)) {
            Logger.error(TAG, "mData or position is error");
            return;
        }
        records.remove(position);
        // After the removal, the rows below shift up and are rebound. For example, with 5 records,
        // removing position 1 leaves 4, and notifyItemRangeChanged(1, 3) rebinds positions 1 to 3.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, records.size() - position);
    }

    /**
     * addRecordData
     *
     * @param record record
     */
    public void addRecordData(List<WhiteBoardSharingRecord> record) {
        if (CollectionUtils.isEmpty(record)) {
            Logger.warn(TAG, "addRecordData record is null");
            return;
        }
        Logger.debug(TAG, "addRecordData record size={0}", record.size());
        // RecyclerView is not told about the appended rows, so the caller has to notify it.
        records.addAll(record);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public ScreenshotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot_detail, parent, false);
        return new ScreenshotViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenshotViewHolder holder, int position) {
        if (!CommonUtils.isValidIndex(records, position)) {
            Logger.error(TAG, "mData or position is error");
            return;
        }
        String path = records.get(position).getThumbnailPath();
        // The bitmap is decoded on the calling thread each time a row binds, with no cache.
        Bitmap bitmap = BitmapUtils.loadBitmap(path);
        holder.imageView.setImageBitmap(bitmap);
    }

    void updateRecordsAt(List<WhiteBoardSharingRecord> targetList, int targetPosition) {
        // The list reference itself is swapped in, not copied. Only targetPosition is refreshed;
        // any other rows that differ in targetList keep their old content until they are rebound.
        records = targetList;
        notifyItemChanged(targetPosition);
    }

    class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        /**
         * 图片
         */
        private ImageView imageView;

        public ScreenshotViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_pic);
        }
    }

}
