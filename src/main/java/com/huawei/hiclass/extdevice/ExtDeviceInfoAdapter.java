/*
 * Adapts a list of external device entries for a RecyclerView, where each row shows the device
 * image, its name and a connect button. Callers fill the rows through setExtDeviceInfoList and get
 * button taps through an OnItemClickListener. When binding, each button's label comes from
 * comparing the row's device name with ExtDeviceManager's enabled device name, and a non-blank
 * buttonText overrides that label. After a tap is handled, every row is rebound so the labels stay
 * current.
 */
package com.huawei.hiclass.extdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ext device adapter
 *
 */
public class ExtDeviceInfoAdapter extends RecyclerView.Adapter<ExtDeviceInfoAdapter.ExtDeviceViewHolder> {
    private static final String HILOG_TAG = "ExtDeviceInfoAdapter";

    /**
     * Starts out empty and is never reassigned, so it is never null. setExtDeviceInfoList replaces
     * its contents rather than the reference.
     */
    private List<ExtDeviceInfo> deviceList = new ArrayList<>();

    private LayoutInflater layoutInflater;

    private Context context;

    private String buttonText;

    private OnItemClickListener itemClickListener;

    /**
     * On item click listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Init ext device info adapter
     *
     * @param context context
     */
    public ExtDeviceInfoAdapter(Context context) {
        // A null context leaves both layoutInflater and context unset. A non-null context is
        // therefore required before any holder is created or bound.
        if (context == null) {
            Logger.error(HILOG_TAG, "ExtDeviceAdapter param is null.");
            return;
        }
        Logger.debug(HILOG_TAG, "init ExtDeviceInfoAdapter");
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Set button text
     *
     * @param text button text
     */
    public void setButtonText(String text) {
        this.buttonText = text;
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Set onItemClickListener
     *
     * @param onItemClickListener callback interface
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (onItemClickListener == null) {
            Logger.error(HILOG_TAG, "onItemClickListener is null");
            return;
        }
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ExtDeviceViewHolder viewHolder, int position) {
        Logger.debug(HILOG_TAG, "position={0}", position);

        if (CollectionUtils.isEmpty(deviceList)) {
            Logger.error(HILOG_TAG, "mExtDeviceList is empty");
            return;
        }

        // Skips positions outside the list, for example position 3 when only 3 devices are held.
        if (position >= deviceList.size() || position < 0) {
            Logger.error(HILOG_TAG, "position is an illegal parameter");
            return;
        }

        // Set device img
        viewHolder.deviceImage.setImageResource(deviceList.get(position).getDeviceImgId());
        // Set device name
        viewHolder.nameText.setText(deviceList.get(position).getDeviceName());

        // The lambda captures the position from bind time. notifyDataSetChanged then rebinds every
        // row, so each button recomputes its label after the listener has acted.
        viewHolder.connectButton.setOnClickListener(view -> {
            if (view == null || itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(view, position);
            notifyDataSetChanged();
        });

        // mark the device whose name matches the enabled device as connected
        if (StringUtils.isEqual(deviceList.get(position).getDeviceName(),
                ExtDeviceManager.getInstance().getEnabledDeviceName())) {
            viewHolder.connectButton.setText(context.getString(R.string.hiclassroom_ext_device_connected));
        } else {
            viewHolder.connectButton.setText(context.getString(R.string.hiclassroom_connection));
        }

        // set button connect text
        if (!StringUtils.isBlankString(buttonText)) {
            // This runs after the connected check, so a non-blank buttonText replaces both the
            // connected and connection labels on every row.
            viewHolder.connectButton.setText(buttonText);
        }
    }

    @Override
    @NonNull
    public ExtDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.debug(HILOG_TAG, "onCreateViewHolder");
        View itemView = layoutInflater.inflate(R.layout.hiclassroom_item_ext_device_view, viewGroup, false);
        return new ExtDeviceViewHolder(itemView);
    }

    /**
     * Set the extDevice list
     *
     * @param extDeviceInfoList extDevice List
     */
    public void setExtDeviceInfoList(List<ExtDeviceInfo> extDeviceInfoList) {
        // Null or empty input clears the rows, so getItemCount then returns 0.
        if (CollectionUtils.isEmpty(extDeviceInfoList)) {
            Logger.error(HILOG_TAG, "extDeviceInfoList is null");
            deviceList.clear();
            return;
        }

        deviceList.clear();
        // The entries are copied into the adapter's own list. Adding to or removing from the
        // caller's list later does not change the rows. Neither branch notifies observers.
        deviceList.addAll(extDeviceInfoList);
    }

    /**
     * A viewHolder binds layout to data
     *
     */
    public static class ExtDeviceViewHolder extends RecyclerView.ViewHolder {
        private HwImageView deviceImage;
        private HwTextView nameText;
        private HwButton connectButton;

        /**
         * The three child views are looked up once per holder and reused on every bind.
         */
        public ExtDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.deviceImage = itemView.findViewById(R.id.ext_device_img);
            this.nameText = itemView.findViewById(R.id.ext_device_name);
            this.connectButton = itemView.findViewById(R.id.ext_device_connection);
        }
    }
}
