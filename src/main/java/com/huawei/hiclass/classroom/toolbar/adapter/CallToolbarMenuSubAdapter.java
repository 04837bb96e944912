/*
 * Supplies the rows of a call toolbar sub-menu list and reuses inflated views through a ViewHolder
 * stored as the view tag. Each row is styled from its entity's current form entity, and the
 * divider line is hidden under the last row. notifyAdapter sets a new form on one entity in the
 * shared list and redraws the whole list. A click on the whiteboard sub-menu item passes its
 * sub-items to MenuItemsCallback, while any other item reports its id through TextCallback.
 */
package com.huawei.hiclass.classroom.toolbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuRealtimeAdjustTool;
import com.huawei.hiclass.videocallshare.callback.MenuItemsCallback;
import com.huawei.hiclass.videocallshare.callback.TextCallback;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemFormEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.MenuItemGroup;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 通话菜单适配器
 *
 */
@NotObfuscationPointCut
public class CallToolbarMenuSubAdapter extends BaseAdapter {
    private static final String TAG = "CallToolbarMenuSubAdapter";

    /**
     * Subtracted from the list size to get the last position, whose divider is hidden.
     */
    private static final int OFFSET_POSITION = 1;

    private Context mContext;

    /**
     * Held by reference; getCount reads its size directly, relying on the NonNull list given to
     * the constructor.
     */
    private List<CallMenuItemEntity> mMenuList;

    private MenuItemsCallback mWhiteBoardClickListener;

    private TextCallback mItemClickListener;

