/*
 * Maps tristate modes to the containers that display them, and moves the single content view
 * between containers as the mode changes. The builder fills the map, and one container object can
 * sit under several modes, which is why each bulk operation walks distinct values. changeTristate
 * is the only place where currentMode and previousMode move. restoreTristate replays previousMode
 * through it, and resetContainers returns to the mode the holder was built with.
 */
package com.huawei.hiclass.classroom.whiteboard.container;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.whiteboard.container.activity.WhiteboardContainerActivityImpl;
import com.huawei.hiclass.classroom.whiteboard.container.floatwindow.FloatWindowImpl;
import com.huawei.hiclass.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * holder of container.
 *
 */
class WhiteboardContainerHolder {
    private static final String TAG = "WhiteboardContainerHolder";
    /**
     * Keyed by mode (0, 1, 2). A mode with no entry cannot be entered, because changeTristate
     * returns early when either lookup is null.
     */
    private final Map<Integer, WhiteboardContainer> containers = new HashMap<>();
    // tristate modes: 0 min, 1 max, 2 middle
    private int defaultMode = 1;
    private int currentMode = 1;
    private int previousMode = 1;

    /**
     * release all containers.
     */
    public void releaseContainers() {
        Logger.info(TAG, "release::");
        // distinct() makes a container registered under two modes, such as the shared float
        // window, be released only once.
        containers.values().stream().distinct().forEach(container -> {
            if (container instanceof WhiteboardResource) {
                ((WhiteboardResource) container).release();
            }
        });
        containers.clear();
    }

    /**
     * reset when whiteboard closed.
     */
    public void resetContainers() {
        Logger.info(TAG, "reset::");
        // Only currentMode reverts here. previousMode keeps its value, so a later restoreTristate
        // may return to a mode from before the reset.
        currentMode = defaultMode;
        containers.values().stream().distinct().forEach(container -> {
            if (container instanceof WhiteboardResource) {
                ((WhiteboardResource) container).reset();
            }
        });
    }

    /**
     * restore the previous tristate.
     *
     * @return current mode.
     */
    public int restoreTristate() {
        Logger.info(TAG, "restoreTristate::");
        // changeTristate records the mode it leaves as previousMode, so repeated calls toggle:
        // current 0 with previous 2 goes to 2, and previous becomes 0.
        changeTristate(previousMode);
        return currentMode;
    }

    private WhiteboardContainerHolder() {
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * get current container.
     *
     * @return current Container.
     */
    public Optional<WhiteboardContainer> getCurrentContainer() {
        return Optional.ofNullable(containers.get(currentMode));
    }

    /**
     * change state of container.
     *
     * @param targetMode target mode.
     */
    public void changeTristate(int targetMode) {
        Logger.info(TAG, "changeTristate::currentMode:{0}->targeMode:{1}", currentMode, targetMode);

        WhiteboardContainer currentContainer = containers.get(currentMode);
        WhiteboardContainer targetContainer = containers.get(targetMode);
        if (currentContainer == null) {
            Logger.warn(TAG, "changeTristate::currentContainer is null.");
            return;
        }

        if (targetContainer == null) {
            Logger.warn(TAG, "changeTristate::targetContainer is null.");
            return;
        }

        // Identity check. Moving between modes served by the same container, e.g. middle to min on
        // the shared float window, keeps the content in place and only updates its tristate.
        if (currentContainer != targetContainer) {
            View contentView = currentContainer.removeContent();

            WhiteboardContainerConfig config = new WhiteboardContainerConfig();
            config.mode = targetMode;
            // containerKind here comes from WhiteboardUtil.getStylusTypeCode(), not from the
            // builder's config.
            config.containerKind = WhiteboardUtil.getStylusTypeCode();
            targetContainer.addContent(contentView, config);
        }

        targetContainer.setTristate(targetMode);
        // Re-entering the current mode still calls setTristate but leaves previousMode untouched,
        // so the restore history is kept.
        if (targetMode != currentMode) {
            previousMode = currentMode;
            currentMode = targetMode;
        }
    }

    static class WhiteboardContainerHolderBuilder {
        boolean fullscreen = false;
        private WhiteboardContainerConfig config;
        private WhiteboardLayoutInfo host;

        WhiteboardContainerHolderBuilder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        WhiteboardContainerHolderBuilder setConfig(@NonNull WhiteboardContainerConfig config) {
            this.config = config;
            return this;
        }

        WhiteboardContainerHolderBuilder setHost(WhiteboardLayoutInfo host) {
            this.host = host;
            return this;
        }

        /**
         * With fullscreen, mode 1 gets an activity container and one FloatWindowImpl covers modes
         * 2 and 0. Without it only mode 1 gets a container, and any other config.mode leaves the
         * map empty, so getCurrentContainer returns empty.
         */
        WhiteboardContainerHolder build() {
            WhiteboardContainerHolder containerHolder = new WhiteboardContainerHolder();
            if (fullscreen) {
                containerHolder.containers.put(1, new WhiteboardContainerActivityImpl());
                // the float window serves both the middle and the min mode
                FloatWindowImpl whiteboardFloatMax = new FloatWindowImpl(config);
                containerHolder.containers.put(2, whiteboardFloatMax);
                containerHolder.containers.put(0, whiteboardFloatMax);
            } else {
                if (config.mode == 1) {
                    containerHolder.containers.put(1, new WhiteboardContainerActivityImpl());
                } else {
                    Logger.warn(TAG, "build::unexceped");
                }
            }

            containerHolder.currentMode = config.mode;
            containerHolder.defaultMode = config.mode;

            // Each distinct container that is WhiteboardHostAware is registered with the host
            // once. With a null host nothing is registered.
            if (host != null) {
                containerHolder.containers.values().stream().distinct().forEach(container -> {
                    if (container instanceof WhiteboardHostAware) {
                        host.register((WhiteboardHostAware) container);
                    }
                });
            }

            return containerHolder;
        }
    }
}
