/*
 * Backs a ListView of tool menu entries, reusing rows through a holder stored in each view's tag.
 * The icon comes from ToolMenuManager's resource for the entry's action and status when one
 * exists, and from the entry's own image otherwise. Status 2 on the difficult or mark actions
 * turns the label accent colored, and status 0 dims and disables the row. The whole row is also
 * dimmed for the entry with one fixed text resource while a call is active.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.model.PositionPair;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu List Adapter
 *
 */
public class MenuListAdapter extends BaseAdapter {
    private static final String TAG = "MenuListAdapter";

    /**
     * The empty list is replaced by the constructor's argument, which is held by reference.
     */
    private List<MenuImageText> items = new ArrayList<>();

    /**
     * Label colors read from a freshly inflated row; recycled rows get them back when they are not
     * highlighted, clearing a leftover accent color.
     */
    private ColorStateList defaultTextColors;

    private Context context;

    /**
     * Initialize the data of menu
     *
     * @param context Context
     * @param items   items of menu
     */
    public MenuListAdapter(@NonNull Context context, @NonNull List<MenuImageText> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The pair's second value is the icon resource; null or -1 means no override, so the entry's
     * own image is used.
     */
    private void bindIcon(MenuImageText model, HwImageView icon) {
        PositionPair positionPair = ToolMenuManager.getInstance().getMenuResource(model.getAction(),
            model.getStatus());
        if (positionPair == null || positionPair.getSecond() == -1) {
            UiThreadUtils.setArrowImage(model.getImageResId(), icon);
            return;
        }
        UiThreadUtils.setArrowImage(positionPair.getSecond(), icon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An invalid index returns convertView unchanged, which may be null.
        MenuImageText menuImageText = CommonUtils.isValidIndex(items, position) ? items.get(position) : null;
        if (menuImageText == null) {
            Logger.error(TAG, "menuImageText is null");
            return convertView;
        }
        MenuViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131558532, parent,
                false);
            holder = new MenuViewHolder();
            holder.itemLayout = convertView.findViewById(2131363080);
            holder.icon = convertView.findViewById(2131363079);
            holder.labelText = convertView.findViewById(2131363084);
            holder.divider = convertView.findViewById(2131363081);
            // Refreshed on each new inflation, always from an unmodified label.
            defaultTextColors = holder.labelText.getTextColors();
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof MenuViewHolder) {
                holder = (MenuViewHolder) tag;
            } else {
                // The holder stays null, so the row keeps its old content and only the row alpha
                // below is applied.
                Logger.error(TAG, "getTag cast ViewHolder error");
            }
        }
        if (holder != null) {
            bindIcon(menuImageText, holder.icon);
            holder.labelText.setText(menuImageText.getTextResId());
            int status = menuImageText.getStatus();
            String action = menuImageText.getAction();
            // The accent color applies only when status is 2 and the action is click_difficult or
            // click_mark.
            if (status == 2
                && (TextUtils.equals(action, "click_difficult") || TextUtils.equals(action, "click_mark"))) {
                holder.labelText.setTextColor(context.getResources().getColor(R.color.emui_accent_inverse));
            } else {
                holder.labelText.setTextColor(defaultTextColors);
            }
            // Status 0 dims the label, disables the row and drops its background.
            boolean isDisabled = status == 0;
            holder.labelText.setAlpha(isDisabled ? 0.4F : 1.0F);
            holder.itemLayout.setEnabled(!isDisabled);
            holder.itemLayout.setBackgroundResource(isDisabled ? 0 : 2131230970);
            holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        // Row alpha multiplies with the label alpha, so a disabled label in a dimmed row shows at
        // 0.4 × 0.4 = 0.16.
        convertView.setAlpha(isDisabledInCall(menuImageText) ? 0.4F : 1.0F);
        return convertView;
    }

    @Override
    public MenuImageText getItem(int position) {
        // Returns null for an invalid position instead of throwing.
        return CommonUtils.isValidIndex(items, position) ? items.get(position) : null;
    }

    /**
     * True only for the entry with that text resource, and only while CallHelper reports an active
     * call.
     */
    private boolean isDisabledInCall(MenuImageText model) {
        return model.getTextResId() == 2131820999
            && CallHelper.getInstance().isInCall();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Cached sub-views of a row, kept in the row's tag.
     */
    private static class MenuViewHolder {
        private View itemLayout;

        private HwImageView icon;

        private HwTextView labelText;

        private View divider;
    }
}
