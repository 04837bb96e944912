/*
 * Feeds a RecyclerView of tool menu buttons from a list of MenuImageText items, each shown as an
 * icon, a label and a clickable container whose width depends on phone, tablet or eight-inch pad.
 * Binding dims and disables items whose status is 0 or -1, tints some labels when status is 2, and
 * sends clicks to an optional MenuItemClickListener. For a "click_mark" item with status -1 the
 * label cycles through its loop texts on a main-thread Handler. Every post uses the view holder as
 * its token, so a rebind or a detach cancels only that holder's loop, and a re-attach restarts it
 * from the current list item.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.model.PositionPair;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.ui.tool.floating.MenuItemClickListener;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 工具菜单列表适配器
 *
 */
public class ToolsListAdapter extends RecyclerView.Adapter<ToolsListAdapter.ToolViewHolder> {
    private static final String TAG = "ToolsListAdapter";
    // 标记文本循环切换时，每个文本展示的时间
    private static final Long LOOP_DELAY_MS = 300L;
    private Context context;
    private MenuItemClickListener clickListener;
    /**
     * Held as passed in; getItemCount treats null as an empty list, and the bind paths check each
     * position with AppCommonUtils.isValidIndex before reading it.
     */
    private List<MenuImageText> menuList;
    /**
     * One main-looper handler serves every holder's label loop; because posts are tagged with the
     * holder, removeCallbacksAndMessages(holder) cancels one row only.
     */
    private Handler handler;

    public ToolsListAdapter(@NonNull Context context, @NonNull List<MenuImageText> menuList) {
        this.context = context;
        this.menuList = menuList;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shows one loop text per tick and re-posts itself 300 ms later with the next index. The index
     * wraps with modulo, so with three loop texts index 4 shows text 1. The status is re-read from
     * the shared item on every tick, so once it leaves -1 the next tick restores the normal label.
     */
    private void loopMarkText(ToolViewHolder toolsViewHolder, MenuImageText menuImageText, int index) {
        if (menuImageText.getLoopTexts() == null || menuImageText.getLoopTexts().length == 0) {
            Logger.warn(TAG, "loopText is empty");
            return;
        }
        if (toolsViewHolder == null || toolsViewHolder.label == null) {
            Logger.warn(TAG, "toolsViewHolder or mText is null");
            return;
        }

        Logger.debug(TAG, "loopMarkText, action:{0}, status:{1}", menuImageText.getAction(),
            menuImageText.getStatus());
        // This is the loop's exit apart from the guards above; a rebind or a detach of the holder
        // also removes its posted callbacks.
        if (menuImageText.getStatus() != -1) {
            toolsViewHolder.label.setText(menuImageText.getTextResId());
            return;
        }

        toolsViewHolder.label.setText(menuImageText.getLoopTexts()[index % menuImageText.getLoopTexts().length]);
        handler.postAtTime(() -> loopMarkText(toolsViewHolder, menuImageText, index + 1), toolsViewHolder,
            SystemClock.uptimeMillis() + LOOP_DELAY_MS);
    }

    /**
     * Runs when a holder's view is attached: it drops anything still pending for the holder, looks
     * up the item at the holder's current adapter position and starts a fresh loop at index 0 only
     * for a "click_mark" item with status -1. When isValidIndex rejects the position, nothing
     * starts.
     */
    private void restartMarkLoop(ToolViewHolder holder) {
        handler.removeCallbacksAndMessages(holder);
        int position = holder.getAdapterPosition();
        if (AppCommonUtils.isValidIndex(menuList, position)) {
            MenuImageText item = menuList.get(position);
            if (TextUtils.equals(item.getAction(), "click_mark") && item.getStatus() == -1) {
                handler.postAtTime(() -> loopMarkText(holder, item, 0), holder, SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Eight-inch pads go to applyEightInchLayout for their own width plus a start margin; other
     * tablets get only the tablet width dimension.
     */
    private void setTabletItemWidth(ViewGroup.LayoutParams layoutParams) {
        if (CommonUtils.isEightInchPad(context)) {
            applyEightInchLayout(layoutParams);
        } else {
            layoutParams.width = AppCommonUtils.getDimenPixelOffset(R.dimen.classroom_tools_icon_tablet_status_width);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        if (!AppCommonUtils.isValidIndex(menuList, position)) {
            Logger.error(TAG, "mMenuList or position is error");
            return;
        }
        MenuImageText menuImageText = menuList.get(position);
        setViewHolderContent(holder, menuImageText);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever it moves or something is
        // inserted before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    public void setOnToolMenuClickListener(MenuItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (CommonUtils.isTablet()) {
            view = LayoutInflater.from(context).inflate(R.layout.classroom_tools_item_icon_tablet, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.classroom_tools_item_icon, parent, false);
        }

        ToolViewHolder holder = new ToolViewHolder(view);
        // Keeps the loop in step with visibility: detaching drops the holder's pending ticks, so a
        // recycled or off-screen row stops cycling, and attaching starts it again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restartMarkLoop(holder);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(holder);
            }
        });
        return holder;
    }

    /**
     * Prefers the icon that ToolMenuManager maps to the item's action and status, and falls back
     * to the item's own image when there is no mapping or its first value is -1.
     */
    private void setItemIcon(HwImageView icon, MenuImageText menuImageText) {
        PositionPair imageResId =
            ToolMenuManager.getInstance().getMenuResource(menuImageText.getAction(), menuImageText.getStatus());
        if (imageResId == null || imageResId.getFirst() == -1) {
            UiThreadUtils.setArrowImage(menuImageText.getImageResId(), icon);
        } else {
            UiThreadUtils.setArrowImage(imageResId.getFirst(), icon);
        }
    }

    private void setViewHolderContent(ToolViewHolder toolsViewHolder, MenuImageText menuImageText) {
        if (toolsViewHolder == null || menuImageText == null || context == null) {
            Logger.error(TAG, "setViewHolderContent::toolsViewHolder or menuImageText or mContext is null");
            return;
        }
        // Cancels a loop still posted for this holder from its previous item; otherwise a stale
        // tick could overwrite the new label.
        handler.removeCallbacksAndMessages(toolsViewHolder);

        setItemIcon(toolsViewHolder.icon, menuImageText);
        toolsViewHolder.label.setText(menuImageText.getTextResId());
        updateItemLayout(toolsViewHolder);

        int menuStatus = menuImageText.getStatus();
        // Status 0 and -1 disable the container and draw it at 40% opacity; every other status is
        // enabled at full opacity. A mark item in its loop state (-1) therefore cycles its label
        // while not clickable.
        boolean containerIsEnable =
            menuStatus != 0 && menuStatus != -1;
        toolsViewHolder.container.setEnabled(containerIsEnable);
        toolsViewHolder.container.setAlpha(containerIsEnable ? 1.0f : 0.4f);

        String action = menuImageText.getAction();
        if (TextUtils.equals(action, "click_mark")) {
            if (menuStatus == -1) {
                // Posted to the handler, so the loop starts after this bind pass and not during it.
                handler.postAtTime(() -> loopMarkText(toolsViewHolder, menuImageText, 0), toolsViewHolder,
                    SystemClock.uptimeMillis());
            } else {
                toolsViewHolder.label.setText(menuImageText.getTextResId());
            }
        }

        // Only status 2 on the share, difficult and mark actions gets the accent colour. Every
        // other case sets the primary colour explicitly, because reused holders would otherwise
        // keep the accent.
        if (menuStatus == 2 && (TextUtils.equals(action, "click_share")
                || TextUtils.equals(action, "click_difficult") || TextUtils.equals(action,
                "click_mark"))) {
            toolsViewHolder.label.setTextColor(context.getResources().getColor(R.color.emui_accent_inverse));
        } else {
            toolsViewHolder.label.setTextColor(context.getResources().getColor(R.color.emui_text_primary_inverse));
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        toolsViewHolder.container.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onMenuItemClick(v, menuImageText);
            }
        });
    }

