package com.huawei.hiclass.classroom.ui.tool.floating;

import android.view.View;

import com.huawei.hiclass.classroom.model.MenuImageText;

/**
 * 设置item点击监听器
 *
 */
public interface MenuItemClickListener {
    /**
     * 点击事件回调
     *
     * @param view 点击的item
     * @param menuImageText 菜单的model
     */
    void onMenuItemClick(View view, MenuImageText menuImageText);
}
