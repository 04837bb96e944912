package com.huawei.hiclass.classroom.ui.tool;

/**
 * Shared touch state of the floating call tools: a touch on the portrait window blocks the
 * double-click of the tool bar until it is released again.
 */
public final class ToolManager {
    private static final ToolManager INSTANCE = new ToolManager();

    private volatile boolean doubleClickBlocked;

    private ToolManager() {
    }

    public static ToolManager getInstance() {
        return INSTANCE;
    }

    public boolean isDoubleClickBlocked() {
        return doubleClickBlocked;
    }

    public void setDoubleClickBlocked(boolean blocked) {
        doubleClickBlocked = blocked;
    }

    /**
     * A tool window was touched: its gesture owns the touch, so a double-click does not count.
     */
    public void onToolTouched() {
        doubleClickBlocked = true;
    }
}
