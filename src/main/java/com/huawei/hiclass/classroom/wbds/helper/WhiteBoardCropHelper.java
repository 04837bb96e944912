/*
 * Manages a floating overlay menu shown during a partial screenshot, with save, quit and
 * whiteboard-visibility buttons. The constructor inflates the menu view. showFloatMenu adds it to
 * the WindowManager at the origin, and setMenuViewPostion then moves it next to the pointer and
 * makes it visible, so showFloatMenu must run first. Save and quit clicks go through
 * SingleClickEventAspect: onClick wraps the call in an OnClickClosure, whose run calls
 * handleClick, which forwards to PartialScreenshotActivity and removes the menu. dismissFloatMenu
 * sets mMenuView to null; after that, the positioning, visibility and show methods no longer act
 * on any menu.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.wbds.partialss.PartialScreenshotActivity;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@NotObfuscationPointCut
public class WhiteBoardCropHelper implements View.OnClickListener {
    /**
     * minimum spacing in dp kept between the menu and the bottom of the screen
     */
    private static final int CROP_BOTTOM_SPACING = 78;
    private static final int CROP_WEIGHT_HALF = 2;
    private static final String TAG = "WhiteBoardCropHelper";
    /**
     * Describes the onClick execution join point; it is set once in the static block, so it exists
     * before any onClick runs.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;
    /**
     * The application context is used for inflation, resources and the WindowManager service.
     */
    private final Context mContext = ApplicationUtil.getApplication();
    private ImageView mVisibleButton;
    private ImageView mQuitScreenShot;
    private ImageView mSaveScreenShot;
    private View mMenuView;
    private WindowManager mWindowManager;
    /**
     * Created anew by each showFloatMenu call; setMenuViewPostion writes x and y into it.
     */
    private WindowManager.LayoutParams mLayoutParams;

    static {
        initJoinPointStaticPart();
    }

    public WhiteBoardCropHelper() {
        // Inflating without a parent leaves the view detached until showFloatMenu adds it.
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.wbdshare_white_board_float_menu_layout, null);

        initMenuView();
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("WhiteBoardCropHelper.java", WhiteBoardCropHelper.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.wbds.helper.WhiteBoardCropHelper",
                "android.view.View", "view", "", "void"), 146);
    }

    private void initMenuView() {
        mVisibleButton = mMenuView.findViewById(R.id.white_board_visible_button);
        mSaveScreenShot = mMenuView.findViewById(R.id.save_screen_shot);
        // Only save and quit get this listener; the visibility button is handed out by
        // getWhiteboardVisibilityChangeButton and gets no listener here.
        mSaveScreenShot.setOnClickListener(this);
        mQuitScreenShot = mMenuView.findViewById(R.id.quit_screen_shot);
        mQuitScreenShot.setOnClickListener(this);
    }

    /**
     * click handling body, invoked through the AspectJ around closure
     */
    static final void handleClick(WhiteBoardCropHelper helper, View view, JoinPoint point) {
        // Each branch also requires the menu to still exist, so a click after dismissal only logs
        // the id. The menu is hidden before the screenshot call and then removed from the window.
        if (view.getId() == R.id.save_screen_shot && helper.mMenuView != null) {
            Logger.info(TAG, "onClick::save");
            helper.mMenuView.setVisibility(View.GONE);
            PartialScreenshotActivity.saveCrop();
            helper.dismissFloatMenu();
        } else if (view.getId() == R.id.quit_screen_shot && helper.mMenuView != null) {
            Logger.info(TAG, "onClick::quit");
            helper.mMenuView.setVisibility(View.GONE);
            PartialScreenshotActivity.cancelFromOutside();
            helper.dismissFloatMenu();
        } else {
            Logger.debug(TAG, "click view id is: {0}", view.getId());
        }
    }

    /**
     * dismiss float menu view
     */
    public void dismissFloatMenu() {
        if (mWindowManager == null) {
            Logger.debug(TAG, "mWindowManager is null error.");
            return;
        }
        if (mMenuView == null) {
            Logger.debug(TAG, "mMenuView is null error.");
            return;
        }
        // A view without a parent is not attached to the window manager, so its removal is
        // skipped.
        if (mMenuView.getParent() == null) {
            Logger.debug(TAG, "mMenuView.getParent() is null error.");
            return;
        }
        Logger.info(TAG, "WhiteBoardCropHelper::dismissFloatMenu");
        // The view is removed immediately and the field is cleared, so the helper has no menu
        // afterwards; the constructor is the only place that inflates one.
        mWindowManager.removeViewImmediate(mMenuView);
        mMenuView = null;
    }

    /**
     * get white board visibility change button
     *
     * @return white board image view
     */
    public ImageView getWhiteboardVisibilityChangeButton() {
        return mVisibleButton;
    }

    @RepeatClickEvent
    @Override
    public void onClick(View view) {
        // The join point carries this as both this and target, and the view as the argument,
        // matching the static part's onClick signature.
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] os = {this, view, point};
        try {
            // The aspect receives the closure linked to the join point; when it proceeds,
            // OnClickClosure.run calls handleClick. Any Throwable from the advice is logged and
            // not rethrown.
            aspect.aroundJoinPoint(new OnClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    /**
     * set finish button status
     *
     * @param clickable finish button status
     */
    public void setFinishButtonStatus(boolean clickable) {
        // Save is shown at full opacity when enabled and at alpha 100 of 255 when disabled.
        if (clickable) {
            mSaveScreenShot.setEnabled(true);
            mSaveScreenShot.setImageAlpha(255);
        } else {
            mSaveScreenShot.setEnabled(false);
            mSaveScreenShot.setImageAlpha(100);
        }
    }

    /**
     * set menu view position
     *
     * @param mouseAxisX mouse Axis X position
     * @param mouseAxisY mouse Axis Y position
     */
    public void setMenuViewPostion(float mouseAxisX, float mouseAxisY) {
        // Returns without effect until showFloatMenu has set the window manager and params, and
        // again after dismissFloatMenu.
        if (mLayoutParams == null || mWindowManager == null || mMenuView == null) {
            return;
        }
        // x axis set
        int menuAxisX = (int) (mouseAxisX - mMenuView.getWidth() / CROP_WEIGHT_HALF);
        int offset = NavigationBarUtils.getNavHeight(mContext);
        if (CommonUtils.isPhone()) {
            if (ScreenInfoUtils.isLandscape()) {
                // On a phone in landscape, the navigation bar height is added to x.
                menuAxisX += offset;
            }
        }
        int margin = DensityUtils.getDimensionOffset(mContext, R.dimen.wbdshare_dimen_12dp);
        int displayWidth = ScreenInfoUtils.getDisplayMetrics(mContext).widthPixels;
        int borderMargin = displayWidth - mMenuView.getWidth() - margin;
        // Clamps x into [margin, display width - menu width - margin]. With a 36px margin, 1080px
        // width and 300px menu, pointer x 100 yields -50 and becomes 36, and any value past 744
        // becomes 744.
        if (menuAxisX < margin) {
            menuAxisX = margin;
        } else if (menuAxisX > borderMargin) {
            menuAxisX = borderMargin;
        } else {
            Logger.debug(TAG, "setMenuViewPostion: menu magin bigger than 12dp");
        }
        mLayoutParams.x = menuAxisX;
        // y axis set
        int cropBottomSpacing = CommonUtils.dip2px(mContext, (float) CROP_BOTTOM_SPACING);
        int menuAxisY;
        // If placing the menu at the pointer leaves less than 78dp below it, the menu is pushed up
        // so that gap is exactly 78dp. For screen 2340, gap 234px, menu 150 and pointer y 2100,
        // only 90 remains, so y becomes 2340 - 234 - 150 = 1956.
        if (NavigationBarUtils.getScreenHeight(mContext) - mouseAxisY - mMenuView.getHeight() < cropBottomSpacing) {
            menuAxisY = NavigationBarUtils.getScreenHeight(mContext) - cropBottomSpacing - mMenuView.getHeight();
        } else {
            menuAxisY = (int) mouseAxisY;
        }
        // In phone portrait the navigation bar height is also counted. If the room left after the
        // bar, the menu and one spacing is under a further spacing, y becomes screen height minus
        // spacing minus bar height; otherwise y shifts down by the bar height.
        if (CommonUtils.isPhone() && !ScreenInfoUtils.isLandscape()) {
            if (NavigationBarUtils.getScreenHeight(mContext) - mouseAxisY - offset - mMenuView.getHeight()
                    - cropBottomSpacing < cropBottomSpacing) {
                menuAxisY = NavigationBarUtils.getScreenHeight(mContext) - cropBottomSpacing - offset;
            } else {
                menuAxisY += offset;
            }
        }
        mLayoutParams.y = menuAxisY;
        mWindowManager.updateViewLayout(mMenuView, mLayoutParams);
        // Positioning is also what makes the menu visible.
        setMenuViewVisibility(View.VISIBLE);
    }

    public void setMenuViewVisibility(int visibility) {
        if (mMenuView == null) {
            return;
        }
        // Values other than VISIBLE, INVISIBLE and GONE are ignored, and an unchanged value is not
        // set again.
        if (visibility != View.INVISIBLE && visibility != View.GONE && visibility != View.VISIBLE) {
            return;
        }
        if (visibility != mMenuView.getVisibility()) {
            mMenuView.setVisibility(visibility);
        }
    }

    /**
     * show float menu view
     */
    public void showFloatMenu() {
        // An attached view means the menu is already shown, so a second call neither re-adds the
        // view nor resets the params.
        if (mMenuView != null && mMenuView.isAttachedToWindow()) {
            Logger.info(TAG, "WhiteBoardCropHelper::showFloatMenu is showing.");
            return;
        }
        Logger.info(TAG, "WhiteBoardCropHelper::showFloatMenu enter.");
        mWindowManager = mContext.getSystemService(WindowManager.class);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Creates an application overlay window placed from the top-left, so the later x and y are
        // absolute screen offsets. NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets touches
        // outside the menu reach the windows behind it.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        if (mMenuView != null) {
            // A view that already has a parent is not added twice.
            if (mMenuView.getParent() == null) {
                mWindowManager.addView(mMenuView, mLayoutParams);
            }
        }
    }

    /**
     * sync white board visible state
     */
    public void syncWhiteBoardVisibleState() {
        if (mVisibleButton == null) {
            Logger.error(TAG, "WhiteBoardView is null error.");
            return;
        }
        // The icon follows WhiteboardManager's current visibility.
        if (WhiteboardManager.getInstance().isVisible()) {
            mVisibleButton.setImageResource(R.drawable.ic_visible);
        } else {
            mVisibleButton.setImageResource(R.drawable.ic_unvisible);
        }
    }
}