    private void updateItemLayout(ToolViewHolder viewHolder) {
        // Mutates the existing params and sets them back, so the view picks up the new width.
        ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
        if (CommonUtils.isTablet()) {
            setTabletItemWidth(layoutParams);
        } else {
            setPhoneItemWidth(layoutParams);
        }

        viewHolder.container.setLayoutParams(layoutParams);
    }

    /**
     * Eight-inch pads use their own width and, when the params belong to a RecyclerView, a start
     * margin that differs between landscape and portrait.
     */
    private void applyEightInchLayout(ViewGroup.LayoutParams layoutParams) {
        Logger.debug(TAG, "update eight inches table item layoutParams");
        layoutParams.width = AppCommonUtils.getDimenPixelOffset(R.dimen.cloud_content_margin_8inch);

        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) layoutParams;
            if (ScreenInfoUtils.isLandscape()) {
                itemParams.setMarginStart(DensityUtils.getDimensionOffset(context, R.dimen.ui_48_dp));
            } else {
                itemParams.setMarginStart(DensityUtils.getDimensionOffset(context, R.dimen.ui_80_dp));
            }
        }
    }

    private void setPhoneItemWidth(ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = AppCommonUtils.getDimenPixelOffset(R.dimen.classroom_tools_icon_phone_status_width);
    }

    /**
     * Caches the container, icon and label, which are looked up once per inflated item view.
     */
    static class ToolViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private HwImageView icon;
        private HwTextView label;

        ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.classroom_tools_menu_item_container);
            icon = itemView.findViewById(R.id.classroom_tools_menu_item_icon);
            label = itemView.findViewById(R.id.classroom_tools_menu_item_label);
        }
    }
}
