package com.huawei.animation;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * Animation params
 */
public class AnimationParams {
    /**
     * Null until setDrawables is called. The caller's map is stored and returned as the same
     * reference, so later changes to it show through here.
     */
    private HashMap<String, Drawable> drawables;

    /**
     * Null until setInterpolator is called, and getInterpolator then returns null.
     */
    private PathInterpolator interpolator;

    /**
     * Unset numeric fields stay 0 and unset strings stay null; no setter checks its range or
     * rejects null.
     */
    private float progress;

    private float speed;

    private int type;

    private String title;

    private String subtitle;

    /**
     * Set interpolator
     *
     * @param interpolator interpolator
     */
    public void setInterpolator(PathInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Set speed
     *
     * @param speed speed
     */
    public void setSpeed(float speed) {
        // Stored as given, so zero or negative speeds are accepted.
        this.speed = speed;
    }

    /**
     * get title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get type
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * get interpolator
     *
     * @return interpolator
     */
    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * get drawables
     *
     * @return drawables
     */
    public HashMap<String, Drawable> getDrawables() {
        return drawables;
    }

    /**
     * get subtitle
     *
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * set type
     *
     * @param type type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * get speed
     *
     * @return speed
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * set progress
     *
     * @param progress progress
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * set subtitle
     *
     * @param subtitle subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * get progress
     *
     * @return progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * set drawables
     *
     * @param drawables drawables
     */
    public void setDrawables(HashMap<String, Drawable> drawables) {
        this.drawables = drawables;
    }
}
