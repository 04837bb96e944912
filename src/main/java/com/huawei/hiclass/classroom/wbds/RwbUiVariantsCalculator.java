/*
 * Computes and caches whiteboard layout states for three display modes on tablets and phones,
 * using the screen's real size. createLayoutState builds a key from the two modes and the compact
 * flag. It recalculates when no state is cached or the cached one was made for the other layout
 * direction, then returns the cached object. doCalculate creates a state once per key with its
 * mode inputs, then reruns the matching mode calculator (0 dialog, 1 max, 2 compact), which writes
 * pixel sizes and positions into that state. Dimension values are read once, by the constructor,
 * through initDimens.
 */
package com.huawei.hiclass.classroom.wbds;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.DimenRes;

import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 视图状况的计算
 *
 */
public class RwbUiVariantsCalculator implements LayoutStateFactory {
    private static final String TAG = "RwbUiVariantsCalculator";

    /**
     * 1 on phones and 0 on tablets; passed to each new state through onLeftInset.
     */
    private int phoneMode = 0;

    /**
     * 2 on phones and 1 on tablets; passed to each new state through setAspectMode.
     */
    private int columnCount = 0;

    /**
     * Holds one state per variantKey. The mode calculators rewrite these states in place, so a
     * caller holding a returned state sees later recalculations.
     */
    private Map<String, WhiteBoardLayoutState> variantCache = null;

    private Context context = null;

    /**
     * Starts true and nothing in this class changes it, so every key ends in "_true" and compact
     * mode uses the bottom bar height.
     */
    private boolean compactLayout = true;

    private int resizeToolbarHeight = 0;

    private int titleToolbarHeight = 0;

    /**
     * Stays 0 unless the education feature is supported; read only by phone landscape max mode.
     */
    private int pageNumberHeight = 0;

    // 白板底部栏到屏幕底部的边距，单位:px
    private int barMarginBottom = 0;

    // 白板内容上边距
    private int contentMarginTop = 0;

    // 白板内容下边距
    private int contentMarginBottom = 0;

    // 默认的间隔
    private int defaultGap = 0;

    // 底部ActionBar高度变化
    private static int toolbarHeightOverride = 0;

    /**
     * 全屏计算器
     *
     * @param context 上下文 context
     */
    public RwbUiVariantsCalculator(Context context) {
        this.context = context;
        // Must run after context is set, because getDimenPixels reads it.
        initDimens();
    }

    private void doCalculate(int rwbDisplayMode, int displayMode, boolean compactLayout) {
        // Example: rwbDisplayMode 2, displayMode 0 and compact true give "2_0_true".
        String key = variantKey(rwbDisplayMode, displayMode, compactLayout);
        WhiteBoardLayoutState state = variantCache.get(key);
        // Mode inputs are set only when the state is first created; later calls reuse them and
        // only rerun the calculation below.
        if (state == null) {
            state = new WhiteBoardLayoutState();
            state.setTopMargin(rwbDisplayMode);
            state.onLeftInset(phoneMode);
            state.setAspectMode(columnCount);
            state.setOrientation(displayMode);
            state.setFullscreen(compactLayout);
            variantCache.put(key, state);
        }

        // An unknown mode leaves the state cached with only its inputs set.
        switch (rwbDisplayMode) {
            case 0:
                doCalculateModeDialog(state);
                break;
            case 1:
                doCalculateModeMax(state);
                break;
            case 2:
                doCalculateModeCompact(state);
                break;
            default:
                Logger.debug(TAG, "doCalculate -> Unknown rwb display mode {0} ", rwbDisplayMode);
                break;
        }
    }

    private String variantKey(int rwbDisplayMode, int windowDisplayMode, boolean fullWindow) {
        return Integer.toString(rwbDisplayMode) + "_" + Integer.toString(windowDisplayMode) + "_" + fullWindow;
    }

