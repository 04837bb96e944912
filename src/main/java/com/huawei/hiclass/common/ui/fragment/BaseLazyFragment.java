/*
 * Defers a subclass's one-time data load until the fragment is both visible to the user and has
 * its activity created; whichever of those two events comes last calls onLazyLoad through
 * lazyLoad. Both flags are cleared when the view is destroyed, so a recreated view loads again.
 */
package com.huawei.hiclass.common.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 懒加载fragment的基类
 *
 */
public abstract class BaseLazyFragment extends Fragment {
    private static final String TAG = "BaseLazyFragment";

    private boolean isViewCreated = false;

    private boolean isDataLoaded = false;

    public abstract void onLazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        super.onDestroyView();
        isDataLoaded = false;
        isViewCreated = false;
    }

    public void lazyLoad() {
        Logger.debug(TAG, "lazyLoad");
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            onLazyLoad();
            // Set only after onLazyLoad returns, so a load that throws is retried on the next
            // trigger.
            isDataLoaded = true;
        }
    }
}
