/*
 * Builds and drives a collapsible drawing toolbar. The constructor inflates the layout and routes
 * every child click to onClick, which dispatches by view id. The palette, pen, eraser and close
 * clicks pass through SingleClickEventAspect via the closure classes before they reach the static
 * handlers. Tool changes are forwarded to the ToolbarChangeListener given to setListener and are
 * persisted through PaintPreferences, whose stored brush kind also decides which button sits
 * raised. Collapse state is kept in mToolBarCollapsed, and the running close animation is kept in
 * mAnimatorSet so that later calls can stop it.
 */
package com.huawei.hiclass.classroom.handwriting.simple.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.android.view.ViewEx;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.handwriting.stroke.SimpleHandwritingNegotiation;
import com.huawei.hiclass.classroom.handwriting.stroke.SimpleToolsPopup;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.pen.ToolbarChangeListener;
import com.huawei.hiclass.classroom.handwriting.simple.view.GuideLinearLayout;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SimpleBrushToolBarManager implements ToolbarChangeListener, View.OnClickListener, PopupHost {
    private static final String TAG = "SimpleBrushToolBarManager";

    /**
     * Duration in ms of the horizontal slide when the toolbar opens or closes.
     */
    private static final int TRANSLATION_DURATION = 300;
    /**
     * Duration in ms of the animation that raises one tool button and lowers the other.
     */
    private static final int PAINT_SWITCH_DURATION = 200;
    /**
     * Distance in dp by which the inactive pen or eraser button is pushed down; the active button
     * sits at translationY 0.
     */
    private static final float BOTTOM_MARGIN = 16f;
    /**
     * Width in dp of the open guide container; closing animates it down to GUIDE_FOLDED_WIDTH and
     * opening animates it back.
     */
    private static final float GUIDE_EXPANDED_WIDTH = 134f;
    /**
     * Height in dp when closed; when open, GUIDE_SIZE_OFFSET is added, giving 84 + 20 = 104 dp.
     */
    private static final float GUIDE_HEIGHT = 84f;
    // 收起后的宽度
    private static final float GUIDE_FOLDED_WIDTH = 54f;
    private static final float GUIDE_SIZE_OFFSET = 20f;
    // 收起后距容器中线的偏移
    private static final float GUIDE_FOLDED_OFFSET = 51f;

    // 宽高动画时长及插值器控制点
    private static final int DURATION_INTERPOLATOR = 200;
    /**
     * Cubic Bezier control points (x1, y1, x2, y2), shared by both animators in animateLayoutSwap.
     */
    private static final float CONTROL_POINT_1 = 0.3f;
    private static final float CONTROL_POINT_2 = 0.15f;
    private static final float CONTROL_POINT_3 = 0.1f;
    private static final float CONTROL_POINT_4 = 0.85f;

    // AspectJ 织入所需的连接点
    private static JoinPoint.StaticPart sPaletteClickPart;
    private static JoinPoint.StaticPart sPenClickPart;
    private static JoinPoint.StaticPart sEraserClickPart;
    private static JoinPoint.StaticPart sGuideCloseClickPart;

    /**
     * Set to true by closeToolBar and to false by openToolBar. While it is true, pen and eraser
     * clicks only reopen the toolbar, and setContainerWidth repositions the folded container.
     */
    private boolean mToolBarCollapsed;

    /**
     * Set only by setContainerWidth. closeToolBar slides the container to half of this width minus
     * GUIDE_FOLDED_OFFSET in px.
     */
    private int mContainerWidth;
    /**
     * Set by setGuideVisible; syncEraserType downgrades the eraser type only while this is true.
     */
    private boolean mGuideVisible;

    /**
     * Used for the dp-to-px conversions in the open and close animations.
     */
    private Context mContext = ApplicationUtil.getApplication();

    private View mToolBarView;
    private GuideLinearLayout mGuideContainer;
    /**
     * A single popup reused for the color palette, the stroke panel and the eraser-type panel;
     * each show call passes its own anchor view and layout.
     */
    private SimpleToolsPopup mColorPanel;
    private RelativeLayout mPenLayout;
    private RelativeLayout mEraseLayout;
    private HwImageView mGuideCloseIcon;

    private HwImageView mColorSelectIcon;
    private RelativeLayout mColorContainer;

    /**
     * Receives every paint change. It stays null until setListener is called, and the pen, eraser,
     * container, init and reset paths return early while it is null.
     */
    private ToolbarChangeListener mSimpleToolBarListener;
    /**
     * Holds only the close animation, so openToolBar can cancel it and setContainerWidth can end
     * it; the set that openToolBar creates is not stored.
     */
    private AnimatorSet mAnimatorSet;

    static {
        // The join point static parts must exist before any click builds a JoinPoint from them.
        initJoinPoints();
    }

    /**
     * constructor
     */
    public SimpleBrushToolBarManager() {
        // The views exist from construction, but most behaviour waits until setListener is called.
        initViews();
    }

    private static void initJoinPoints() {
        // Describes each advised private void method to the AspectJ runtime Factory by name and
        // declaring type; onClick's handlers later build their JoinPoints from these static parts.
        Factory factory = new Factory("SimpleBrushToolBarManager.java", SimpleBrushToolBarManager.class);
        sPaletteClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onPaletteClick",
                "com.huawei.hiclass.classroom.handwriting.simple.manager.SimpleBrushToolBarManager", "", "", "", "void"),
                248);
        sPenClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onPenClick",
                "com.huawei.hiclass.classroom.handwriting.simple.manager.SimpleBrushToolBarManager", "", "", "", "void"),
                259);
        sEraserClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onEraserClick",
                "com.huawei.hiclass.classroom.handwriting.simple.manager.SimpleBrushToolBarManager", "", "", "", "void"),
                279);
        sGuideCloseClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickGuideCloseIcon",
                "com.huawei.hiclass.classroom.handwriting.simple.manager.SimpleBrushToolBarManager", "", "", "", "void"),
                312);
    }

    private void initViews() {
        // Inflated with no parent; getToolBarView exposes this root view to whoever shows it.
        mToolBarView = LayoutInflater.from(ApplicationUtil.getApplication()).inflate(R.layout.wbdshare_graffiti_tool, null);
        mColorContainer = (RelativeLayout) mToolBarView.findViewById(R.id.color_container);
        mGuideCloseIcon = (HwImageView) mToolBarView.findViewById(R.id.guide_close);
        mColorSelectIcon = (HwImageView) mToolBarView.findViewById(R.id.color_select);
        mGuideContainer = (GuideLinearLayout) mToolBarView.findViewById(R.id.guide_container);
        ViewEx.setShadowStyle(mGuideContainer, 1, 0, 1);
        mPenLayout = (RelativeLayout) mToolBarView.findViewById(R.id.pen);
        mEraseLayout = (RelativeLayout) mToolBarView.findViewById(R.id.erase);
        // Registers this manager as the popup's listener, which pairs the popup with the
        // ToolbarChangeListener callbacks below.
        mColorPanel = new SimpleToolsPopup();
        mColorPanel.setListener(this);
        Logger.info(TAG, "addAnswerResultCallback");
        // All five clickable views share this one listener, and onClick tells them apart by id.
        mGuideContainer.setOnClickListener(this);
        mColorSelectIcon.setOnClickListener(this);
        mPenLayout.setOnClickListener(this);
        mEraseLayout.setOnClickListener(this);
        mGuideCloseIcon.setOnClickListener(this);
    }

    /**
     * Reads the persisted brush kind. A value of 1 means pen; any other value is treated as the
     * eraser when deciding which button to raise.
     */
    private boolean isPenBrush() {
        return PaintPreferences.getPaintBrush() == 1;
    }

    /**
     * onPaintTypeChanged
     *
     * @param paintType paint type
     */
    @Override
    public void onPaintTypeChanged(int paintType) {
    }

    /**
     * onPaintWidthChanged
     *
     * @param paintWeight    paint weight
     * @param isRemoteUpdate boolean
     */
    @Override
    public void onPaintWidthChanged(int paintWeight, boolean isRemoteUpdate) {
        // Without a listener, the width is neither forwarded nor saved.
        if (mSimpleToolBarListener != null) {
            mSimpleToolBarListener.onPaintWidthChanged(paintWeight, isRemoteUpdate);
            // Saved after forwarding, so restorePaintState and refreshPaintState replay this width
            // later.
            PaintPreferences.setPenStroke(paintWeight);
        }
    }

    /**
     * onPaintColorChanged
     *
     * @param paintColor     paint color
     * @param isRemoteUpdate boolean
     */
    @Override
    public void onPaintColorChanged(int paintColor, boolean isRemoteUpdate) {
        if (mSimpleToolBarListener != null) {
            // The guide indicator follows the color only while the pen is active. In eraser mode
            // the color is still forwarded and saved, but the indicator is left as it is.
            if (PaintPreferences.getPaintBrush() == 1) {
                selectGuideStroke(paintColor);
            }
            mSimpleToolBarListener.onPaintColorChanged(paintColor, isRemoteUpdate);
            PaintPreferences.setPenColor(paintColor);
        }
    }

    /**
     * onEraserTypeChanged
     *
     * @param type           erase type
     * @param isRemoteUpdate boolean
     */
    @Override
    public void onEraserTypeChanged(int type, boolean isRemoteUpdate) {
        if (mSimpleToolBarListener != null) {
            mSimpleToolBarListener.onEraserTypeChanged(type, isRemoteUpdate);
            // Type 2 is forwarded but never persisted, so the stored value keeps the last other
            // type; for example, receiving 1 then 2 leaves 1 stored.
            if (type != 2) {
                PaintPreferences.setEraserType(type);
            }
        }
    }

    /**
     * onClick
     *
     * @param view cur view
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "view is null ");
            return;
        }
        // The ids come from wbdshare_graffiti_tool. Every branch except the container one goes
        // through the click aspect; an unknown id is only logged.
        int viewId = view.getId();
        if (viewId == R.id.color_select) {
            onPaletteClick();
        } else if (viewId == R.id.pen) {
            onPenClick();
        } else if (viewId == R.id.guide_container) {
            onBrushContainerClick();
        } else if (viewId == R.id.erase) {
            onEraserClick();
        } else if (viewId == R.id.guide_close) {
            clickGuideCloseIcon();
        } else {
            Logger.debug(TAG, "id is {0}", viewId);
        }
    }

    /**
     * Not routed through the click aspect. It reopens a collapsed toolbar and does nothing when
     * the toolbar is already open.
     */
    private void onBrushContainerClick() {
        Logger.debug(TAG, "click BrushContainer");
        if (mSimpleToolBarListener == null) {
            Logger.warn(TAG, "onBrushContainerClick-> mSimpleToolBarListener is NULL");
            return;
        }
        if (mToolBarCollapsed) {
            openToolBar();
        }
    }

    /**
     * Builds the execution join point and a closure holding this manager and that point, then
     * hands the closure to SingleClickEventAspect's around advice. The real work happens in
     * handleEraserClick, which is reached through EraserClickClosure.run. Any Throwable from the
     * advice is logged and not rethrown.
     */
    @RepeatClickEvent
    private void onEraserClick() {
        JoinPoint point = Factory.makeJP(sEraserClickPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, point};
        try {
            aspect.aroundJoinPoint(new EraserClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    /**
     * Static so that the closure can call it, taking the manager explicitly in place of this.
     */
    static final void handleEraserClick(SimpleBrushToolBarManager manager, JoinPoint point) {
        if (manager.mSimpleToolBarListener == null) {
            Logger.warn(TAG, "onEraserClick mSimpleToolBarListener is NULL");
            return;
        }
        // When the toolbar is collapsed, the first tap only reopens it; the tool switches on a
        // later tap.
        if (manager.mToolBarCollapsed) {
            manager.openToolBar();
            return;
        }
        int oldPaintTyp = PaintPreferences.getPaintBrush();
        // A stored 0 means the eraser is already active, so a repeat tap opens the eraser-type
        // panel instead of switching.
        if (oldPaintTyp == 0) {
            manager.showEraseTypePanel();
        } else {
            // The order matters: notify the listener, persist brush 0, and only then call
            // syncEraserType, which works on the eraser state. After that the buttons are swapped
            // and the palette is disabled; changePaintTypeToPen enables it again.
            manager.mSimpleToolBarListener.onPaintTypeChanged(0);
            PaintPreferences.setPaintBrush(0);
            manager.syncEraserType();
            manager.switchPaintLayout(oldPaintTyp, manager.mEraseLayout);
            manager.setPaintButtonEnabled(false);
        }
    }

    /**
     * Follows the same aspect path as onEraserClick and ends in handlePenClick through
     * PenClickClosure.
     */
    @RepeatClickEvent
    private void onPenClick() {
        JoinPoint point = Factory.makeJP(sPenClickPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, point};
        try {
            aspect.aroundJoinPoint(new PenClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    static final void handlePenClick(SimpleBrushToolBarManager manager, JoinPoint point) {
        if (manager.mSimpleToolBarListener == null) {
            Logger.warn(TAG, "onPenClick mSimpleToolBarListener is NULL");
            return;
        }
        if (manager.mToolBarCollapsed) {
            manager.openToolBar();
            return;
        }
        // A tap on the active pen opens the stroke panel; a tap while the eraser is active
        // switches to the pen.
        if (PaintPreferences.getPaintBrush() == 1) {
            manager.showPenStrokePanel();
        } else {
            manager.changePaintTypeToPen();
        }
    }

    /**
     * Follows the same aspect path as onEraserClick and ends in showColorPanel through
     * PaletteClickClosure.
     */
    @RepeatClickEvent
    private void onPaletteClick() {
        JoinPoint point = Factory.makeJP(sPaletteClickPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, point};
        try {
            aspect.aroundJoinPoint(new PaletteClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    /**
     * Opens the shared popup anchored on the palette icon. Unlike the pen and eraser handlers, it
     * checks neither the listener nor the collapsed state.
     */
    static final void showColorPanel(SimpleBrushToolBarManager manager, JoinPoint point) {
        if (manager.mColorPanel != null) {
            manager.mColorPanel.show(ApplicationUtil.getApplication(), manager.mColorSelectIcon,
                R.layout.wbdshare_color_container);
        }
    }

    /**
     * Returns early if there is no listener or the pen is already active. Otherwise it notifies
     * the listener, persists 1, lowers the eraser button, raises the pen button and enables the
     * palette again.
     */
    private void changePaintTypeToPen() {
        if (mSimpleToolBarListener == null) {
            Logger.warn(TAG, "changePaintType2Pen mSimpleToolBarListener is NULL");
            return;
        }
        int oldPaintType = PaintPreferences.getPaintBrush();
        if (oldPaintType == 1) {
            Logger.error(TAG, "changePaintType2Pen is Pen");
            return;
        }

        mSimpleToolBarListener.onPaintTypeChanged(1);
        PaintPreferences.setPaintBrush(1);

        switchPaintLayout(oldPaintType, mPenLayout);
        setPaintButtonEnabled(true);
    }

    private void showPenStrokePanel() {
        if (mColorPanel != null) {
            // Shows the stroke panel anchored on the pen button, reusing mColorPanel.
            mColorPanel.show(ApplicationUtil.getApplication(), mPenLayout, R.layout.wbdshare_pen_stroke_container);
        }
    }

    private void showEraseTypePanel() {
        if (mColorPanel != null) {
            // Shows the eraser-type panel anchored on the eraser button, reusing mColorPanel.
            mColorPanel.show(ApplicationUtil.getApplication(), mEraseLayout, R.layout.wbdshare_erase_type);
        }
    }

    private void syncEraserType() {
        // Acts only when eraser type 1 is stored, the guide is visible, and
        // SimpleHandwritingNegotiation reports no remote stroke-erase support; the type then falls
        // back to 0 in both the listener and the preferences. It dereferences the listener, which
        // handleEraserClick has already checked.
        if (PaintPreferences.getEraserType() == 1 && mGuideVisible) {
            if (!SimpleHandwritingNegotiation.isRemoteSupportEraseStroke()) {
                mSimpleToolBarListener.onEraserTypeChanged(0, true);
                PaintPreferences.setEraserType(0);
            }
        }
    }

    /**
     * Forces the pen as the active brush and replays the saved stroke and eraser type to the
     * listener, leaving color to the callers. It needs a non-null listener; initPenAndColor and
     * resetPen check for one first.
     */
    private void restorePaintState() {
        // 画笔
        mSimpleToolBarListener.onPaintTypeChanged(1);
        PaintPreferences.setPaintBrush(1);

        // 笔触粗细
        int strokeWidth = PaintPreferences.getPenStroke();
        mSimpleToolBarListener.onPaintWidthChanged(strokeWidth, false);
        PaintPreferences.setPenStroke(strokeWidth);

        // 擦除类型
        int eraserType = PaintPreferences.getEraserType();
        mSimpleToolBarListener.onEraserTypeChanged(eraserType, false);
        PaintPreferences.setEraserType(eraserType);
    }

    /**
     * Snaps the buttons to match the stored brush with zero-duration animators, putting the active
     * button at 0 and pushing the inactive one down by BOTTOM_MARGIN. It then replays brush,
     * stroke, eraser type and color to the listener without saving anything. It dereferences the
     * listener directly, so it needs setListener to have run first.
     */
    private void refreshPaintState() {
        ObjectAnimator animatorEnterUp = ObjectAnimator.ofFloat(isPenBrush() ? mPenLayout : mEraseLayout,
            "translationY", DeviceUtils.dpToPx(ApplicationUtil.getApplication(), BOTTOM_MARGIN), 0);
        animatorEnterUp.setDuration(0);
        animatorEnterUp.start();

        ObjectAnimator animatorEnterDown = ObjectAnimator.ofFloat(isPenBrush() ? mEraseLayout : mPenLayout,
            "translationY", 0, DeviceUtils.dpToPx(ApplicationUtil.getApplication(), BOTTOM_MARGIN));
        animatorEnterDown.setDuration(0);
        animatorEnterDown.start();

        mSimpleToolBarListener.onPaintTypeChanged(PaintPreferences.getPaintBrush());
        // 笔触粗细
        int strokeWidth = PaintPreferences.getPenStroke();
        mSimpleToolBarListener.onPaintWidthChanged(strokeWidth, false);
        // 擦除类型
        int eraserType = PaintPreferences.getEraserType();
        mSimpleToolBarListener.onEraserTypeChanged(eraserType, false);

        // The fallback depends on the role; for example, admin role 2 with no saved color yields
        // 4.
        int target = PaintPreferences.getPenColor(getSupportedColorIndex());
        mSimpleToolBarListener.onPaintColorChanged(target, false);
    }

    // 用已保存的画笔颜色刷新指示处，取不到时使用默认颜色索引
    private void resetPaintColor() {
        int target = PaintPreferences.getPenColor(getSupportedColorIndex());
        selectGuideStroke(target);
    }

    /**
     * The disabled look is 38% opacity with clicks turned off; enabling restores full opacity.
     */
    private void setPaintButtonEnabled(boolean isEnabled) {
        if (mColorSelectIcon != null) {
            mColorSelectIcon.setEnabled(isEnabled);
            mColorSelectIcon.setClickable(isEnabled);
            if (isEnabled) {
                mColorSelectIcon.setAlpha(1);
            } else {
                mColorSelectIcon.setAlpha(0.38f);
            }
        }
    }

    /**
     * getGuideView
     *
     * @return View
     */
    public View getGuideView() {
        return mGuideContainer;
    }

    /**
     * initPenAndColor
     */
    public void initPenAndColor() {
        if (mSimpleToolBarListener == null) {
            Logger.warn(TAG, "initPenTypeAndColor mSimpleToolBarListener is null");
            return;
        }
        restorePaintState();
        // Applies and saves the role default, replacing any previously saved color; resetPen is
        // the variant that keeps the saved color.
        applyPaintColor(getSupportedColorIndex());
    }

    /**
     * Unlike onPaintColorChanged, this does not update the guide indicator.
     */
    private void applyPaintColor(int color) {
        // 更新色盘颜色
        mSimpleToolBarListener.onPaintColorChanged(color, false);
        // 更新前端缓存记录的颜色
        PaintPreferences.setPenColor(color);
    }

    /**
     * Maps the admin role to a default color index: role 1 gives 0, role 2 gives 4, and any other
     * role gives 6.
     */
    private int getSupportedColorIndex() {
        int role = UserRoleManager.getInstance().getAdminRole();
        if (role == 1) {
            return 0;
        }
        if (UserRoleManager.getInstance().getAdminRole() == 2) {
            return 4;
        }
        Logger.debug(TAG, "no support");
        return 6;
    }

    /**
     * isToolBarCollapsed
     *
     * @return boolean
     */
    public boolean isToolBarCollapsed() {
        return mToolBarCollapsed;
    }

    /**
     * resetPen
     */
    public void resetPen() {
        if (mSimpleToolBarListener == null) {
            Logger.warn(TAG, "resetPen mSimpleToolBarListener is null");
            return;
        }
        restorePaintState();
        // 恢复已保存的画笔颜色
        int strokeColor = PaintPreferences.getPenColor(getSupportedColorIndex());
        // applyPaintColor leaves the guide indicator alone, so resetPaintColor follows to show the
        // same color there.
        applyPaintColor(strokeColor);
        resetPaintColor();
    }

    /**
     * Passes indices 0 through 6 to the guide view unchanged. Any other value is ignored and the
     * indicator keeps its previous color.
     */
    private void selectGuideStroke(int paintColor) {
        if (mGuideContainer == null) {
            Logger.error(TAG, "mPaintGuideContainer is null");
            return;
        }
        switch (paintColor) {
            case 0:
                mGuideContainer.setPenColor(0);
                break;
            case 1:
                mGuideContainer.setPenColor(1);
                break;
            case 2:
                mGuideContainer.setPenColor(2);
                break;
            case 3:
                mGuideContainer.setPenColor(3);
                break;
            case 4:
                mGuideContainer.setPenColor(4);
                break;
            case 5:
                mGuideContainer.setPenColor(5);
                break;
            case 6:
                mGuideContainer.setPenColor(6);
                break;
            default:
                break;
        }
    }

    /**
     * Closes any open panel, then maps the old brush kind (1 for pen, 0 for eraser) to the button
     * that should go down. For an unknown old type, layout stays null and animateLayoutSwap
     * returns without moving anything.
     */
    private void switchPaintLayout(int oldPaintType, RelativeLayout showLayout) {
        dismissColorPanel();
        RelativeLayout layout = null;
        switch (oldPaintType) {
            case 1:
                layout = mPenLayout;
                break;
            case 0:
                layout = mEraseLayout;
                break;
            default:
                break;
        }
        if (showLayout != null) {
            animateLayoutSwap(showLayout, layout);
        }
    }

    /**
     * Raises showLayout from BOTTOM_MARGIN to 0 while lowering hideLayout from 0 to BOTTOM_MARGIN,
     * both over PAINT_SWITCH_DURATION on the same curve and started together.
     */
    private void animateLayoutSwap(RelativeLayout showLayout, RelativeLayout layout) {
        RelativeLayout hideLayout = layout;
        if (hideLayout == null) {
            return;
        }
        ObjectAnimator animatorEnterUp = ObjectAnimator.ofFloat(showLayout, "translationY",
            DeviceUtils.dpToPx(ApplicationUtil.getApplication(), BOTTOM_MARGIN), 0);
        animatorEnterUp.setDuration(0);
        animatorEnterUp.setDuration(PAINT_SWITCH_DURATION);
        animatorEnterUp.setInterpolator(new HwCubicBezierInterpolator(CONTROL_POINT_1, CONTROL_POINT_2,
            CONTROL_POINT_3, CONTROL_POINT_4));
        ObjectAnimator animatorEnterDown = ObjectAnimator.ofFloat(hideLayout, "translationY", 0,
            DeviceUtils.dpToPx(ApplicationUtil.getApplication(), BOTTOM_MARGIN));
        animatorEnterDown.setDuration(PAINT_SWITCH_DURATION);
        animatorEnterDown.setInterpolator(new HwCubicBezierInterpolator(CONTROL_POINT_1, CONTROL_POINT_2,
            CONTROL_POINT_3, CONTROL_POINT_4));
        animatorEnterUp.start();
        animatorEnterDown.start();
    }

    private void openToolBar() {
        Logger.debug(TAG, "start open toolBar animation");
        // The flag is cleared before animating, so the click handlers treat the toolbar as open
        // straight away. A close set that is still running is then cancelled.
        mToolBarCollapsed = false;
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        AnimatorSet resetAnimatorSet = new AnimatorSet();
        // Starts from the current translationX, so a cancelled close slide reverses from wherever
        // it stopped.
        ObjectAnimator animatorSlideDown = ObjectAnimator.ofFloat(mGuideContainer, "translationX",
            mGuideContainer.getTranslationX(), 0).setDuration(TRANSLATION_DURATION);
        // The tool buttons and palette become visible only after the slide ends; closeToolBar set
        // some of them to GONE.
        animatorSlideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mColorContainer.setVisibility(View.VISIBLE);
                mEraseLayout.setVisibility(View.VISIBLE);
                mPenLayout.setVisibility(View.VISIBLE);
            }
        });

        // Grows the container from 54 to 134 dp wide and from 84 to 104 dp tall, in parallel with
        // the slide.
        ValueAnimator animatorWidth = ValueAnimator.ofInt(DeviceUtils.dpToPx(mContext, GUIDE_FOLDED_WIDTH),
            DeviceUtils.dpToPx(mContext, GUIDE_EXPANDED_WIDTH)).setDuration(DURATION_INTERPOLATOR);
        animatorWidth.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = mGuideContainer.getLayoutParams();
            layoutParams.width = getAnimatedInt(animation);
            mGuideContainer.setLayoutParams(layoutParams);
        });
        ValueAnimator animatorHeight = ValueAnimator.ofInt(DeviceUtils.dpToPx(mContext, GUIDE_HEIGHT),
            DeviceUtils.dpToPx(mContext, GUIDE_HEIGHT + GUIDE_SIZE_OFFSET)).setDuration(DURATION_INTERPOLATOR);
        animatorHeight.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = mGuideContainer.getLayoutParams();
            layoutParams.height = getAnimatedInt(animation);
            mGuideContainer.setLayoutParams(layoutParams);
        });
        resetAnimatorSet.play(animatorWidth).with(animatorHeight).with(animatorSlideDown);
        resetAnimatorSet.start();
    }

    /**
     * Returns 0 when no animated value is available. Otherwise the value is cast to int, which
     * matches the ofInt animators that call this method.
     */
    private int getAnimatedInt(ValueAnimator animation) {
        if (animation == null || animation.getAnimatedValue() == null) {
            Logger.warn(TAG, "animation or getAnimatedValue is null");
            return 0;
        }
        return (int) animation.getAnimatedValue();
    }

    /**
     * Follows the same aspect path and ends in closeToolBar through GuideCloseClosure;
     * onGuideCloseClick also reaches it.
     */
    @RepeatClickEvent
    private void clickGuideCloseIcon() {
        JoinPoint point = Factory.makeJP(sGuideCloseClickPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, point};
        try {
            aspect.aroundJoinPoint(new GuideCloseClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            Logger.error(TAG, "click advice failed");
        }
    }

    static final void closeToolBar(SimpleBrushToolBarManager manager, JoinPoint point) {
        Logger.debug(TAG, "onCloseToolBarClick");
        // Sets the collapsed flag and stores a new set in mAnimatorSet so that openToolBar or
        // setContainerWidth can stop it.
        manager.mToolBarCollapsed = true;
        manager.mAnimatorSet = new AnimatorSet();
        // Docks the container to the right of centre. For example, a 1080 px container with 51 dp
        // equal to 153 px gives 540 − 153 = 387 px.
        float target = manager.mContainerWidth * 0.5f - DeviceUtils.dpToPx(manager.mContext, GUIDE_FOLDED_OFFSET);
        ObjectAnimator animatorSlideUp = ObjectAnimator.ofFloat(manager.mGuideContainer, "translationX", 0, target)
            .setDuration(TRANSLATION_DURATION);

        ValueAnimator animatorWidth = ValueAnimator.ofInt(DeviceUtils.dpToPx(manager.mContext, GUIDE_EXPANDED_WIDTH),
            DeviceUtils.dpToPx(manager.mContext, GUIDE_FOLDED_WIDTH)).setDuration(DURATION_INTERPOLATOR);
        animatorWidth.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = manager.mGuideContainer.getLayoutParams();
            layoutParams.width = manager.getAnimatedInt(animation);
            manager.mGuideContainer.setLayoutParams(layoutParams);
        });
        ValueAnimator animatorHeight = ValueAnimator.ofInt(
            DeviceUtils.dpToPx(manager.mContext, GUIDE_HEIGHT + GUIDE_SIZE_OFFSET),
            DeviceUtils.dpToPx(manager.mContext, GUIDE_HEIGHT)).setDuration(DURATION_INTERPOLATOR);
        animatorHeight.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = manager.mGuideContainer.getLayoutParams();
            layoutParams.height = manager.getAnimatedInt(animation);
            manager.mGuideContainer.setLayoutParams(layoutParams);
        });
        // The width and height shrink first, and the slide starts only after they finish; in
        // openToolBar all three animations run together.
        manager.mAnimatorSet.play(animatorWidth).with(animatorHeight).before(animatorSlideUp);
        manager.mAnimatorSet.start();
        // These visibility changes apply at once, while the animation is still running: the
        // palette is hidden and only the active tool's button stays shown.
        manager.mColorContainer.setVisibility(View.GONE);
        if (PaintPreferences.getPaintBrush() == 1) {
            manager.mEraseLayout.setVisibility(View.GONE);
            manager.mPenLayout.setVisibility(View.VISIBLE);
        } else {
            manager.mEraseLayout.setVisibility(View.VISIBLE);
            manager.mPenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setToolBarVisible
     *
     * @param isVisible boolean
     */
    public void setToolBarVisible(boolean isVisible) {
        if (mGuideContainer == null) {
            Logger.warn(TAG, "mUp or mPaintGuideContainer is null");
            return;
        }
        // Stops any view animation before toggling visibility. refreshPaintState then resyncs the
        // buttons and the listener, even when hiding.
        mGuideContainer.clearAnimation();
        mGuideContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        refreshPaintState();
    }

    /**
     * setContainerWidth
     *
     * @param containerWidth int
     */
    public void setContainerWidth(int containerWidth) {
        // The width is stored even while the toolbar is open. When collapsed, a running close set
        // is ended and the folded offset is recomputed from the new width, so the container keeps
        // its docked position.
        this.mContainerWidth = containerWidth;
        if (mToolBarCollapsed && mGuideContainer != null) {
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                mAnimatorSet.end();
            }
            float target = mContainerWidth * 0.5f - DeviceUtils.dpToPx(mContext, GUIDE_FOLDED_OFFSET);
            mGuideContainer.setTranslationX(target);
        }
    }

    /**
     * setListener
     *
     * @param listener ToolbarChangeListener
     */
    public void setListener(ToolbarChangeListener listener) {
        // Passing null makes the listener-guarded handlers return early again.
        mSimpleToolBarListener = listener;
    }

    /**
     * dismissColorPanel
     */
    public void dismissColorPanel() {
        if (mColorPanel != null) {
            mColorPanel.dismiss();
        }
    }

    /**
     * onGuideCloseClick
     */
    public void onGuideCloseClick() {
        // A public entry point that still passes through the click aspect.
        clickGuideCloseIcon();
    }

    /**
     * getToolBarView
     *
     * @return View
     */
    public View getToolBarView() {
        return mToolBarView;
    }

    /**
     * setGuideVisible
     *
     * @param isVisible boolean
     */
    public void setGuideVisible(boolean isVisible) {
        // The same flag goes to the popup's setRemote, and syncEraserType reads mGuideVisible on
        // the next switch to the eraser.
        mGuideVisible = isVisible;
        if (mColorPanel != null) {
            mColorPanel.setRemote(isVisible);
        }
    }
}
