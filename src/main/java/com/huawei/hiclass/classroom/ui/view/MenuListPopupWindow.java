/*
 * Wraps the platform ListPopupWindow as a modal menu anchored to a view and filled by
 * MenuListAdapter rows. The width is computed from the adapter once, at construction, so later
 * changes to the menu do not resize it. showAt() sets the anchor and shows the menu. Item clicks
 * go to the listener for valid positions and then always dismiss.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.PopupWidthUtil;
import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.ui.adapter.MenuListAdapter;
import com.huawei.hiclass.classroom.ui.tool.floating.MenuItemClickListener;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

public class MenuListPopupWindow extends ListPopupWindow {
    private static final String TAG = "MenuListPopupWindow";

    private Context context;

    private MenuListAdapter menuAdapter;

    private MenuItemClickListener listener;

    /**
     * constructor function, init parameter
     *
     * @param context context
     * @param menus menu list
     * @param listener listener instance
     */
    public MenuListPopupWindow(@NonNull Context context, List<MenuImageText> menus, MenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        setupMenu(menus);
    }

    @Override
    public void show() {
        // The list view is created by super.show(), so the divider and selector can only be
        // applied after it; getListView() can be null before the first show.
        super.show();
        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(null);
            listView.setSelector(2131230975);
        } else {
            Logger.error(TAG, "listView is null");
        }
    }

    private void setupMenu(List<MenuImageText> menus) {
        // With no context, no adapter, width or click handler is installed.
        if (context == null) {
            Logger.error(TAG, "mContext is null");
            return;
        }
        menuAdapter = new MenuListAdapter(context, menus);
        setAdapter(menuAdapter);

        setBackgroundDrawable(context.getDrawable(2131230971));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setDropDownGravity(Gravity.END);
        // A modal popup receives all touch and key input while it is shown.
        setModal(true);
        setMenuWidth(context, menuAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && AppCommonUtils.isValidIndex(menus, position)) {
                    listener.onMenuItemClick(view, menus.get(position));
                } else {
                    Logger.error(TAG, "mOnListMenuClickListener is null or position error");
                }
                // Dismisses after every click, valid or not, unlike MenuListPopupView, which keeps
                // some actions open.
                dismiss();
            }
        });
        setAnimationStyle(2131887187);
    }

    private void setMenuWidth(Context nowContext, MenuListAdapter adapter) {
        if (nowContext == null || adapter == null) {
            Logger.debug(TAG, "context or menuAdapter is null");
            return;
        }
        setWidth(PopupWidthUtil.getPopupWidth(nowContext, adapter));
    }

    /**
     * pop up window show function
     *
     * @param view anchor view
     */
    public void showAt(View view) {
        setAnchorView(view);
        show();
    }

    /**
     * set offset distances
     *
     * @param offsetX the horizontal offset of this popup window
     * @param offsetY the vertical offset of this popup window
     */
    public void setOffset(int offsetX, int offsetY) {
        setHorizontalOffset(offsetX);
        setVerticalOffset(offsetY);
    }
}
