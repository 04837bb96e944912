package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEncoder {
    Bitmap checkBitmap(Context arg0);

    int encode(Context arg0);

    String getFileSuffix();

    String getOutputFile();

    ImageEncoder setImageType(int arg0);

    ImageEncoder setOutputFile(String arg0);

    ImageEncoder setOutputSize(int arg0, int arg1);

    ImageEncoder setQuality(int arg0);

    ImageEncoder setRotation(int arg0);

    ImageEncoder setSourceBitmap(Bitmap arg0);

    ImageEncoder setSourceFile(Uri arg0);

    ImageEncoder setSourceFile(String arg0);

    int getDefaultQuality(int arg0);
}
