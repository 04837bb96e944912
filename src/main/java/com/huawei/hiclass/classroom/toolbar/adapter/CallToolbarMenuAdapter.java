/*
 * Binds call toolbar menu entries to RecyclerView rows. Each row shows an icon and a label, styled
 * from the entry's resolved form entity. notifyAdapter sets a new form on one entry in the shared
 * list and redraws only that row. A row click either opens a sub-menu through MenuPopupCallback or
 * reports the menu item id through TextCallback. Rows in the LOADING form animate their label
 * through the main-thread handler, and each pending refresh is tagged with its ViewHolder so that
 * a rebind can cancel it first.
 */
package com.huawei.hiclass.classroom.toolbar.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.menu.CallMenuItemFormResolver;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuRealtimeAdjustTool;
import com.huawei.hiclass.videocallshare.callback.MenuPopupCallback;
import com.huawei.hiclass.videocallshare.callback.TextCallback;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemFormEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.MenuItemGroup;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;

/**
 * 通话菜单适配器
 *
 */
@NotObfuscationPointCut
public class CallToolbarMenuAdapter extends RecyclerView.Adapter<CallToolbarMenuAdapter.ViewHolder> {
    private static final String TAG = "CallToolbarMenuAdapter";

    /**
     * Delay in milliseconds between loading-label refreshes; with three suffixes, one full dot
     * cycle takes 900 ms.
     */
    private static final long LOADING_TEXT_REFRESH_INTERVAL = 300;

    /**
     * Suffixes appended in turn to the loading label, picked by the refresh count modulo the array
     * length.
     */
    private static final String[] LOADING_SUFFIX = {".", "..", "..."};

    private Context mContext;

    /**
     * The caller's list, held by reference, so form changes made through notifyAdapter alter the
     * caller's entities directly.
     */
    private List<CallMenuItemEntity> mMenuList;

    private TextCallback mItemClickListener;

    private MenuPopupCallback mSubMenuViewClickListener;

    /**
     * Main-looper handler that runs the loading-label refreshes; each message is posted with its
     * ViewHolder as token so it can be removed per row.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns an entity into the CallMenuItemFormEntity used to style its row during binding.
     */
    private CallMenuItemFormResolver mMoreService = new CallMenuItemFormResolver();

    /**
     * 自定义带创建数据的适配器
     *
     * @param context 上下文
     * @param list 数据
     */
    public CallToolbarMenuAdapter(@NonNull Context context, @NonNull List<CallMenuItemEntity> list) {
        mContext = context;
        mMenuList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mMenuList == null ? 0 : mMenuList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A position outside the list is logged, and the row keeps whatever content it held
        // before.
        if (!AppCommonUtils.isValidIndex(mMenuList, position)) {
            Logger.error(TAG, "mMenuList or position is error");
            return;
        }

        setViewHolderContent(viewHolder, mMenuList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated without attaching to the parent; the RecyclerView attaches them
        // itself.
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.item_toolbar_menu, viewGroup, false);
        return new ViewHolder(view);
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

        // The form is written onto the entity first, so the rebind triggered below reads the new
        // form.
        changeMenuItemForm(mMenuList, targetMenuItem, targetMenuItemForm);
        // A second lookup supplies the row index to refresh; if it finds nothing, the form change
        // stays stored but no row is redrawn until its next bind.
        MenuItemGroup menuItemGroup =
                CallMenuRealtimeAdjustTool.findMenuItemRecursive(mMenuList, targetMenuItem, false);
        if (menuItemGroup == null) {
            Logger.debug(TAG, "notifyAdapter not find target menuItem: {0}", targetMenuItem);
            return;
        }
        notifyItemChanged(menuItemGroup.getIndex());
    }

    /**
     * 设置子菜单项点击事件监听器
     *
     * @param callback 点击事件监听器
     */
    public void setSubMenuViewClickListener(MenuPopupCallback callback) {
        mSubMenuViewClickListener = callback;
    }

