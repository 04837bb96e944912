package com.huawei.hiclass.businessdelivery.media.render;

import java.util.Optional;

/**
 * Define render orientation
 *
 */
public enum RenderOrientation {
    RIGHT(0),
    LEFT(1),
    DEFAULT(2);

    private int mValue;

    RenderOrientation(int value) {
        this.mValue = value;
    }

    /**
     * Get the RenderOrientation object from value
     *
     * @param value the value of RenderOrientation
     * @return renderOrientation is exists return value else empty
     */
    public static Optional<RenderOrientation> getRenderOrientationFromValue(int value) {
        // Linear scan over the constants. Any value other than 0, 1 or 2 gives an empty Optional.
        RenderOrientation[] renderOrientations = RenderOrientation.values();
        for (RenderOrientation renderOrientation : renderOrientations) {
            if (value == renderOrientation.mValue) {
                return Optional.of(renderOrientation);
            }
        }
        return Optional.empty();
    }

    /**
     * Get the value of RenderOrientation
     *
     * @return value of RenderOrientation
     */
    public int getValue() {
        return mValue;
    }
}
