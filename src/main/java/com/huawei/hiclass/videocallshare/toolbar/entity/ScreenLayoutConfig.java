/*
 * Binds a name and a Scene to two Orientation values, one used for portrait and one for landscape;
 * all four fields are final and set only here. Orientation.getEnum and getScreenOrientation can
 * return null, so a config built from them may hold null orientations.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.constant.Scene;

/**
 * Screen Layout Config
 *
 */
public class ScreenLayoutConfig {
    private final String name;
    private final Orientation portraitOrientation;
    private final Orientation landscapeOrientation;
    private final Scene scene;

    public ScreenLayoutConfig(String name, Orientation portraitOrientation, Orientation landscapeOrientation,
        Scene scene) {
        this.name = name;
        this.portraitOrientation = portraitOrientation;
        this.landscapeOrientation = landscapeOrientation;
        this.scene = scene;
    }

    public Orientation getLandscapeOrientation() {
        return landscapeOrientation;
    }

    public String getName() {
        return name;
    }

    public Scene getScene() {
        return scene;
    }

    public Orientation getPortraitOrientation() {
        return portraitOrientation;
    }
}
