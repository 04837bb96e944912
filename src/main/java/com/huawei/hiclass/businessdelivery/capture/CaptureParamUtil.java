/*
 * Chooses a capture resolution for a media source from the sizes a device reports.
 * matchCaptureParam picks a configured limit from ProductCfgManager according to the app type and
 * media type. selectCaptureSize then looks for supported sizes with the same aspect ratio that fit
 * inside the limit in both dimensions, and falls back to any size whose pixel area fits. The last
 * entry of the resulting sorted set is returned with the limit's frame rate copied onto it, and
 * every no-match case yields an empty Optional rather than an exception.
 */
package com.huawei.hiclass.businessdelivery.capture;

import android.util.Size;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;

public class CaptureParamUtil {
    private static final String TAG = "CaptureParamUtil";

    /**
     * 匹配视频分辨率
     *
     * @param appType 模式类型
     * @param mediaParam 输入参数
     * @param sizeList 设备支持的采集分辨率
     * @return 匹配到的采集参数
     */
    public static Optional<CaptureParam> matchCaptureParam(int appType, MediaParam mediaParam, List<Size> sizeList) {
        MediaType mediaType = mediaParam.getMediaType();
        CaptureParam maxSize;
        // Only five app-type and media-type pairs are handled; the branches differ only in which
        // configured limit they pass on.
        if (appType == 0 && mediaType == MediaType.CAMERA) {
            maxSize = ProductCfgManager.getCaptureSizeMax(MediaType.CAMERA);
            return selectCaptureSize(sizeList, mediaParam, maxSize);
        }

        if (appType == 1 && mediaType == MediaType.VIRTUAL) {
            maxSize = ProductCfgManager.getCaptureSizeMax(MediaType.VIRTUAL);
            return selectCaptureSize(sizeList, mediaParam, maxSize);
        }

        // For CAMERA under app types 1 and 2 the limit comes from getCaptureSizeMin, while the
        // other three pairs use getCaptureSizeMax.
        if (appType == 1 && mediaType == MediaType.CAMERA) {
            maxSize = ProductCfgManager.getCaptureSizeMin(MediaType.CAMERA);
            return selectCaptureSize(sizeList, mediaParam, maxSize);
        }

        if (appType == 2 && mediaType == MediaType.CAMERA) {
            maxSize = ProductCfgManager.getCaptureSizeMin(MediaType.CAMERA);
            return selectCaptureSize(sizeList, mediaParam, maxSize);
        }

        if (appType == 1 && mediaType == MediaType.POP_UP_CAMERA) {
            maxSize = ProductCfgManager.getCaptureSizeMax(MediaType.POP_UP_CAMERA);
            return selectCaptureSize(sizeList, mediaParam, maxSize);
        }

        Logger.debug(TAG, "sceneType:{0} mediaType:{1} no need process", appType, mediaType);
        return Optional.empty();
    }

    /**
     * Reduces the target and each candidate by their greatest common divisor, and keeps candidates
     * whose reduced ratio is identical and which are no wider and no taller than the target. For a
     * 1920x1080 target (divisor 120, giving 16:9), 1280x720 (divisor 80, also 16:9) is kept while
     * 1440x1080 (4:3) is dropped. A null or empty list gives an empty set.
     */
    private static SortedSet<CaptureParam> matchSameAspect(List<Size> sizes, int width, int height) {
        SortedSet<CaptureParam> matchedSizes = new TreeSet<>();
        if (sizes == null || sizes.isEmpty()) {
            return matchedSizes;
        }
        int commonDivisor = gcd(width, height);
        int ratioWidth = width / commonDivisor;
        int ratioHeight = height / commonDivisor;
        for (Size size : sizes) {
            int sizeWidth = size.getWidth();
            int sizeHeight = size.getHeight();
            commonDivisor = gcd(sizeWidth, sizeHeight);
            sizeWidth =  sizeWidth / commonDivisor;
            sizeHeight =  sizeHeight / commonDivisor;
            if (ratioHeight == sizeHeight && ratioWidth == sizeWidth && size.getWidth() <= width && size.getHeight() <= height) {
                matchedSizes.add(new CaptureParam(size.getWidth(), size.getHeight()));
            }
        }
        return matchedSizes;
    }

    private static Optional<CaptureParam> selectCaptureSize(List<Size> sizes, MediaParam mediaParam, CaptureParam maxSize) {
        int width = maxSize.getWidth();
        int height = maxSize.getHeight();

        // 查找相同宽高比的尺寸
        SortedSet<CaptureParam> matchedSizes = matchSameAspect(sizes, width, height);

        // 如果没找到，则使用比maxSize小的的尺寸
        if (matchedSizes.size() == 0) {
            // The fallback compares only area, so a size may exceed the limit in one dimension:
            // with a 1280x720 limit (921600 pixels), 1080x810 (874800 pixels) is accepted although
            // it is taller than 720.
            matchedSizes = findSmallerSizes(sizes, width, height);
            if (matchedSizes.size() == 0) {
                Logger.debug(TAG, "not match. cameraId: {0}, capture size: {1} x {2}", mediaParam.getCameraId(), width, height);
                return Optional.empty();
            }
        }

        // 获取集合中排序最大的尺寸
        CaptureParam anySize = matchedSizes.last();
        // The chosen object was created inside this class, so setting its frame rate leaves
        // maxSize and the caller's size list untouched.
        anySize.setFrameRate(maxSize.getFrameRate());
        Logger.debug(TAG, "match success. cameraId: {0}, capture size: {1} x {2}, match size: {3} x {4}",
                mediaParam.getCameraId(), width, height, anySize.getWidth(), anySize.getHeight());
        return Optional.of(anySize);
    }

    /**
     * Euclid's algorithm: for 1920 and 1080 the remainders run 840, 240, 120, 0, giving 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int i = a;
            a = b;
            b = i % b;
        }
        return a;
    }

    /**
     * 查找比目标尺寸小的尺寸
     *
     * @param sizes 尺寸列表
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     * @return 尺寸集合
     */
    private static SortedSet<CaptureParam> findSmallerSizes(List<Size> sizes, int maxWidth, int maxHeight) {
        SortedSet<CaptureParam> matchedSizes = new TreeSet<>();
        // Areas are compared as int products of width and height.
        int maxSize = maxWidth * maxHeight;
        for (Size size : sizes) {
            int currentSize = size.getWidth() * size.getHeight();
            if (currentSize <= maxSize) {
                matchedSizes.add(new CaptureParam(size.getWidth(), size.getHeight()));
            }
        }
        return matchedSizes;
    }
}
