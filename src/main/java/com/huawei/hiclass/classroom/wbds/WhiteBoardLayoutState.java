/*
 * Mutable holder for the whiteboard's display layout: size, four margins, fullscreen flag,
 * orientation code and aspect mode. It also has helpers that convert between width and height for
 * the current aspect mode. The on...Hint and on...Inset methods do nothing here and leave the
 * fields untouched, so values change only through the setters.
 */
package com.huawei.hiclass.classroom.wbds;

/**================================
 * 白板的显示布局状态
 *
 *=================================
 */
public class WhiteBoardLayoutState {
    private int topMargin = 0;
    /**
     * 1 selects 6:5; any other value selects 16:9.
     */
    private int aspectMode = 1;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private boolean fullscreen = true;
    private int width = 0;
    /**
     * 0 is portrait and 1 is landscape; any other value makes both isPortrait and isLandscape
     * false.
     */
    private int orientation = 0;
    private int height = 0;
    private int bottomMargin = 0;

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getHeight() {
        return height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPortrait() {
        return this.orientation == 0;
    }

    public boolean isLandscape() {
        return this.orientation == 1;
    }

    /**
     * 设置底部边距
     * @param bottomMargin 底部边距
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * 设置横竖屏
     * @param orientation 横竖屏，0 为竖屏，1 为横屏
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 设置宽高比
     * @param aspectMode 宽高比模式，1 为 6:5，其它为 16:9
     */
    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置全屏标志
     * @param fullscreen 全屏标志
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int widthToHeight(int width) {
        int h = this.aspectMode == 1 ? 6 : 16;
        int w = this.aspectMode == 1 ? 5 : 9;
        // Integer math truncates. Mode 1 maps width 600 to 5 * 600 / 6 = 500; other modes map 1920
        // to 9 * 1920 / 16 = 1080.
        return w * width / h;
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public int heightToWidth(int height) {
        int w = this.aspectMode == 1 ? 6 : 16;
        int h = this.aspectMode == 1 ? 5 : 9;
        // Inverse of widthToHeight, also truncating. Mode 1 maps height 500 to 6 * 500 / 5 = 600;
        // other modes map 1080 to 16 * 1080 / 9 = 1920.
        return w * height / h;
    }

    public void onLeftInset(int leftMargin) {}

    public void onRightInset(int rightMargin) {}

    public void onBottomInset(int bottomMargin) {}

    public void onWidthHint(int width) {}

    public void onPortraitHint(int portraitMode) {}

    public void onOrientationHint(int orientation) {}

    public void onFullscreenHint(int fullscreenMode) {}

    public void onAspectHint(int aspectMode) {}

    public void onHeightHint(int height) {}

    public void onTopInset(int topMargin) {}

    public void onBoundsHint(int boundsHint) {}

    public void onPaddingHint(int paddingHint) {}

    public void onScaleHint(int scaleHint) {}

    public void onOffsetHint(int offsetHint) {}

    public void onGapHint(int gapHint) {}

    public void onInsetHint(int insetHint) {}

    public static int invertToFlag(boolean portrait) {
        // Produces the orientation code that setOrientation expects: true gives 0, which
        // isPortrait recognises, and false gives 1.
        return portrait ? 0 : 1;
    }
}
