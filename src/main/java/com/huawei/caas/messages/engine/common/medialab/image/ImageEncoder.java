/*
 * Declares an image encoder that is configured through setters for source, output file, size,
 * quality, rotation and type, then run by encode, which returns an int.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEncoder {
    Bitmap checkBitmap(Context context);

    int encode(Context context);

    String getFileSuffix();

    String getOutputFile();

    /**
     * The return type of each setter is ImageEncoder, which allows chained configuration.
     */
    ImageEncoder setImageType(int imageType);

    ImageEncoder setOutputFile(String targetFilePath);

    ImageEncoder setOutputSize(int width, int height);

    ImageEncoder setQuality(int quality);

    ImageEncoder setRotation(int rotation);

    ImageEncoder setSourceBitmap(Bitmap bitmap);

    ImageEncoder setSourceFile(Uri uri);

    ImageEncoder setSourceFile(String sourceFile);

    int getDefaultQuality(int imageType);
}
