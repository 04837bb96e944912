/*
 * List adapter for external devices, where each row shows a radio button, the device name and a
 * status label. The label reads "connected" for the manager's current device, "default" for its
 * previous device, and is hidden for any other device. Every getView call inflates a fresh row,
 * and item ids are simply positions. While no radio has been clicked, the current device's row is
 * checked and reported to the auto-select listener. After a click, the clicked position is checked
 * and reported instead whenever it is bound.
 */
package com.huawei.hiclass.classroom.extdevmanage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.uikit.hwradiobutton.widget.HwRadioButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 设置扩展设备
 */
public class ExtDeviceAdapter extends ArrayAdapter<ExtDeviceInfo> {
    private static final String TAG = "ExtDeviceAdapter";
    /**
     * -1 means the user has not clicked any radio yet; the auto-select of the current device
     * depends on this.
     */
    private int selectedPosition = -1;
    private OnItemAutoSelectedListener autoSelectListener;
    private OnItemClickListener clickListener;

    public ExtDeviceAdapter(Context context, int resource, int textViewResourceId,
        List<ExtDeviceInfo> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * The manager's previous device is labelled as the default; returns an empty string when there
     * is none.
     */
    private String getDefaultDeviceName() {
        return ExtDeviceManager.getInstance().getPreviousDevice() != null ?
            ExtDeviceManager.getInstance().getPreviousDevice().getDeviceName() : "";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row starts from a freshly inflated layout, with layout
        // params taken from parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.set_ext_device_item, parent,
            false);
        HwTextView deviceName = view.findViewById(R.id.device_name);
        HwTextView deviceStatus = view.findViewById(R.id.device_status);
        ExtDeviceInfo extDeviceInfo = getItem(position);
        if (extDeviceInfo == null) {
            Logger.warn(TAG, "extDeviceInfo is null");
            return view;
        }
        deviceName.setText(extDeviceInfo.getDeviceName());
        String currentDeviceName = getCurrentDeviceName();
        String defaultDeviceName = getDefaultDeviceName();
        HwRadioButton radio = view.findViewById(R.id.ext_device_radio);
        radio.setChecked(false);
        if (StringUtils.isEqual(extDeviceInfo.getDeviceName(), currentDeviceName)) {
            // Rows that show a status label are set to 72dp; other rows keep the height from the
            // layout file.
            setItemHeight(view, 72);
            deviceStatus.setText(R.string.setting_connected);
            // Example: the current device is at position 2 and nothing has been clicked, so row 2
            // is checked and the listener gets 2 on every bind. After a click on row 0, row 2
            // stays unchecked, and row 0 is checked and reported instead.
            if (selectedPosition == -1) {
                radio.setChecked(true);
                Logger.debug(TAG, "hasItemAutoSelected, position:{0}", position);
                if (autoSelectListener != null) {
                    autoSelectListener.onItemAutoSelected(position);
                }
            }
        } else if (StringUtils.isEqual(extDeviceInfo.getDeviceName(), defaultDeviceName)) {
            setItemHeight(view, 72);
            deviceStatus.setText(R.string.setting_default);
        } else {
            deviceStatus.setVisibility(View.GONE);
        }
        // selectedPosition changes only when a click listener is set. The adapter does not refresh
        // other rows here, so their check marks change only when they are bound again.
        radio.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
                selectedPosition = position;
            }
        });
        if (position == selectedPosition) {
            radio.setChecked(true);
            Logger.debug(TAG, "position selected :{0}", position);
            if (autoSelectListener != null) {
                autoSelectListener.onItemAutoSelected(position);
            }
        }
        Logger.debug(TAG, "getview, position:{0}, name:{1}, current:{2}, default:{3}", position,
            extDeviceInfo.getDeviceName(), currentDeviceName, defaultDeviceName);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are stable only as long as item positions do not change, because getItemId returns
        // the position.
        return true;
    }

    public void setOnItemAutoSelectedListener(OnItemAutoSelectedListener autoSelectListener) {
        this.autoSelectListener = autoSelectListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Converts the dp value with DensityUtils and writes it into the row's existing layout params.
     */
    private void setItemHeight(View section, int height) {
        ViewGroup.LayoutParams layoutParams = section.getLayoutParams();
        layoutParams.height = (int) DensityUtils.dpToPx(height);
        section.setLayoutParams(layoutParams);
    }

    /**
     * Returns the manager's current device name, or an empty string when there is no current
     * device.
     */
    private String getCurrentDeviceName() {
        return ExtDeviceManager.getInstance().getCurrentDevice() != null ?
            ExtDeviceManager.getInstance().getCurrentDevice().getDeviceName() : "";
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position.
        return position;
    }

    public interface OnItemAutoSelectedListener {
        void onItemAutoSelected(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
