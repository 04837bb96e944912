/*
 * Shows a landscape screen that lists FAQ entries built from a static table of string resource
 * ids, and closes when the up button is pressed. onCreate sets the orientation, layout and bar
 * colours, then calls initView to build the list and its adapter, initData to fill the adapter,
 * and setActionBar to install the toolbar. initData depends on the adapter that initView creates,
 * so that order must be kept.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.meeting.device.adapter.SpacesItemDecoration;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.FaqAdapter;
import com.huawei.hiclass.extdevice.FaqItem;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The class of the extdevFaq activity.
 */
@NotObfuscationPointCut
public class ExtDevFaqActivity extends BaseActivity {
    private static final String TAG = "FaqActivity";

    /**
     * Each row is an id, a title string resource and a content string resource, read through the
     * index constants below.
     */
    private static final int[][] FAQ_ARRAY =
        new int[][] {
            {1, R.string.faq_title_one, R.string.faq_content_one},
            {2, R.string.faq_title_two, R.string.faq_content_two},
            {3, R.string.faq_title_three, R.string.faq_content_three},
            {4, R.string.faq_title_four, R.string.faq_content_four},
            {5, R.string.faq_title_five, R.string.faq_content_five},
            {6, R.string.faq_title_six, R.string.faq_content_six}
        };


    /**
     * Column positions within a FAQ_ARRAY row.
     */
    private static final int ID_INDEX = 0;

    private static final int TITLE_INDEX = 1;

    private static final int CONTENT_INDEX = 2;

    private static final int ITEM_INDEX_ONE = 1;

    private static final int ITEM_INDEX_TWO = 2;

    private static final int ITEM_INDEX_THREE = 3;

    private static final int ITEM_INDEX_FOUR = 4;

    private static final int ITEM_INDEX_FIVE= 5;

    private static final int ITEM_INDEX_SIX = 6;

    private HwRecyclerView  mRecyclerView;

    private FaqAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.faq_layout);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.device_theme_color,
                R.color.device_theme_color);
        // initView must run before initData, because initData calls mAdapter.setItems and mAdapter
        // is still null until initView assigns it.
        initView();
        initData();
        setActionBar();
    }

    private void initData() {
        // Sized to the table length, six rows, though skipped rows can leave it shorter.
        final List<FaqItem> items = new ArrayList<>(FAQ_ARRAY.length);
        FaqItem item;
        for (int[] array : FAQ_ARRAY) {
            // A row is skipped when it is null or has at most one element.
            if ((array == null) || (array.length <= ITEM_INDEX_ONE)) {
                continue;
            }
            item = new FaqItem(array[TITLE_INDEX], array[CONTENT_INDEX]);
            // The row's first column becomes the item id, matching the stable-ids setting made in
            // initView.
            item.setId(array[ID_INDEX]);
            items.add(item);
        }
        mAdapter.setItems(items);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.faq_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null item animator turns off RecyclerView's default change animations for the list.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new FaqAdapter(this);
        mAdapter.setHasStableIds(true);
        mRecyclerView.addItemDecoration(
            new SpacesItemDecoration((int) DensityUtils.dpToPx(12)));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setActionBar() {
        Toolbar toolbar = findViewById(R.id.faq_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        // Without an action bar the up button is never enabled, so the screen has no home
        // navigation.
        if (actionBar == null) {
            Logger.debug(TAG, "actionBar is null");
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "Enter onDestroy");
        super.onDestroy();
    }

    @Override
    @RepeatClickEvent
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored: every item is reported as handled, and only the home
        // item finishes the activity.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Logger.warn(TAG, "onOptionsItemSelected -> invalid item id.");
        }
        return true;
    }

    @Override
    public void onPause() {
        // Lifecycle overrides here only log before delegating to the superclass.
        Logger.debug(TAG, "Enter onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "Enter onResume");
        super.onResume();
    }
}
