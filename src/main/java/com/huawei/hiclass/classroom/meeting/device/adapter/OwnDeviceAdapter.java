/*
 * Binds a list of signed-in devices to rows that show an icon, name, last login time, model and
 * one action button, and passes button clicks to an item listener. setDevices only stores the list
 * reference and triggers no refresh itself. The first row, when it holds the local device, is
 * tagged as local and its button offers a transfer that is disabled during a call; every other row
 * offers a connect action. setButtonEnabled toggles all buttons through a payload, so only the
 * buttons are rebound rather than whole rows.
 */
package com.huawei.hiclass.classroom.meeting.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.dao.OwnDevicesManager;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;

/**
 * 选择已登陆的设备 Adapter
 *
 */
public class OwnDeviceAdapter extends RecyclerView.Adapter<OwnDeviceAdapter.DeviceViewHolder> {
    private static final String TAG = "OwnDeviceAdapter";

    private LayoutInflater inflater;

    private List<DeviceEntity> devices;

    private OnItemClickListener itemClickListener;

    private Context context;

    /**
     * Shared by all rows; the local row stays disabled during a call whatever this value is.
     */
    private boolean buttonEnabled = true;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public OwnDeviceAdapter(Context context) {
        // onCreateViewHolder needs the inflater and onBindViewHolder needs the context; a null
        // context only logs and leaves both unset.
        if (context == null) {
            Logger.error(TAG, "OwnDeviceAdapter param is null.");
            return;
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置设备列表
     *
     * @param dateList 设备数据集合
     */
    public void setDevices(List<DeviceEntity> dateList) {
        this.devices = dateList;
    }

    /**
     * 返回设备数量
     *
     * @return 设备数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before setDevices is called.
        return devices == null ? 0 : devices.size();
    }

    /**
     * 设置点击监听
     *
     * @param onItemClickListener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // A null listener is ignored, and any listener set earlier is kept.
        if (onItemClickListener == null) {
            Logger.error(TAG, "onItemClickListener is null");
            return;
        }
        this.itemClickListener = onItemClickListener;
    }

    /**
     * 关联 view 与数据
     *
     * @param holder holder
     * @param position 对应位置
     */
    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        Logger.debug(TAG, "position={0}", position);
        if (CollectionUtils.isEmpty(devices)) {
            Logger.error(TAG, "deviceEntitys is null");
            return;
        }
        // A position outside the list leaves the row as it was instead of throwing an index
        // exception.
        if (position >= devices.size() || position < 0) {
            Logger.error(TAG, "position is an illegal parameter");
            return;
        }

        // Supported phone models get the phone icon; every other model, including unknown ones,
        // gets the tablet icon.
        if (ProductCfgManager.isSupportedPhone(devices.get(position).getDeviceModel())) {
            holder.icon.setImageResource(R.drawable.ic_icon_phone);
        } else {
            holder.icon.setImageResource(R.drawable.ic_icon_tablet);
        }

        String loginTimeString = context.getResources().getString(R.string.dl_login_time);
        String modelTypeString = context.getResources().getString(R.string.dl_model_type);
        String deviceNameString = context.getResources().getString(R.string.dl_device_name);
        // The local tag applies only at position 0; a local device at any other position is shown
        // as an ordinary row with the connect action.
        if (position == 0 && OwnDevicesManager.getInstance().isLocalDevice(devices.get(position))) {
            // The name format takes two arguments, the nickname and a tag; ordinary rows pass an
            // empty tag.
            holder.nameText.setText(String.format(Locale.ROOT, deviceNameString, devices.get(position)
                .getNickName(), context.getResources().getString(R.string.dl_local_device_tag)));
            if (CallHelper.getInstance().isInCall()) {
                holder.actionButton.setEnabled(false);
            } else {
                holder.actionButton.setEnabled(buttonEnabled);
            }
            holder.actionButton.setText(context.getResources().getString(R.string.dl_transfer_meeting));
        } else {
            holder.nameText.setText(String.format(Locale.ROOT, deviceNameString, devices.get(position)
                .getNickName(), ""));
            holder.actionButton.setText(context.getResources().getString(R.string.dl_connect_device));
            holder.actionButton.setEnabled(buttonEnabled);
        }
        String loginTime = TimeFormatUtils.formatDateTime(devices.get(position).getLatestLoginTime());
        holder.timeText.setText(String.format(Locale.ROOT, loginTimeString, loginTime));
        holder.modelText.setText(String.format(Locale.ROOT, modelTypeString, devices.get(position).getDeviceModel()));
        // The lambda captures the position at bind time. After the listener runs,
        // notifyDataSetChanged rebinds every row so that button states reflect whatever the
        // listener changed.
        holder.actionButton.setOnClickListener(view -> {
            if (view == null || itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(view, position);
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 设备列表的样式文件根据当前设备样式变化
        View view;
        if (CommonUtils.isTablet()) {
            view = inflater.inflate(R.layout.select_device_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.select_device_item_phone, parent, false);
        }
        return new DeviceViewHolder(view);
    }

    /**
     * View holder内部类
     *
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private HwTextView nameText;

        private HwTextView timeText;

        private HwTextView modelText;

        private HwButton actionButton;

        /**
         * Both row layouts must contain all five view ids looked up here.
         */
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.select_device_item_icon);
            nameText = itemView.findViewById(R.id.select_device_item_name);
            timeText = itemView.findViewById(R.id.select_device_item_time);
            modelText = itemView.findViewById(R.id.select_device_item_type);
            actionButton = itemView.findViewById(R.id.select_device_item_action);
        }
    }

    /**
     * onBindViewHolder，借用payloads局部刷新按钮状态
     *
     * @param holder holder
     * @param position pos
     * @param payloads 利用 payloads 传递按钮状态
     */
    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position, @NonNull List<Object> payloads) {
        Logger.debug(TAG, "onBindViewHolder payloads = {0}", payloads);
        if (payloads.isEmpty()) {
            // With no payloads, the base implementation forwards to the two-argument
            // onBindViewHolder, which does a full bind.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is examined. This partial path sets the button from buttonEnabled
        // and repeats the in-call check of the full bind for the local-device row.
        if ("payloads_button_enable".equals(payloads.get(0))) {
            boolean isLocalRow = position == 0 && !CollectionUtils.isEmpty(devices)
                && OwnDevicesManager.getInstance().isLocalDevice(devices.get(0));
            holder.actionButton.setEnabled(buttonEnabled && !(isLocalRow && CallHelper.getInstance().isInCall()));
        }
    }

    /**
     * 设置按钮状态
     *
     * @param enable 按钮状态
     */
    public void setButtonEnabled(boolean enable) {
        Logger.debug(TAG, "enable is {0}", enable);
        buttonEnabled = enable;
        if (!CollectionUtils.isEmpty(devices)) {
            // The payload makes RecyclerView call the three-argument onBindViewHolder for each
            // row, and that call updates only the button. With an empty or null list nothing is
            // notified.
            notifyItemRangeChanged(0, devices.size(), "payloads_button_enable");
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        /**
         * 定义点击监听方法
         *
         * @param button 对应的按钮
         * @param position 对应位置
         */
        void onItemClick(View button, int position);
    }
}
