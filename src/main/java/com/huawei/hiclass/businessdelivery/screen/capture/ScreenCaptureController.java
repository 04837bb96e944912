/*
 * Builds a BaseMediaProcessor with the given media parameter and a new ScreenCaptureAdapter as its
 * media adapter.
 */
package com.huawei.hiclass.businessdelivery.screen.capture;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.BaseMediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;

/**
 * Screen Capture Controller
 */
public class ScreenCaptureController extends BaseMediaProcessor {

    public ScreenCaptureController(Context context, MediaParam param) {
        // The context is passed on, but the adapter's constructor does not use it.
        ScreenCaptureAdapter adapter = new ScreenCaptureAdapter(context);

        setMediaParam(param);
        setMediaAdapter(adapter);
    }
}
