/*
 * Mutable holder for a CallToolbarState config and a PortraitDisplayState, plus expanded and
 * visible flags that both start false. Setters store values without checks, so either reference
 * stays null until it is set.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;

public class LayoutState {
    private CallToolbarState layoutConfig;
    /**
     * Typed as PortraitDisplayState, not LayoutPair.
     */
    private PortraitDisplayState layoutPair;
    private boolean expanded = false;
    private boolean visible = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public CallToolbarState getLayoutConfig() {
        return layoutConfig;
    }

    public PortraitDisplayState getLayoutPair() {
        return layoutPair;
    }

    public void setLayoutConfig(CallToolbarState layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    public void setLayoutPair(PortraitDisplayState layoutPair) {
        this.layoutPair = layoutPair;
    }
}