    /**
     * 初始化变量
     */
    private void initDimens() {
        if (variantCache == null) {
            variantCache = new HashMap<>(6);
        }

        phoneMode = !CommonUtils.isTablet() ? 1 : 0;
        columnCount = phoneMode != 0 ? 2 : 1;

        getDimenPixels(R.dimen.wbdshare_tools_height);
        resizeToolbarHeight = getDimenPixels(R.dimen.wbdshare_resize_toolbar_height);
        titleToolbarHeight = getDimenPixels(R.dimen.wbdshare_title_toolbar_height);
        contentMarginTop = getDimenPixels(R.dimen.wbdshare_content_half_marginTop);
        contentMarginBottom = getDimenPixels(R.dimen.wbdshare_content_half_marginBottom);
        defaultGap = getDimenPixels(R.dimen.wbdshare_dimen_16dp);
        // Without education support, pageNumberHeight and barMarginBottom stay 0, so phone
        // landscape max mode subtracts nothing for them.
        if (HwEngineFactory.isSupportEducation(context)) {
            pageNumberHeight = getDimenPixels(R.dimen.wbdshare_page_number_height);
            barMarginBottom = getDimenPixels(R.dimen.wbdshare_el_iv_bar_magrinBottom);
        }
    }

    /**
     * Screen width minus two fifths of half the long side. On 2560x1600, half of 2560 is 1280 and
     * two fifths of that is 512, giving 2560 - 512 = 2048; in portrait, 1600 - 512 = 1088.
     */
    private int computeSideWidth() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int displaySide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
        return displayMetrics.widthPixels - dimensPct(displaySide, 2, 5);
    }

    private int getDimenPixels(@DimenRes int dimenId) {
        return DensityUtils.getDimensionOffset(context, dimenId);
    }

    /**
     * 按比例取值
     *
     * @param origin body to adapt
     * @param retained 保留的份数
     * @param total 总份数
     *
     * @return origin * retained / total
     */
    private int dimensPct(int origin, int retained, int total) {
        // Multiplies before dividing, so integer truncation happens once: 9, 2, 5 gives 18 / 5 =
        // 3, whereas dividing first would give 1 * 2 = 2.
        return origin * retained / total;
    }

    private void doCalculateModeMax(WhiteBoardLayoutState model) {
        // This top-bar block is identical in all three mode calculators: minimum margins first,
        // then, for getTopMargin 1, a width of three navigation bar heights, maximum margins and
        // an offset of 0 in fullscreen or 32dp otherwise.
        int elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_min_margin);
        model.onPaddingHint(elIvMinMargin);
        model.onAspectHint(elIvMinMargin);
        if (model.getTopMargin() == 1) {
            model.setWidth(NavigationBarUtils.getNavHeight(context) * 3);
            elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
            model.onPaddingHint(elIvMinMargin);
            model.onAspectHint(elIvMinMargin);
            if (model.isFullscreen()) {
                model.onOffsetHint(0);
            } else {
                model.onOffsetHint(CommonUtils.dip2px(context, 32.0F));
            }
        } else if (model.getTopMargin() == 0) {
            // Two fifths of the tab top-margin dimension; for example, 100 px gives 40.
            model.setWidth(dimensPct(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop), 2, 5));
        } else {
            model.setWidth(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop));
        }
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // realWidth is the short screen side. The available content height is the short side minus
        // the top bar, the resize toolbar and the gap: 1600 - 120 - 144 - 48 = 1288, which
        // heightToWidth then turns into a width.
        int realWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int actContentHeight = realWidth - model.getWidth() - resizeToolbarHeight - defaultGap;
        Logger.debug(TAG, "doCalculateModeMax -> actContentHeight is {0}", actContentHeight);
        int rwbContentWidth = model.heightToWidth(actContentHeight);
        Logger.debug(TAG, "doCalculateModeMax -> rwbContentWidth is {0}", rwbContentWidth);

        // canvasWidth is the long side, whatever the orientation.
        int canvasWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        int rwbContentHeight = 0;
        if (CommonUtils.isTablet()) {
            if (model.isLandscape()) {
                rwbContentHeight = model.widthToHeight(realWidth);
                // Centers the block along the long side: (2560 - (144 + 96 + 120 + 1500)) / 2 =
                // 350. This value feeds both bound hints.
                int leftMargin = (canvasWidth - (resizeToolbarHeight + titleToolbarHeight
                    + model.getWidth() + rwbContentHeight)) / 2;
                model.onBoundsHint(leftMargin);
                model.onHeightHint(leftMargin);
                // In tablet landscape, the content width becomes the whole short side.
                rwbContentWidth = realWidth;
            } else {
                // Centers the width from heightToWidth along the long side: (2560 - 1932) / 2 =
                // 314.
                int contentOffset = (canvasWidth - rwbContentWidth) / 2;
                model.setHeight(contentOffset);
                model.onTopInset(contentOffset);
                rwbContentHeight = actContentHeight;
                Logger.debug(TAG, "doCalculateModeMax -> Table is default calculate");
            }
        } else {
            // On phones the margins come from dimensions. In landscape, width is the short side
            // less both margins, and height is the long side less the navigation bar, title
            // toolbar, 24dp gap, page number, bar margin and gap. In portrait, width uses the long
            // side less the navigation bar and margins.
            int boardEdgeMargin = getDimenPixels(R.dimen.wbdshare_phone_whitecontent_marginStart);
            int boardTopInset = getDimenPixels(R.dimen.wbdshare_phone_whitecontent_marginEnd);
            int dimenIconTextGapHorizontalExtended = getDimenPixels(R.dimen.wbdshare_dimen_24dp);
            if (model.isLandscape()) {
                rwbContentWidth =
                    realWidth - boardEdgeMargin - boardTopInset;
                rwbContentHeight = canvasWidth - NavigationBarUtils.getNavHeight(context)
                    - titleToolbarHeight - dimenIconTextGapHorizontalExtended - pageNumberHeight - barMarginBottom - defaultGap;
            } else {
                rwbContentWidth = canvasWidth - NavigationBarUtils.getNavHeight(context) - boardEdgeMargin
                    - boardTopInset;
                rwbContentHeight =
                    realWidth - titleToolbarHeight - dimenIconTextGapHorizontalExtended - defaultGap;
            }
            model.setHeight(boardEdgeMargin);
            model.onTopInset(boardTopInset);
            model.onScaleHint(dimenIconTextGapHorizontalExtended);
        }
        // Max mode places no dialog: position hints are 0 and the gap and inset hints are -1.
        // Content width and height go through setLeftMargin and setRightMargin, as in the other
        // modes.
        model.setBottomMargin(0);
        model.onFullscreenHint(0);
        model.onPortraitHint(0);
        model.onOrientationHint(0);
        model.onGapHint(-1);
        model.onInsetHint(-1);
        model.setLeftMargin(rwbContentWidth);
        model.setRightMargin(rwbContentHeight);
        Logger.debug(TAG, "doCalculateModeMax -> rwbContentWidth:{0} rwbContentHeight:{1}", rwbContentWidth,
            rwbContentHeight);
    }

    private void doCalculateModeDialog(WhiteBoardLayoutState model) {
        int elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_min_margin);
        model.onPaddingHint(elIvMinMargin);
        model.onAspectHint(elIvMinMargin);
        if (model.getTopMargin() == 1) {
            model.setWidth(NavigationBarUtils.getNavHeight(context) * 3);
            elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
            model.onPaddingHint(elIvMinMargin);
            model.onAspectHint(elIvMinMargin);
            if (model.isFullscreen()) {
                model.onOffsetHint(0);
            } else {
                model.onOffsetHint(CommonUtils.dip2px(context, 32.0F));
            }
        } else if (model.getTopMargin() == 0) {
            model.setWidth(dimensPct(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop), 2, 5));
        } else {
            model.setWidth(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop));
        }
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int canvasWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // The dialog content width and rwbMargin are both two fifths of half the long side: 2560
        // gives 1280 * 2 / 5 = 512.
        int rwbMargin = dimensPct(canvasWidth / 2, 2, 5);
        int rwbContentWidth = dimensPct(canvasWidth / 2, 2, 5);
        model.setLeftMargin(rwbContentWidth);

        int rwbContentHeight = model.widthToHeight(rwbContentWidth);
        model.setRightMargin(rwbContentHeight);

        // Dialog height is the content height, two fifths of both content margins, the resize
        // toolbar, the top bar and the gap.
        int dialogHeight = rwbContentHeight + dimensPct(contentMarginTop + contentMarginBottom, 2, 5)
            + resizeToolbarHeight + model.getWidth() + defaultGap;

        int elIvDialogPadding = getDimenPixels(R.dimen.wbdshare_el_iv_dialog_marginEnd);
        // The default position puts the dialog against the right and bottom edges: x = width - 512
        // - end padding, and y = height - dialog height - bottom padding.
        int dialogLeft = displayMetrics.widthPixels - rwbMargin - elIvDialogPadding;
        int elIvDialogHeightLimit = NavigationBarUtils.getNavHeight(context);
        int elIvDialogLimit = getDimenPixels(R.dimen.wbdshare_el_iv_dialog_marginBottom);
        int dialogTop = displayMetrics.heightPixels - dialogHeight - elIvDialogLimit;
        // Outside landscape, RTL moves the dialog to the left edge at the max margin;
        // createLayoutState checks for this value in the bottom margin.
        if (CommonUtils.isRtl()) {
            dialogLeft = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
        }
        // Landscape recomputes x from the short side and y from the long side, with x clamped at
        // 0. Example: 1600 - 512 - 24 = 1064.
        if (model.isLandscape()) {
            int sideWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int dimenGap8DP = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            dialogLeft = sideWidth - rwbMargin - dimenGap8DP;
            if (dialogLeft < 0) {
                dialogLeft = 0;
            }
            dialogTop = canvasWidth - dialogHeight - elIvDialogHeightLimit - dimenGap8DP;
        }
        // Also stores the computeSideWidth result and fixed insets of 75dp and 130dp, converted to
        // pixels.
        int rwbOldWidth = computeSideWidth();
        model.onWidthHint(rwbOldWidth);
        model.onRightInset(ScreenInfoUtils.dpToPx(context, 75.0F));
        model.onBottomInset(ScreenInfoUtils.dpToPx(context, 130.0F));
        // The x position is stored through both setBottomMargin and onPortraitHint; the y position
        // through both onFullscreenHint and onOrientationHint.
        model.setBottomMargin(dialogLeft);
        model.onFullscreenHint(dialogTop);
        model.onPortraitHint(dialogLeft);
        model.onOrientationHint(dialogTop);
        model.onInsetHint(rwbMargin);
        model.onGapHint(dialogHeight);
        model.onBoundsHint(dimensPct(contentMarginTop, 2, 5));
        model.onHeightHint(dimensPct(contentMarginBottom, 2, 5));
    }

    @Override
    public WhiteBoardLayoutState createLayoutState(int canvasDisplayMode, int windowDisplayMode) {
        WhiteBoardLayoutState model = null;
        String key = variantKey(canvasDisplayMode, windowDisplayMode, compactLayout);
        model = variantCache.get(key);
        // Recalculates when nothing is cached or the cached bottom margin does not match the
        // layout direction. Outside landscape, RTL stores the max-margin dimension there, so a
        // mismatch under RTL means the state was made for LTR, and a match under LTR means it was
        // made for RTL. Example: a state cached in LTR with bottom margin 400 is recalculated once
        // the layout turns RTL.
        if (model == null || CommonUtils.isRtl()
            && model.getBottomMargin() != getDimenPixels(R.dimen.wbdshare_el_iv_max_margin)) {
            Logger.debug(TAG, "selectRwbUiVariants -> no rwb var by display mode {0}, {1}", canvasDisplayMode,
                windowDisplayMode);
            doCalculate(canvasDisplayMode, windowDisplayMode, compactLayout);
        } else if (!CommonUtils.isRtl()
            && model.getBottomMargin() == getDimenPixels(R.dimen.wbdshare_el_iv_max_margin)) {
            doCalculate(canvasDisplayMode, windowDisplayMode, compactLayout);
        } else {
            Logger.debug(TAG, "selectRwbUiVariants -> no rwb var by display mode {0}, {1}", canvasDisplayMode,
                windowDisplayMode);
        }
        // Reads the cache again because doCalculate may have added a new state.
        return variantCache.get(key);
    }

    /**
     * 获取底部actionBar高度
     *
     * @return 高度值
     */
    public int getBottomBarHeight() {
        // 56dp, or the override when it is nonzero, plus 8dp; at 3 pixels per dp this gives 168 +
        // 24 = 192 px.
        int cacheToolbarHeight = CommonUtils.dip2px(context, 56);
        if (toolbarHeightOverride != 0) {
            cacheToolbarHeight = toolbarHeightOverride;
        }
        return cacheToolbarHeight + CommonUtils.dip2px(context, 8);
    }

    private void doCalculateModeCompact(WhiteBoardLayoutState model) {
        int elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_min_margin);
        model.onPaddingHint(elIvMinMargin);
        model.onAspectHint(elIvMinMargin);
        if (model.getTopMargin() == 1) {
            model.setWidth(NavigationBarUtils.getNavHeight(context) * 3);
            elIvMinMargin = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
            model.onPaddingHint(elIvMinMargin);
            model.onAspectHint(elIvMinMargin);
            if (model.isFullscreen()) {
                model.onOffsetHint(0);
            } else {
                model.onOffsetHint(CommonUtils.dip2px(context, 32.0F));
            }
        } else if (model.getTopMargin() == 0) {
            model.setWidth(dimensPct(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop), 2, 5));
        } else {
            model.setWidth(getDimenPixels(R.dimen.wbdshare_el_rl_gfw_tab_magrinTop));
        }

        DisplayMetrics displayMetrics = getDisplayMetrics();
        int canvasWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Compact content is half the long side (1280 on 2560), and rwbMargin matches it.
        int rwbMargin = canvasWidth / 2;
        int rwbContentWidth = canvasWidth / 2;
        model.setLeftMargin(rwbContentWidth);

        int rwbContentHeight = model.widthToHeight(rwbContentWidth);

        // Unlike dialog mode, this adds the title toolbar and the full content margins, not two
        // fifths of them.
        int dialogHeight = resizeToolbarHeight + model.getWidth() + titleToolbarHeight + rwbContentHeight
            + contentMarginTop + contentMarginBottom + defaultGap;

        int elIvDialogHeightLimit = NavigationBarUtils.getNavHeight(context);
        // Because compactLayout is true, y uses the bottom bar height instead of the navigation
        // bar height.
        if (compactLayout) {
            elIvDialogHeightLimit = getBottomBarHeight();
        }
        int elIvMaxMargin = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
        // x is rwbMargin minus the max margin. In RTL it becomes the max margin itself, unless
        // landscape overrides it below.
        int dialogLeft = rwbMargin - elIvMaxMargin;
        // 竖屏时纵向位置取底部栏高度
        int dialogTop = elIvDialogHeightLimit;
        int sideWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (CommonUtils.isRtl()) {
            dialogLeft = getDimenPixels(R.dimen.wbdshare_el_iv_max_margin);
        }
        int navigationBarHeight = NavigationBarUtils.getNavHeight(context);
        if (model.isLandscape()) {
            int dimenGap8DP = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            dialogLeft = sideWidth - rwbMargin - dimenGap8DP;
            if (dialogLeft < 0) {
                dialogLeft = 0;
            }
            // Same landscape formula as dialog mode, with x clamped at 0.
            dialogTop = canvasWidth - dialogHeight - navigationBarHeight - dimenGap8DP;
        }
        model.setBottomMargin(dialogLeft);
        model.onFullscreenHint(dialogTop);
        model.onPortraitHint(dialogLeft);
        model.onOrientationHint(dialogTop);
        model.onInsetHint(rwbMargin);
        model.onGapHint(dialogHeight);
        model.setRightMargin(rwbContentHeight);
        model.onBoundsHint(contentMarginTop);
        model.onHeightHint(contentMarginBottom);
    }

    private DisplayMetrics getDisplayMetrics() {
        Optional<DisplayMetrics> displayConditional = ScreenInfoUtils.getRealDisplayMetrics();
        // Uses the real display metrics when present, otherwise the context's metrics.
        return displayConditional.isPresent() ? displayConditional.get() : ScreenInfoUtils.getDisplayMetrics(context);
    }
}
