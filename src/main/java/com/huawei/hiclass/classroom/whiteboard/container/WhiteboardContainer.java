package com.huawei.hiclass.classroom.whiteboard.container;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * interface of container.
 *
 */
public interface WhiteboardContainer {
    /**
     * get state of container.
     *
     * @return visible.
     */
    boolean isVisible();

    /**
     * show container.
     */
    void show();

    /**
     * hide container.
     */
    void hide();

    /**
     * handle activate of container.
     */
    void activate();

    /**
     * handle deactivate of container.
     */
    void deactivate();

    /**
     * add content to container.
     *
     * @param contentView content view.
     * @param config config.
     */
    void addContent(View contentView, WhiteboardContainerConfig config);

    /**
     * remove content from container.
     *
     * @return removed view.
     */
    View removeContent();

    /**
     * get tristate.
     *
     * @return mode.
     */
    int getTristate();

    /**
     * set tristate.
     *
     * @param mode mode.
     */
    void setTristate(int mode);

    /**
     * fade emphasis region.
     *
     * @param emphasisRegion region.
     */
    void fadeEmphasis(@Nullable Rect emphasisRegion);

    /**
     * fill the given rect with the emphasis region.
     *
     * @param emphasisRegion region.
     */
    void fillEmphasisRegion(Rect emphasisRegion);

    /**
     * get emphasis region.
     *
     * @return Rect.
     */
    Rect getEmphasisRegion();
}
