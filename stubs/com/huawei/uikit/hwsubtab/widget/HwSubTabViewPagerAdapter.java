// Stand-in for the UI kit's HwSubTabViewPagerAdapter: joins the tabs of a HwSubTabWidget to the pages of a ViewPager.
package com.huawei.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class HwSubTabViewPagerAdapter extends FragmentStatePagerAdapter
    implements ViewPager.OnPageChangeListener, HwSubTabListener {
    private final ViewPager viewPager;

    private final HwSubTabWidget subTabWidget;

    private final SubTabClickListener clickListener;

    private final List<Fragment> fragments = new ArrayList<>();

    public HwSubTabViewPagerAdapter(FragmentManager fm, ViewPager viewPager, HwSubTabWidget subTabWidget,
        SubTabClickListener clickListener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;
        this.subTabWidget = subTabWidget;
        this.clickListener = clickListener;
        viewPager.addOnPageChangeListener(this);
    }

    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null) {
            fragment.setArguments(args);
        }
        subTab.setSubTabListener(this);
        fragments.add(fragment);
        notifyDataSetChanged();
        subTabWidget.addSubTab(subTab, setSelected);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
        if (clickListener != null) {
            clickListener.onSubTabReselected(tab, ft);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        subTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface SubTabClickListener {
        void onSubTabReselected(HwSubTab tab, FragmentTransaction ft);
    }
}
