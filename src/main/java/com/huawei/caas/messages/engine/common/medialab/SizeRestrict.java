package com.huawei.caas.messages.engine.common.medialab;

import android.graphics.Point;
import android.util.Log;

/**
 * The SizeRestrict class will define the size &amp; area of bitmap.
 */
public class SizeRestrict {
    /**
     * The max side length of normal images.
     */
    static final int PIC_SIZE_NORMAL = 1080;

    /**
     * The max area of normal images.
     */
    static final int PIC_AREA_NORMAL = 1080 * 1920;

    /**
     * The max side length of thumbnails.
     */
    static final int PIC_SIZE_THUMB = 540;

    /**
     * The max area of thumbnails.
     */
    static final int PIC_AREA_THUMB = 540 * 960;

    /**
     * The max side length of icons.
     */
    static final int PIC_SIZE_ICON = 180;

    /**
     * The max area of icons.
     */
    static final int PIC_AREA_ICON = 180 * 320;

    /**
     * threshold of long image.
     */
    private static final int LONG_IMG_THRESHOLD = 6;

    /**
     * scale threshold.
     */
    static final double SCALE_THRESHOLD = 0.9;
    private static final double DEFAULT_SCALE = 1;

    private static final String TAG = SizeRestrict.class.getSimpleName();

    private int mMaxLength = 0;
    private int mMaxArea = 0;

    /**
     * Constructor of restrict with size and area.
     *
     * @param maxLength of image.
     * @param maxArea   of image.
     */
    public SizeRestrict(int maxLength, int maxArea) {
        mMaxLength = maxLength;
        mMaxArea = maxArea;
    }

    /**
     * Calculate sample by rule.
     *
     * @param srcWidth original
     * @param srcHeight original
     * @return the sample for image.
     */
    public int calculateSample(int srcWidth, int srcHeight) {
        // A restriction of 0/0 means no limit. Example for NORMAL: 4000x3000 gives expectLength
        // 3000/1080 = 2 and expectArea round(sqrt(12000000/2073600)) = round(2.41) = 2. That makes
        // sample 2, which adjustSample turns into 1.
        if (mMaxLength == 0 && mMaxArea == 0) {
            return 1;
        }

        // For NORMAL only, sampling is skipped when the side ratio by integer division is above 6
        // (at least 7:1, e.g. 1000x7000) or a side is not positive. sideMin is checked first, so
        // the division never sees zero.
        int sideMin = Math.min(srcWidth, srcHeight);
        int sideMax = Math.max(srcWidth, srcHeight);

        // long image should not be sampled by max area.
        if ((sideMin <= 0 || (sideMax / sideMin) > LONG_IMG_THRESHOLD) && mMaxArea == PIC_AREA_NORMAL) {
            return 1;
        }

        int expectLength = 1;
        int expectArea = 1;

        if (mMaxLength > 0 && sideMin > mMaxLength) {
            expectLength = sideMin / mMaxLength;
        }

        if (mMaxArea > 0) {
            // The product is int arithmetic and wraps for images above Integer.MAX_VALUE pixels.
            int originArea = srcWidth * srcHeight;
            if (originArea > mMaxArea) {
                expectArea = (int) Math.round(Math.sqrt(originArea / (double) mMaxArea));
            }
        }

        int sample = Math.max(expectArea, expectLength);
        Log.i(TAG, "calculateSample " + sample + " ES:" + expectLength + " AS:" + expectArea);
        return adjustSample(sample);
    }

    /**
     * Calculate sample bitmap scale by rule.
     *
     * @param srcWidth original
     * @param srcHeight original
     * @return bitmap scale
     */
    public double calculateScale(int srcWidth, int srcHeight) {
        // Returns an exact factor of at most 1, and the smaller of the length and area factors
        // wins.
        if (mMaxLength == 0 && mMaxArea == 0) {
            return DEFAULT_SCALE;
        }

        int sideMin = Math.min(srcWidth, srcHeight);
        int sideMax = Math.max(srcWidth, srcHeight);

        // long image should not be scaled by max area.
        if ((sideMin <= 0 || (sideMax / sideMin) > LONG_IMG_THRESHOLD) && mMaxArea == PIC_AREA_NORMAL) {
            return DEFAULT_SCALE;
        }

        double expectLength = DEFAULT_SCALE;

        if (mMaxLength > 0 && sideMin > mMaxLength) {
            expectLength = mMaxLength / (double) sideMin;
        }

        // The product is taken in int before being widened to double.
        double originArea = srcWidth * srcHeight;
        if (mMaxArea > 0 && originArea > mMaxArea) {
            return Math.min(Math.sqrt((float) mMaxArea / originArea), expectLength);
        }
        return expectLength;
    }

    /**
     * calculate scale rect.
     *
     * @param srcWidth original
     * @param srcHeight original
     * @return result rect
     */
    public Point calculateScaleRect(int srcWidth, int srcHeight) {
        double scale = calculateScale(srcWidth, srcHeight);

        // Scales above 0.9 keep the original size, matching saveBitmap; reduced sides are
        // truncated.
        return scale > SCALE_THRESHOLD ? new Point(srcWidth, srcHeight)
                : new Point((int) (srcWidth * scale), (int) (srcHeight * scale));
    }

    @Override
    public String toString() {
        return "L" + mMaxLength + " A" + mMaxArea;
    }

    /**
     * Adjust sample to a power of two.
     *
     * @param sample original
     * @return 2**n
     */
    private static int adjustSample(int sample) {
        // Yields half the largest power of two not above sample, and never less than 1: 1 to 3
        // give 1, 4 to 7 give 2, 8 gives 4. p ends as the bit length of sample. The shift binds
        // looser than the minus, so the exponent is (p > 1 ? p - 1 : p) - 1. Zero and negative
        // samples give 1.
        int p = 1;
        while ((sample >> p) > 0) {
            p++;
        }
        return 1 << (p > 1 ? p - 1 : p) - 1;
    }
}
