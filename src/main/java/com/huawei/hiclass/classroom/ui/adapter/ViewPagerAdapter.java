/*
 * Pages through a fixed set of views. Each page's view is added to the pager on instantiateItem,
 * removed on destroyItem and used as its own key. Because isViewFromObject compares by identity,
 * the object returned from instantiateItem has to be the page view itself. With a null context,
 * the application's base context is used.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

import ohos.abilityshell.HarmonyApplication;

/**
 * Pager adapter over a fixed list of views
 *
 */
public class ViewPagerAdapter extends HwPagerAdapter {
    /**
     * Filled by copying, so later changes to the caller's list do not affect the pager; a null
     * list throws NullPointerException.
     */
    private List<View> pages = new ArrayList<>();

    private Context context;

    /**
     * constructor
     *
     * @param pages received list
     * @param context context, the application context is used when null
     */
    public ViewPagerAdapter(List<View> pages, Context context) {
        this.pages.addAll(pages);
        if (context == null) {
            this.context = ((HarmonyApplication) EduVoipApplication.getInstance()).getBaseContext();
        } else {
            this.context = context;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only from HwViewPager containers and only for valid positions.
        if (container instanceof HwViewPager && AppCommonUtils.isValidIndex(pages, position)) {
            ((HwViewPager) container).removeView(pages.get(position));
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The container is cast to HwViewPager without a type check here.
        if (container != null && AppCommonUtils.isValidIndex(pages, position)) {
            ((HwViewPager) container).addView(pages.get(position));
        }
        // The page view is the key for the position, or null when the position is out of range.
        return AppCommonUtils.isValidIndex(pages, position) ? pages.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, matching the view returned by instantiateItem.
        return view == object;
    }
}
