/*
 * Shows the user's QR code and lets them regenerate or share it. onCreate picks a tablet or phone
 * layout, sets up the toolbar, then initView writes a two-line description and draws the bitmap
 * from MyQrCodeLauncher.getQrBitmap. The share menu item goes through shareMyQrCode, which wraps a
 * call in a ShareAroundClosure and hands it to SingleClickEventAspect. That closure calls back
 * into shareMyQrCodeBody, which shares the captured QR area. Both view fields are set in initView
 * and must exist before setQrCodeImage or a share runs.
 */
package com.huawei.hiclass.classroom.myqrcode;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import huawei.android.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * My qr code activity
 *
 */
@NotObfuscationPointCut
public class MyQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyQrCodeActivity";
    /**
     * Numbers substituted into the two description strings, so the lines read as item 1 and item
     * 2.
     */
    private static final int QR_CODE_DESCRIPTION_INDEX_ONE = 1;
    private static final int QR_CODE_DESCRIPTION_INDEX_TWO = 2;
    private static final int MY_QRCODE_CLICK_DELAY_TIME = 1200;
    /**
     * Built once in the static initializer and reused by every shareMyQrCode call to make a fresh
     * join point.
     */
    private static JoinPoint.StaticPart shareJoinPoint;
    private HwImageView mQrImageView;
    private LinearLayout mQrAreaView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes the execution of the no-argument void method shareMyQrCode in this class,
        // which the aspect receives as its join point.
        Factory factory = new Factory("MyQrCodeActivity.java", MyQrCodeActivity.class);
        shareJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "shareMyQrCode", "com.huawei.hiclass.classroom.myqrcode.MyQrCodeActivity",
                "", "", "", "void"), 129);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up in initView and setActionBar, since
        // findViewById results are used without null checks.
        if (CommonUtils.isTablet()) {
            setContentView(R.layout.activity_my_qrcode);
        } else {
            setContentView(R.layout.activity_my_qrcode_mobile);
        }
        // The layout must be set first, because setActionBar and initView look up views in it.
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.homepage_bg_color, R.color.homepage_bg_color);
        setActionBar();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false here means no options menu is shown.
        if (menu == null) {
            Logger.warn(TAG, "menu is null");
            return false;
        }
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.warn(TAG, "item is null");
            return false;
        }
        switch (item.getItemId()) {
            case R.id.qr_share:
                Logger.debug(TAG, "qr_share ");
                shareMyQrCode();
                return true;
            // The home item is the up arrow enabled in setActionBar; it simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                Logger.warn(TAG, "other menu item");
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        // Only the change button registers this listener. Each press rebuilds the code, and its
        // content carries a new timestamp.
        if (view.getId() == R.id.change_qrcode_btn) {
            setQrCodeImage();
        }
    }

    private void initView() {
        HwTextView qrDescription = findViewById(R.id.qrcode_description);
        // Joins the two formatted strings with the platform line separator, e.g. description one
        // formatted with 1, a newline, then description two formatted with 2.
        String line = System.getProperty("line.separator");
        qrDescription.setText(String.format(Locale.ROOT, "%s%s%s",
                getResources().getString(R.string.qrcode_description_one, QR_CODE_DESCRIPTION_INDEX_ONE),
                line,
                getResources().getString(R.string.qrcode_description_two, QR_CODE_DESCRIPTION_INDEX_TWO)));
        findViewById(R.id.change_qrcode_btn).setOnClickListener(this);
        // Both fields must be assigned before setQrCodeImage, which dereferences mQrImageView.
        mQrImageView = findViewById(R.id.qr_picture);
        mQrAreaView = findViewById(R.id.qr_picture_area);
        setQrCodeImage();
    }

    private void setActionBar() {
        // The framework Toolbar becomes the action bar, yet getActionBar can still return null,
        // which is checked below.
        setActionBar((Toolbar) findViewById(R.id.my_qr_toolbar));
        ActionBar mActionBar = getActionBar();
        if (mActionBar == null) {
            Logger.debug(TAG, "actionBar is null");
            return;
        }
        mActionBar.setTitle(R.string.qr_title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setQrCodeImage() {
        // Each call regenerates the bitmap from fresh content. If it is empty, the previously
        // shown image stays in place.
        Optional<Bitmap> bitmapOption = MyQrCodeLauncher.getQrBitmap();
        if (bitmapOption.isPresent()) {
            Bitmap bitmap = bitmapOption.get();
            Logger.debug(TAG, " width is {0}, height is {1}", bitmap.getWidth(), bitmap.getHeight());
            mQrImageView.setImageBitmap(bitmap);
        } else {
            Logger.warn(TAG, "setQrCodeImage bitmap is nul");
        }
    }

    @RepeatClickEvent(timeInterval = MY_QRCODE_CLICK_DELAY_TIME)
    private void shareMyQrCode() {
        // the share runs through the single click aspect, which drops repeated clicks
        JoinPoint joinPoint = Factory.makeJP(shareJoinPoint, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, joinPoint};
        // The closure state is {this, joinPoint}; that order must match the indices
        // ShareAroundClosure.run reads. The aspect decides whether the closure runs.
        aspect.aroundJoinPoint(new ShareAroundClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void shareMyQrCodeBody(MyQrCodeActivity activity, JoinPoint joinPoint) {
        // Shares the whole QR area view rather than only the image, as MYQRPAGE, so the launcher
        // captures that view as a bitmap.
        MyQrCodeLauncher.shareMyQrCode(activity, MyQrCodeSource.MYQRPAGE, activity.mQrAreaView);
    }
}