    /**
     * 设置菜单项点击事件监听器
     *
     * @param callback 点击事件监听器
     */
    public void setToolbarItemClickListener(TextCallback callback) {
        mItemClickListener = callback;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions rather than entries.
        return position;
    }

    private void changeMenuItemForm(List<CallMenuItemEntity> entities, CallMenuItem targetMenuItem,
            CallMenuItemForm targetMenuItemForm) {
        // Only the group's selected item gets the new form; a missing group or a null selected
        // item leaves every entity unchanged.
        MenuItemGroup menuItemGroup = CallMenuRealtimeAdjustTool.findMenuItem(entities, targetMenuItem);
        if (menuItemGroup == null) {
            Logger.debug(TAG, "changeMenuItemForm not find target menuItem: {0}", targetMenuItem);
            return;
        }
        CallMenuItemEntity entity = menuItemGroup.getSelectedItem();
        if (entity != null) {
            entity.setCurrentItemForm(targetMenuItemForm);
        }
    }

    /**
     * Fetches the string through a context built from a copy of the application configuration with
     * its locale set to Locale.getDefault(), so the label follows the current default locale while
     * the application's own configuration is left untouched.
     */
    private String getLoadingText(int textResId, String textSuffix) {
        Locale currentLocale = Locale.getDefault();
        Configuration configuration =
                new Configuration(ApplicationUtil.getApplication().getResources().getConfiguration());
        configuration.setLocale(currentLocale);
        Context localeContext =
                ApplicationUtil.getApplication().createConfigurationContext(configuration);
        return localeContext.getResources().getString(textResId) + textSuffix;
    }

    private boolean isMenuItemEnable(CallMenuItemForm form) {
        // DISABLE and LOADING rows are not clickable; any other form, including null, counts as
        // enabled.
        return (form != CallMenuItemForm.DISABLE) && (form != CallMenuItemForm.LOADING);
    }

    @RepeatClickEvent
    private void onItemClick(ViewHolder holder, CallMenuItemEntity callMenuItemEntity, View view) {
        // Shows the pressed background at once, then waits the system tap timeout before
        // dispatching so the press is visible; the same delayed runnable resets the background
        // after dispatch.
        holder.mItem.setBackground(mContext.getDrawable(R.drawable.bg_toolbar_menu_pressed));
        UiThreadUtils.runOnUiThreadDelay(() -> {
            // Entries with sub-items open a popup anchored on the clicked view, and all others
            // report their menu item id; with no listener set, the click changes only the
            // background.
            if (callMenuItemEntity.hasSubMenuItem()) {
                Logger.debug(TAG, "mSubMenuViewClickListener");
                if (mSubMenuViewClickListener != null) {
                    mSubMenuViewClickListener.onMenuShown(view, callMenuItemEntity.getSubMenuItems());
                }
            } else {
                Logger.debug(TAG, "onItemClicked");
                if (mItemClickListener != null) {
                    mItemClickListener.onResult(callMenuItemEntity.getMenuItemId());
                }
            }
            holder.mItem.setBackgroundColor(mContext.getColor(R.color.toolbar_menu_background_color));
        }, ViewConfiguration.getTapTimeout());
    }

