/*
 * Builds the WhiteboardContainerHolder for the device. When CommonUtils.isPhone() is true, the
 * holder gets only the activity container under max mode. Otherwise it gets the activity container
 * plus one float window shared by middle and min, and it starts in middle. The layout info set
 * beforehand becomes the builder's host, so setLayoutInfo must run before createHolder for the
 * containers to be registered with it.
 */
package com.huawei.hiclass.classroom.whiteboard.container;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.CommonUtils;

/**
 * whiteboard factory.
 *
 */
public class WhiteboardContainerFactory {
    /**
     * Host handed to each holder that is built. It stays null until setLayoutInfo is called, and
     * with a null host the builder skips registration.
     */
    private WhiteboardLayoutInfo layoutInfo;

    private WhiteboardContainerHolder createPhoneHolder() {
        WhiteboardContainerConfig config = new WhiteboardContainerConfig();
        config.containerKind = 1;
        // max mode
        config.mode = 1;
        WhiteboardContainerHolder.WhiteboardContainerHolderBuilder builder = new WhiteboardContainerHolder.WhiteboardContainerHolderBuilder();
        builder.setFullscreen(false);
        builder.setConfig(config);
        builder.setHost(layoutInfo);
        return builder.build();
    }

    private WhiteboardContainerHolder createActivityHolder() {
        WhiteboardContainerConfig config = new WhiteboardContainerConfig();
        config.containerKind = 0;
        // middle mode
        config.mode = 2;
        WhiteboardContainerHolder.WhiteboardContainerHolderBuilder builder = new WhiteboardContainerHolder.WhiteboardContainerHolderBuilder();
        builder.setFullscreen(true);
        builder.setConfig(config);
        builder.setHost(layoutInfo);
        return builder.build();
    }

    /**
     * create the container holder.
     *
     * @return WhiteboardContainerHolder.
     */
    @NonNull
    public WhiteboardContainerHolder createHolder() {
        if (CommonUtils.isPhone()) {
            return createPhoneHolder();
        }
        return createActivityHolder();
    }

    /**
     * set layout.
     *
     * @param layoutInfo layoutInfo.
     */
    public void setLayoutInfo(WhiteboardLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }
}
