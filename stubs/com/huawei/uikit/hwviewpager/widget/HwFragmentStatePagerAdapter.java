// Stand-in for the UI kit's HwFragmentStatePagerAdapter: the androidx FragmentStatePagerAdapter.
package com.huawei.uikit.hwviewpager.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class HwFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public HwFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
