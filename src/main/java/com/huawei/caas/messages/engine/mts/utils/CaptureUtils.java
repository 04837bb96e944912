package com.huawei.caas.messages.engine.mts.utils;

import android.graphics.Bitmap;
import com.huawei.usp.UspLog;

public class CaptureUtils {
    public static final int UspLog = 0;

    public static Bitmap getScaledBitmap(String arg0, int arg1) {
        return null;
    }
}
