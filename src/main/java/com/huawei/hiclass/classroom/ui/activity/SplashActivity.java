/*
 * Shows the introduction as swipeable pages and then sends the user to StartServiceActivity.
 * onCreate fixes the orientation, binds the views and builds the pages: initPageResources fills
 * three parallel lists of icon, title and description resources from product and device support,
 * initData inflates one page per entry, and setupViewPager hands the pages to the adapter and ties
 * the dots indicator to the pager. The start button sets the first-recommended preference and
 * closes this screen.
 */
package com.huawei.hiclass.classroom.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hiclass.businessdelivery.login.PressBackExitManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.classroom.ui.adapter.ViewPagerAdapter;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * The icon, title and description lists are read by the same index in initData, so each must
     * get exactly one entry per page, in the same order.
     */
    private List<Integer> iconResIds = new ArrayList<>();

    private List<Integer> titleResIds = new ArrayList<>();

    private List<Integer> descResIds = new ArrayList<>();

    /**
     * Inflated pages in display order; the adapter is built from this list in setupViewPager.
     */
    private List<View> pageViews = new ArrayList<>();

    private HwViewPager viewPager;

    private HwDotsPageIndicator dotsIndicator;

    private HwButton startButton;

    /**
     * Yields two or three pages: the rotation page, whose text depends on portrait support during
     * sharing, an optional virtual-device page, and a final merge page.
     */
    private void initPageResources() {
        // whether portraits can be supported during sharing
        boolean canSupportPortraitsDuringSharing = ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)
                || ProductCfgManager.isPortraitEnabled(MediaType.SCREEN);
        Logger.debug(TAG, "canSupportPortraitsDuringSharing is {0}", canSupportPortraitsDuringSharing);
        iconResIds.add(R.drawable.splash_rotate);
        if (canSupportPortraitsDuringSharing) {
            titleResIds.add(R.string.splash_title_all_orientation);
            descResIds.add(R.string.splash_desc_all_orientation);
        } else {
            titleResIds.add(R.string.splash_title_landscape_orientation);
            descResIds.add(R.string.splash_desc_landscape_orientation);
        }
        // the virtual is supported or not
        boolean isSupportVirtual = ExtDeviceManager.getInstance().isVirtualDeviceSupported();
        Logger.debug(TAG, "isSupportVirtual is {0}", isSupportVirtual);
        if (isSupportVirtual) {
            iconResIds.add(R.drawable.splash_lamp);
            titleResIds.add(R.string.splash_title_virtual);
            descResIds.add(R.string.splash_desc_virtual);
        } else {
            Logger.debug(TAG, "not support virtual");
        }
        iconResIds.add(R.drawable.splash_merge);
        descResIds.add(R.string.splash_desc_merge);
        titleResIds.add(R.string.splash_title_merge);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupViewPager() {
        // This must run before the adapter is created, so the pages exist when the adapter
        // receives the list.
        initData();
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews, this);
        viewPager.setAdapter(adapter);

        // Associate indicators with viewPager.
        dotsIndicator.setViewPager(viewPager);
    }

    private void initData() {
        initPageResources();
        // The page count follows iconResIds, and the title and description lists are indexed with
        // the same i; this holds because each branch in initPageResources adds to all three.
        for (int i = 0; i < iconResIds.size(); i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.splash_page, null);
            ImageView icon = pageView.findViewById(R.id.image_splash_icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();

            // On phones the icon side is the smaller of half the long screen side and the short
            // side. A 1080 by 2340 screen gives min(1170, 1080) = 1080, so the icon is 0.8 × 1080
            // = 864 square.
            int longSide = UiAdaptUtils.getLongSideScreenLength(this) / 2;
            int shortSide = UiAdaptUtils.getShortSideScreenLength(this);
            longSide = (longSide > shortSide) ? shortSide : longSide;
            // Tablets drop that result and use half the short side: a short side of 1600 gives 800
            // and an icon of 640.
            if (CommonUtils.isTablet()) {
                longSide = UiAdaptUtils.getShortSideScreenLength(SplashActivity.this) / 2;
            }
            float width = longSide * 0.8f;
            params.height = Math.round(width);
            params.width = Math.round(width);
            icon.setLayoutParams(params);
            HwTextView title = pageView.findViewById(R.id.text_title);
            HwTextView desc = pageView.findViewById(R.id.text_desc);
            icon.setBackground(getResources().getDrawable(iconResIds.get(i)));
            title.setText(getResources().getString(titleResIds.get(i)));
            desc.setText(getResources().getString(descResIds.get(i)));

            pageViews.add(pageView);
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        dotsIndicator = findViewById(R.id.dots_indicator);
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StartServiceActivity is opened with backToMain false and the splash-activity
                // marker. finish() removes the splash from the back stack, so Back does not return
                // to it.
                SharedPreferencesUtil.setFirstRecommended(true);
                Intent intent = new Intent(SplashActivity.this, StartServiceActivity.class);
                intent.putExtra("backToMain", false);
                intent.putExtra("splash-activity", true);
                SafeUtil.startActivitySafely(intent, SplashActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress returns false the press is consumed and the splash stays; otherwise
        // the default back handling runs and finish() closes the activity.
        if (PressBackExitManager.getInstance().handleBackPress()) {
            super.onBackPressed();
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The content must be set before initView looks up its views. initView must run before
        // setupViewPager, which uses the pager and indicator fields that initView assigns.
        setContentView(R.layout.activity_splash);
        initView();
        setupViewPager();
    }
}
