/*
 * Base for the tablet contact dialogs. It gives them a fixed setup order and sizes the window from
 * the screen. onCreate sets the subclass layout, runs initData, initView and initEvent, and then
 * sizes the window. Width is a fraction of the phone width or of the tablet's landscape width.
 * Contact and detail dialogs also get a fixed height, and eight-inch pads override both sizes.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Objects;

/**
 * Base Contact Dialog
 */
public abstract class BaseContactDialog extends Dialog {
    /**
     * The dialog type is contact.
     */
    static final int DIALOG_TYPE_CONTACT = 1;

    /**
     * The dialog type is device.
     */
    static final int DIALOG_TYPE_DEVICE = 2;

    /**
     * The dialog type is detail.
     */
    static final int DIALOG_TYPE_DETAIL = 3;

    private static final String TAG = "ContactDialog";

    /**
     * Dim level behind the dialog, half opacity.
     */
    private static final float HALF_VALUE = 0.5f;

    /**
     * On a tablet the dialog width is this share of the landscape width. For example, 2560 px wide
     * gives (int) 1066.67 = 1066 px.
     */
    private static final float RATIO_TAB_WIDTH_CONTACT = 0.41666666f;

    private static final float RATIO_EIGHT_INCH_PAD_WIDTH_CONTACT = 0.6f;

    private static final float RATIO_EIGHT_INCH_PAD_HEIGHT_CONTACT = 0.8f;

    /**
     * On a phone, 1080 px wide gives (int) 990.00004 = 990 px.
     */
    private static final float RATIO_PHONE_WIDTH_CONTACT = 0.9166667f;

    /**
     * 3:4, dialog height ratio.
     */
    private static final float RATIO_HEIGHT_MID = 3 / 4f;

    private Context mContext;

    BaseContactDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // Kept for reading display metrics and the tablet checks in setDialogTheme.
        mContext = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, so that subclasses can find their views.
        setContentView(initResLayout());
        initData();
        initView();
        initEvent();
        // Sizing comes last, after subclass setup, so initDialogType can depend on state the
        // subclass set up.
        setDialogTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // requireNonNull throws NullPointerException if the dialog has no window.
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @SuppressWarnings("deprecation")
    private void setDialogTheme() {
        Window window = getWindow();
        if (window == null || mContext == null) {
            Logger.error(TAG, "window or mContext is null");
            return;
        }
        window.setGravity(Gravity.CENTER);
        // setLayout writes into the same attributes read back below. So a dialog whose height
        // isn't set later keeps WRAP_CONTENT.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Logger.debug(TAG, "device origin widthPixels= {0}, heightPixels= {1}", widthPixels, heightPixels);
        if (!CommonUtils.isTablet()) {
            // Phone layout
            params.width = (int) (widthPixels * RATIO_PHONE_WIDTH_CONTACT);
        } else {
            // Tablets are sized from landscape metrics, so the dialog keeps the same size
            // whichever way the device is held.
            widthPixels = UiAdaptUtils.getTabletLandscapeMetricsWidth(mContext);
            heightPixels = UiAdaptUtils.getTabletLandscapeMetricsHeight(mContext);
            Logger.debug(TAG, "tablet real widthPixels= {0}, heightPixels= {1}", widthPixels, heightPixels);
            params.width = (int) (widthPixels * RATIO_TAB_WIDTH_CONTACT);
        }
        int initDialogType = initDialogType();
        if (initDialogType == DIALOG_TYPE_CONTACT || initDialogType == DIALOG_TYPE_DETAIL) {
            // Device dialogs keep the wrapped height. For example, a 1600 px tall landscape tablet
            // gives a 1200 px contact or detail dialog.
            params.height = (int) (heightPixels * RATIO_HEIGHT_MID);
        }
        // This runs after the type check, so on an eight-inch pad every dialog type gets a fixed
        // height. The width and height here come from the tablet landscape metrics if isTablet is
        // true, and otherwise from raw metrics. For example, 1920 by 1200 gives 1152 by 960.
        if (CommonUtils.isEightInchPad(mContext)) {
            params.width = (int) (widthPixels * RATIO_EIGHT_INCH_PAD_WIDTH_CONTACT);
            params.height = (int) (heightPixels * RATIO_EIGHT_INCH_PAD_HEIGHT_CONTACT);
        }
        Logger.debug(TAG, "setDialogTheme, width= {0}, height= {1}", params.width, params.height);
        params.dimAmount = HALF_VALUE;
        window.setAttributes(params);
    }

    /**
     * Initialise the dialog type {@link #DIALOG_TYPE_CONTACT}
     *
     * @return the dialog type
     */
    public abstract int initDialogType();

    /**
     * Create a layout
     *
     * @return Res Layout Id
     */
    public abstract int initResLayout();

    /**
     * Initialise data
     */
    public void initData() {
    }

    /**
     * Initialise UI
     */
    public abstract void initView();

    /**
     * Initialise event
     */
    public abstract void initEvent();
}
