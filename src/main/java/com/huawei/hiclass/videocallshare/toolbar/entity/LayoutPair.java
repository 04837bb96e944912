/*
 * Pairs a portrait CallToolbarState with a landscape one; both start null and are set
 * independently, so callers must handle either being unset.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.videocallshare.state.CallToolbarState;

public class LayoutPair {
    private CallToolbarState portraitLayout;
    private CallToolbarState landscapeLayout;

    public CallToolbarState getLandscapeLayout() {
        return landscapeLayout;
    }

    public CallToolbarState getPortraitLayout() {
        return portraitLayout;
    }

    public void setLandscapeLayout(CallToolbarState landscapeLayout) {
        this.landscapeLayout = landscapeLayout;
    }

    public void setPortraitLayout(CallToolbarState portraitLayout) {
        this.portraitLayout = portraitLayout;
    }
}
