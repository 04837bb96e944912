/*
 * Hosts two swipeable tabs, whiteboard records at index 0 and screenshot records at index 1, each
 * backed by one fragment instance created with this fragment. onCreateView inflates the layout,
 * builds the tab adapter and the pager's list adapter, and then adds the sub tabs. initAdapter
 * must run before initSubTabs, because adding tabs uses the tab adapter. currentIndex is the state
 * they all share: page selection sets it, and it drives tab selection when tabs are rebuilt, red
 * dot updates, conditional refresh and show or hide on visibility changes.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.view.ScrollControlViewPager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.fragment.BaseLazyFragment;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabViewPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardAndScreenShotRecordsFragment extends BaseLazyFragment
    implements HwSubTabViewPagerAdapter.SubTabClickListener {
    private static final String TAG = "WhiteBoardAndScreenShotRecordsFragment";

    /**
     * Created once with this fragment and returned by both adapters, so every call reaches the
     * same instance.
     */
    private final WhiteBoardRecordFragment wbsRecordFragment = new WhiteBoardRecordFragment();

    private final ScreenShotRecordFragment screenShotRecordFragment = new ScreenShotRecordFragment();

    private FragmentActivity activity;

    private View rootView;

    private HwSubTabWidget subTabWidget;

    private ScrollControlViewPager viewPager;

    private HwSubTabViewPagerAdapter adapter;

    private FragmentListPagerAdapter ffa;

    /**
     * Survives view recreation because it is a field, so initSubTabs reselects the last chosen
     * tab.
     */
    private int currentIndex = 0;
    
    private int getPaddingOffset() {
        HwColumnSystem columnSystem = new HwColumnSystem(activity);
        int marginOffset = 8;
        int paddingOffset = 12;
        // On a 12-column layout the width is column width plus 12, for example a 60.5 pixel column
        // gives 60 + 0 + 12 = 72; otherwise it is column width plus 8 margin and 8 padding.
        if (columnSystem.getTotalColumnCount() == 12) {
            marginOffset = 0;
        } else {
            paddingOffset = 8;
        }
        return (int) columnSystem.getSingleColumnWidth() + marginOffset + paddingOffset;
    }

    private void initAdapter() {
        adapter = new HwSubTabViewPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget, this) {
            @Override
            public Parcelable saveState() {
                return super.saveState();
            }

            @Nullable
            @Override
            public Fragment getItem(final int position) {
                Logger.info(TAG, "getItem:{0}", position);
                // Any position other than 0 or 1 falls back to the whiteboard fragment after a
                // warning.
                return getFragmentAt(position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Logger.info(TAG, "initAdapter position : {0}", position);
                // Each page change goes through selectPosition, which updates currentIndex and the
                // red dots.
                selectPosition(position);
            }

            private Fragment getFragmentAt(final int position) {
                switch (position) {
                    case 0:
                        return wbsRecordFragment;
                    case 1:
                        return screenShotRecordFragment;
                    default:
                        Logger.warn(TAG, "invalid position.");
                        return wbsRecordFragment;
                }
            }
        };

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(wbsRecordFragment);
        fragments.add(screenShotRecordFragment);
        ffa = new FragmentListPagerAdapter(fragments, getChildFragmentManager());

        // The pager is given the list adapter, which serves the same two fragment instances in the
        // same order as the tabs.
        viewPager.setAdapter(ffa);
    }

    private void initSubTabs() {
        // Only tablets that are not eight-inch pads get the inset; in right-to-left layouts it
        // goes on the right edge instead of the left.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(activity)) {
            if (CommonUtils.isRtl()) {
                subTabWidget.setPadding(0, 0, getPaddingOffset(), 0);
            } else {
                subTabWidget.setPadding(getPaddingOffset(), 0, 0, 0);
            }
        }
        // Clearing first keeps tabs from piling up when the view is recreated.
        subTabWidget.removeAllSubTabs();
        HwSubTab subTabOne = subTabWidget.newSubTab(getString(R.string.hiclassroom_white), null, "");
        subTabOne.setSubTabId(R.id.hiclassroom_hw_subtab_screen_shot1);
        // The last argument selects the tab that matches currentIndex.
        adapter.addSubTab(subTabOne, wbsRecordFragment, null, currentIndex == 0);
        HwSubTab subTabTwo = subTabWidget.newSubTab(getString(R.string.hiclassroom_screenshot), null, "");
        subTabTwo.setSubTabId(R.id.hiclassroom_hw_subtab_screen_shot2);
        adapter.addSubTab(subTabTwo, screenShotRecordFragment, null, currentIndex == 1);
        // Jumps to the saved page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflater.inflate(R.layout.screen_shot_pad, container, false);
        subTabWidget = rootView.findViewById(R.id.sub_tab_widget_title_screenshot);
        viewPager = rootView.findViewById(R.id.sub_tab_view_pager_screenshot);
        initAdapter();
        initSubTabs();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "WhiteBoardAndScreenShotRecordsFragment onHiddenChanged hidden:{0}, mIndex:{1}", hidden,
            currentIndex);
        // Only the currently selected child fragment is shown or hidden along with this one.
        showOrHideFragment(hidden, currentIndex);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        // Swiping is turned off while paused and turned back on in onResume.
        viewPager.setScrollEnabled(false);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        viewPager.setScrollEnabled(true);
    }

    public int getCurrentSelectedFragment() {
        Logger.debug(TAG, "getCurrentSelectedFragment mIndex={0}", currentIndex);
        return currentIndex;
    }

    /**
     * Refreshes the data of the current tab when it has new records and its list is at the top.
     */
    public void refreshDataIfNeededWhenHasNewData() {
        Logger.debug(TAG, "refreshDataIfNeededWhenHasNewData");
        if (currentIndex == 0) {
            // A refresh happens only when the red dot flag for that tab is set and its list is
            // scrolled to the top.
            boolean isShowFirstWhiteBoardRecord = wbsRecordFragment.isRecordListAtTop();
            Logger.debug(TAG, "isShowFirstWhiteBoardRecord={0}", isShowFirstWhiteBoardRecord);
            if (SharedPreferencesUtil.getWhiteBoardRedDotStatus() && isShowFirstWhiteBoardRecord) {
                wbsRecordFragment.refreshWbsRecord();
            }
        } else if (currentIndex == 1) {
            boolean isShowFirstScreenShotRecord = screenShotRecordFragment.isListAtTop();
            Logger.debug(TAG, "isShowFirstScreenShotRecord={0}", isShowFirstScreenShotRecord);
            if (SharedPreferencesUtil.getScreenshotRedDotStatus() && isShowFirstScreenShotRecord) {
                screenShotRecordFragment.refreshDataAndUi();
            }
        } else {
            Logger.debug(TAG, "no support");
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
        int reselected = tab.getPosition();
        Logger.debug(TAG, "onSubTabReselected reselected={0}", reselected);
        if (reselected == 0) {
            // Reselecting a tab refreshes it without checking the red dot or the scroll position.
            wbsRecordFragment.refreshWbsRecord();
        } else if (reselected == 1) {
            screenShotRecordFragment.refreshDataAndUi();
        } else {
            Logger.debug(TAG, "reselected no support");
        }
    }

    private void selectPosition(int position) {
        if (position == 0) {
            showSubTabRedDot(position, SharedPreferencesUtil.getWhiteBoardRedDotStatus());
            // The two tabs report different fixed event ids along with the application info.
            HiView.report(new HiEvent(992200050)
                .putAppInfo(ApplicationUtil.getApplication()));
        } else if (position == 1) {
            showSubTabRedDot(position, SharedPreferencesUtil.getScreenshotRedDotStatus());
            HiView.report(new HiEvent(992200052)
                .putAppInfo(ApplicationUtil.getApplication()));
        } else {
            Logger.error(TAG, "initAdapter error position : {0}", position);
        }
        // currentIndex must be updated before the refresh check below, which decides by it.
        currentIndex = position;
        Fragment fragment = adapter.getItem(currentIndex);
        if (fragment != null) {
            // The selected child's onResume is called directly so it can react to becoming the
            // visible page.
            fragment.onResume();
        }
        refreshDataIfNeededWhenHasNewData();
    }

    private void showOrHideFragment(boolean hidden, int fragmentIndex) {
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (hidden) {
                ft.hide(adapter.getItem(fragmentIndex));
            } else {
                ft.show(adapter.getItem(fragmentIndex));
            }
            // commit throws IllegalStateException after the fragment manager has saved its state;
            // that case is logged and the transaction is dropped.
            ft.commit();
        } catch (IllegalStateException ex) {
            Logger.error(TAG, "showOrHideFragment Failed catch IllegalStateException!");
        }
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * Displays a subtab with a red dot.
     * position:index of items.
     * isShow:whether to display a red dot.
     */
    public void showSubTabRedDot(int position, boolean isShow) {
        Logger.debug(TAG, "showSubTabFragmentRedDot position={0}, isShow={1}", position, isShow);
        // The badge is looked up by tab index and is missing when no tab exists at that position.
        HwEventBadgeDrawable badgeDrawable = subTabWidget.getTargetEventBadgeDrawable(position);
        if (badgeDrawable == null) {
            Logger.error(TAG, "badgeDrawable is null");
            return;
        }
        // Any true flag shows a count of 1, and false clears it with 0.
        badgeDrawable.setBadgeCount(isShow ? 1 : 0);
    }

    /**
     * Pager adapter over a fixed list of fragments that keeps no saved state of its own.
     */
    private class FragmentListPagerAdapter extends HwFragmentStatePagerAdapter {
        private List<Fragment> fragments;

        private FragmentListPagerAdapter(final List<Fragment> ffgs, final FragmentManager fm) {
            super(fm);
            this.fragments = ffgs;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager restores no adapter state, and the same field
            // instances are used again.
            return null;
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            // Out-of-range positions and non-fragment entries get a new empty Fragment rather than
            // an exception.
            if (!CommonUtils.isValidIndex(fragments, position)) {
                Logger.error(TAG, "isValidIndex error");
                return new Fragment();
            }
            Object tmp = fragments.get(position);
            if (tmp instanceof Fragment) {
                return (Fragment) tmp;
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
