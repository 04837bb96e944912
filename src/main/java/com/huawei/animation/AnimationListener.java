package com.huawei.animation;

/**
 * Listener for animation progress and animation end
 */
public interface AnimationListener {
    /**
     * Call when animation update
     *
     * @param progress animation progress
     */
    void onAnimationUpdate(float progress);

    /**
     * Call when animation end
     */
    void onAnimationEnd();
}