    private void setViewHolderContent(ViewHolder holder, CallMenuItemEntity callMenuItemEntity) {
        if (holder == null || callMenuItemEntity == null) {
            Logger.warn(TAG, "setViewHolderContent holder or callMenuItemEntity is null");
            return;
        }

        CallMenuItemFormEntity callMenuItemFormEntity =
                mMoreService.resolveFormEntity(callMenuItemEntity);
        if (callMenuItemFormEntity == null) {
            Logger.warn(TAG, "setViewHolderContent callMenuItemForm is null");
            return;
        }

        // Cancels any loading refresh still queued for this holder, so a recycled row does not
        // keep cycling the label of the entry it showed before.
        mHandler.removeCallbacksAndMessages(holder);
        CallMenuItemForm callMenuItemForm = callMenuItemFormEntity.getItemForm();
        holder.mItem.setEnabled(isMenuItemEnable(callMenuItemForm));

        // A zero resource id or a zero alpha means unset, so that view property keeps its previous
        // value, which on a recycled row may belong to another entry.
        if (callMenuItemFormEntity.getTextResId() != 0) {
            if (callMenuItemFormEntity.getItemForm() == CallMenuItemForm.LOADING) {
                // Starts the loading animation through the handler's queue instead of setting
                // the text during the bind.
                mHandler.postAtTime(() -> {
                    startRefreshLoadingText(callMenuItemEntity, holder, 0);
                }, holder, SystemClock.uptimeMillis());
            } else {
                holder.mText.setText(callMenuItemFormEntity.getTextResId());
            }
        }

        if (callMenuItemFormEntity.getTextColorResId() != 0) {
            holder.mText.setTextColor(
                    mContext.getResources().getColor(callMenuItemFormEntity.getTextColorResId()));
        }

        if (callMenuItemFormEntity.getAlpha() != 0) {
            holder.mText.setAlpha(callMenuItemFormEntity.getAlpha());
        }

        if (callMenuItemFormEntity.getIconResId() != 0) {
            holder.mIcon.setImageResource(callMenuItemFormEntity.getIconResId());
        }

        // The listener is replaced on every bind so it captures the entity this holder shows now.
        holder.mItem.setOnClickListener(view -> {
            Logger.debug(TAG, "onItemClicked");
            onItemClick(holder, callMenuItemEntity, view);
        });
    }

    private void startRefreshLoadingText(CallMenuItemEntity callMenuItemEntity, ViewHolder viewHolder,
            int suffixIndex) {
        // Ends the refresh chain when the holder or its label view is missing.
        if (viewHolder == null || viewHolder.mText == null) {
            Logger.warn(TAG, "startRefreshLoadingText viewHolder or mText is null");
            return;
        }

        // Reads the entity's current form on every tick, so a form change made through
        // notifyAdapter ends the chain here and writes the new label even before the row is
        // rebound.
        if (callMenuItemEntity.getCurrentItemForm() != CallMenuItemForm.LOADING) {
            int textResId = callMenuItemEntity.getCurrentFormEntity().getTextResId();
            if (textResId != 0) {
                viewHolder.mText.setText(textResId);
            }
            return;
        }

        int loadingTextResId = callMenuItemEntity.getCurrentFormEntity().getTextResId();
        // The suffix index grows by one each tick; for example, index 4 gives 4 % 3 = 1, so the
        // label ends with two dots.
        String currentLoadingText =
                getLoadingText(loadingTextResId, LOADING_SUFFIX[suffixIndex % LOADING_SUFFIX.length]);
        viewHolder.mText.setText(currentLoadingText);
        // Schedules the next tick 300 ms ahead with the holder as token, which is what
        // removeCallbacksAndMessages in setViewHolderContent cancels.
        mHandler.postAtTime(() -> {
            startRefreshLoadingText(callMenuItemEntity, viewHolder, suffixIndex + 1);
        }, viewHolder, SystemClock.uptimeMillis() + LOADING_TEXT_REFRESH_INTERVAL);
    }

    /**
     * 视图持有者
     *
     */
    @NotObfuscationPointCut
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Clickable row container; its background switches between the pressed drawable and the
         * normal color around a click.
         */
        private LinearLayout mItem;

        private HwImageView mIcon;

        private HwTextView mText;

        /**
         * Looks up the row's views once at creation, so binding does not search the hierarchy
         * again.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);

            mItem = itemView.findViewById(R.id.toolbar_menu_item);
            mIcon = itemView.findViewById(R.id.iv_menu_icon);
            mText = itemView.findViewById(R.id.tv_menu_text);
        }
    }
}