    /**
     * 自定义带创建数据的适配器
     *
     * @param context 上下文
     * @param list 数据
     */
    public CallToolbarMenuSubAdapter(@NonNull Context context, @NonNull List<CallMenuItemEntity> list) {
        mContext = context;
        mMenuList = list;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public CallMenuItemEntity getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return CommonUtils.isValidIndex(mMenuList, position) ? mMenuList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views are looked up once; the holder is stored as the
        // tag so later calls reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_toolbar_sub_menu, parent, false);
            holder = new ViewHolder();
            holder.mItem = convertView.findViewById(R.id.toolbar_sub_menu_item);
            holder.mIcon = convertView.findViewById(R.id.iv_sub_menu_icon);
            holder.mText = convertView.findViewById(R.id.tv_sub_menu_text);
            holder.mLineView = convertView.findViewById(R.id.v_menu_line);
            holder.mItemLinearLayout = convertView.findViewById(R.id.toolbar_sub_menu_item_linear_layout);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is returned as it is, without new
            // content.
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                Logger.error(TAG, "getTag cast ViewHolder error");
                holder = null;
            }
        }

        if (holder != null && CommonUtils.isValidIndex(mMenuList, position)) {
            setViewHolderContent(holder, position, mMenuList.get(position));
        }

        return convertView;
    }

    /**
     * 通过menuItem刷新Adapter
     *
     * @param targetMenuItem 目标刷新表单的MenuItem
     * @param targetMenuItemForm 目标将MenuItem表现形式设置为什么形态
     */
    public void notifyAdapter(CallMenuItem targetMenuItem, CallMenuItemForm targetMenuItemForm) {
        Logger.debug(TAG, "notifyAdapter");
        if (CollectionUtils.isEmpty(mMenuList)) {
            Logger.debug(TAG, "notifyAdapter mMenuList is null or empty");
            return;
        }
        // Only the group's selected item gets the new form; nothing changes when the item is not
        // found.
        MenuItemGroup menuItemGroup =
                CallMenuRealtimeAdjustTool.findMenuItem(mMenuList, targetMenuItem);
        if (menuItemGroup == null) {
            Logger.debug(TAG, "notifyAdapter not find target menuItem: {0}", targetMenuItem);
            return;
        }
        CallMenuItemEntity entity = menuItemGroup.getSelectedItem();
        if (entity != null) {
            entity.setCurrentItemForm(targetMenuItemForm);
        }
        // Redraws every row, since BaseAdapter offers no single-row refresh.
        notifyDataSetChanged();
    }

    /**
     * 设置菜单项点击事件监听器
     *
     * @param callback 点击事件监听器
     */
    public void setToolbarItemClickListener(TextCallback callback) {
        mItemClickListener = callback;
    }

    /**
     * 设置子菜单项点击事件监听器
     *
     * @param listener 点击事件监听器
     */
    public void setWhiteBoardClickListener(MenuItemsCallback listener) {
        mWhiteBoardClickListener = listener;
    }

    @RepeatClickEvent
    private void onItemClick(ViewHolder holder, CallMenuItemEntity callMenuItemEntity) {
        // The pressed background goes on the inner layout while the click listener sits on the
        // outer item; the background is reset only after the tap-timeout delay.
        holder.mItemLinearLayout.setBackground(mContext.getDrawable(R.drawable.bg_toolbar_menu_pressed));
        UiThreadUtils.runOnUiThreadDelay(() -> {
            // The whiteboard entry hands its sub-items to the callback instead of reporting an id;
            // with no listener set, the click changes only the background.
            if (CallMenuItem.getEnum(callMenuItemEntity.getMenuItemId()) == CallMenuItem.SUB_MENU_WHITEBOARD) {
                if (mWhiteBoardClickListener != null) {
                    mWhiteBoardClickListener.onMenuItemsChanged(callMenuItemEntity.getSubMenuItems());
                }
            } else {
                if (mItemClickListener != null) {
                    mItemClickListener.onResult(callMenuItemEntity.getMenuItemId());
                }
            }
            holder.mItemLinearLayout.setBackgroundColor(mContext.getColor(R.color.toolbar_menu_background_color));
        }, ViewConfiguration.getTapTimeout());
    }

    private void setViewHolderContent(ViewHolder holder, int position, CallMenuItemEntity callMenuItemEntity) {
        Logger.debug(TAG, "setViewHolderContent");
        if (holder == null || callMenuItemEntity == null) {
            Logger.warn(TAG, "setViewHolderContent holder or callMenuItemEntity is null");
            return;
        }

        CallMenuItemFormEntity callMenuItemFormEntity = callMenuItemEntity.getCurrentFormEntity();
        if (callMenuItemFormEntity == null) {
            Logger.warn(TAG, "setViewHolderContent callMenuItemForm is null");
            return;
        }

        // Only DISABLE blocks clicks here, so a LOADING row stays enabled, unlike in
        // CallToolbarMenuAdapter.
        holder.mItem.setEnabled(callMenuItemEntity.getCurrentItemForm() != CallMenuItemForm.DISABLE);

        // A zero id or a zero alpha means unset, so a reused row keeps that property's value from
        // its previous entry.
        if (callMenuItemFormEntity.getTextResId() != 0) {
            holder.mText.setText(callMenuItemFormEntity.getTextResId());
        }

        if (callMenuItemFormEntity.getTextColorResId() != 0) {
            holder.mText.setTextColor(mContext.getResources().getColor(callMenuItemFormEntity.getTextColorResId()));
        }

        if (callMenuItemFormEntity.getAlpha() != 0) {
            // Alpha is applied to the inner layout rather than to the text view, unlike in
            // CallToolbarMenuAdapter.
            holder.mItemLinearLayout.setAlpha(callMenuItemFormEntity.getAlpha());
        }

        if (callMenuItemFormEntity.getIconResId() != 0) {
            holder.mIcon.setImageResource(callMenuItemFormEntity.getIconResId());
        }

        // Rebinding replaces the listener so it captures this position's entity.
        holder.mItem.setOnClickListener(view -> {
            Logger.debug(TAG, "onItemClicked");
            onItemClick(holder, callMenuItemEntity);
        });

        // Hides the divider only under the last row; for a list of three, position 2 gets
        // INVISIBLE, which keeps its space, and positions 0 and 1 show the divider.
        holder.mLineView.setVisibility(position == mMenuList.size() - OFFSET_POSITION ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 视图持有者
     *
     */
    @NotObfuscationPointCut
    static class ViewHolder {
        /**
         * Outer row view that receives clicks and is enabled or disabled by the form.
         */
        private LinearLayout mItem;

        /**
         * Inner layout that shows the pressed background and takes the form's alpha.
         */
        private LinearLayout mItemLinearLayout;

        private HwImageView mIcon;

        private HwTextView mText;

        /**
         * Divider line, hidden on the last row.
         */
        private View mLineView;
    }
}
