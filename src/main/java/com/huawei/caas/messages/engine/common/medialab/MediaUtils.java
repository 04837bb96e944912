package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.caas.messages.engine.common.medialab.image.CommonEncoder;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;
import com.huawei.caas.messages.engine.common.medialab.image.ImageEncoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The MediaUtils will handle the ability providers in MediaLab.
 */
public class MediaUtils {
    /**
     * Common image size level list.
     */
    public static final int BMP_TYPE_ORIGIN = 0;
    public static final int BMP_TYPE_NORMAL = 1;
    public static final int BMP_TYPE_THUMBNAIL = 2;
    public static final int BMP_TYPE_ICON = 3;

    /**
     * The suffix of jpg file.
     */
    public static final String SUFFIX_JPEG = ".jpg";

    /**
     * The suffix of webp file.
     */
    public static final String SUFFIX_WEBP = ".webp";

    /**
     * The gif format type.
     */
    public static final String MIME_TYPE_GIF = "image/gif";

    /**
     * The png format type.
     */
    public static final String MIME_TYPE_PNG = "image/png";

    /**
     *  The score for compare video encoder.
     */
    private static final int SCORE_FOR_HARDWARE = 4;
    /**
     * Scores add up so that a hardware codec always outranks a software one. Hardware AVC scores 5
     * and software HEVC only 2, while hardware HEVC scores 6.
     */
    private static final int SCORE_FOR_H265 = 2;
    private static final int SCORE_FOR_H264 = 1;

    /**
     * map restrict and index in BMP_TYPE_XXX.
     */
    private static final SparseArray<SizeRestrict> SIZE_RESTRICT;

    static {
        // The map must exist before the setRestrict calls below write into it. BMP_TYPE_ORIGIN
        // gets 0/0, which SizeRestrict treats as no limit: sample 1 and scale 1. setRestrict is
        // public, so any entry can be replaced at run time.
        SIZE_RESTRICT = new SparseArray<>();
        setRestrict(BMP_TYPE_ORIGIN, 0, 0);
        setRestrict(BMP_TYPE_NORMAL, SizeRestrict.PIC_SIZE_NORMAL, SizeRestrict.PIC_AREA_NORMAL);
        setRestrict(BMP_TYPE_THUMBNAIL, SizeRestrict.PIC_SIZE_THUMB, SizeRestrict.PIC_AREA_THUMB);
        setRestrict(BMP_TYPE_ICON, SizeRestrict.PIC_SIZE_ICON, SizeRestrict.PIC_AREA_ICON);
    }

    private static final String TAG = MediaUtils.class.getSimpleName();

    /**
     * Forbid instance creation.
     */
    private MediaUtils() {
    }

    /**
     * Decode sample image(files &amp; ContentProvider) from bitmap by special type.
     *
     * @param context is application context.
     * @param uri     The uri of picture(ContentProvider Uri or FileUri).
     * @param type    The size level of sample resolution.
     * @return bitmap decoded.
     */
    public static Bitmap decodeFile(Context context, Uri uri, int type) {
        return decodeFile(context, uri, getRestrict(type));
    }

    /**
     * Fill Transparent area to white.
     *
     * @param src bitmap need fill
     * @return target bitmap.
     */
    public static Bitmap fillTransparentArea(Bitmap src) {
        return fillTransparentArea(src, Color.WHITE);
    }

    /**
     * get bitmap encoder.
     *
     * @return image encoder.
     */
    public static ImageEncoder getBitmapEncoder() {
        return new CommonEncoder();
    }

    /**
     * decode bitmap size.
     *
     * @param context {@link Context}
     * @param uri     bitmap uri.
     * @return bitmap rect.
     */
    public static Rect getBitmapSize(Context context, Uri uri) {
        // Any early exit returns an empty 0x0 rect. If the stream opens but cannot be decoded,
        // BitmapFactory reports -1 for both sides, so the rect can hold -1 bounds.
        Rect rect = new Rect(0, 0, 0, 0);
        if (context == null || uri == null) {
            return rect;
        }
        if (FileUtils.containInvalidPath(uri)) {
            return rect;
        }
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                Options options = new Options();
                // Only the header is read, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                FileDescriptor fd = pfd.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                rect.set(0, 0, options.outWidth, options.outHeight);
                return rect;
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "decodeFile fail. ");
        } finally {
            FileUtils.closeQuietly(pfd);
        }
        return rect;
    }

    /**
     * decode bitmap size.
     *
     * @param context {@link Context}
     * @param file    bitmap file path.
     * @return bitmap rect.
     */
    public static Point getBitmapSize(Context context, String file) {
        Rect rect = new Rect(0, 0, 0, 0);
        if (context == null || TextUtils.isEmpty(file)) {
            return new Point(0, 0);
        }
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Get the image encoder of jpeg.
     *
     * @return image encoder of jpeg.
     */
    public static ImageEncoder getJpegEncoder() {
        return new CommonEncoder(false);
    }

    /**
     * get mimetype of the file.
     *
     * @param file path of the file.
     * @return mime type of the file.
     */
    public static String getMimeType(String file) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // Files whose type the decoder cannot tell, including missing or unreadable ones, are
        // reported as image/jpeg.
        return TextUtils.isEmpty(options.outMimeType) ? "image/jpeg" : options.outMimeType;
    }

    /**
     * get mimetype of the media format.
     *
     * @param format MediaFormat.
     * @return mime type of the media format.
     */
    public static String getMimeTypeFor(MediaFormat format) {
        // A null format maps to an empty string, so isAudioFormat and isVideoFormat return false
        // for it.
        return format == null ? "" : format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Get SizeRestrict by type from BMP_TYPE_XXX
     *
     * @param type The size level of sample resolution.
     * @return restrict of bmp.
     */
    public static SizeRestrict getRestrict(int type) {
        // Returns null for a type never registered through setRestrict. The decode methods treat a
        // null restriction as sample size 1.
        return SIZE_RESTRICT.get(type, null);
    }

    /**
     * Get screen size.
     *
     * @param context {@link Context}
     * @return point of screen.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        if (context == null) {
            return point;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealSize gives the full display size, including areas taken by system bars.
        display.getRealSize(point);
        return point;
    }

    /**
     * get video encoder.
     *
     * @return The pair of MimeType and CodecName.
     */
    public static Pair<String, String> getVideoEncoder() {
        // Picks the encoder with the highest score: 2 for HEVC or 1 for AVC, plus 4 unless the
        // codec name contains "google". The comparison is strict, so on a tie the first codec
        // listed keeps the slot. Both strings stay empty when no HEVC or AVC encoder exists.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfoList = mediaCodecList.getCodecInfos();
        int score = 0;
        String mime = "";
        String codecName = "";
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoList) {
            if (mediaCodecInfo == null) {
                continue;
            }

            String codec = mediaCodecInfo.getName();
            if (!mediaCodecInfo.isEncoder() || TextUtils.isEmpty(codec) || mediaCodecInfo.getSupportedTypes() == null) {
                continue;
            }

            String[] types = mediaCodecInfo.getSupportedTypes();
            int codecScore = 0;
            String codecMime = "";
            // HEVC ends the scan because no type scores higher. AVC keeps scanning in case the
            // same codec also lists HEVC.
            for (String type : types) {
                if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    codecScore = SCORE_FOR_H265;
                    codecMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;
                }
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    codecScore = SCORE_FOR_H264;
                    codecMime = MediaFormat.MIMETYPE_VIDEO_AVC;
                }
            }
            if (codecScore == 0) {
                continue;
            }

            // hardware codec first
            codecScore += codec.contains("google") ? 0 : SCORE_FOR_HARDWARE;
            if (codecScore > score) {
                score = codecScore;
                mime = codecMime;
                codecName = codec;
            }
        }

        return new Pair<>(mime, codecName);
    }

    /**
     * Get video thumbnail bitmap from local video path.
     *
     * @param path video path.
     * @return video thumbnail bitmap.
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Without a time, the retriever chooses a representative frame. Null means no frame
            // could be extracted.
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException ");
            return null;
        } finally {
            // Runs on every path, including after the frame has been returned.
            try {
                retriever.release();
            } catch (IOException exception) {
                Log.e(TAG, "release IOException");
            }
        }
    }

    /**
     * Check if mime type is audio.
     *
     * @param format MediaFormat.
     * @return true means format is audio, else false.
     */
    public static boolean isAudioFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("audio/");
    }

    /**
     * Check the mime type is GIF.
     *
     * @param mimeType given image mime type.
     * @return true - GIF, false - not GIF.
     */
    public static boolean isGifType(String mimeType) {
        return MIME_TYPE_GIF.equalsIgnoreCase(mimeType);
    }

    /**
     * Check the mimetype is translucent.
     *
     * @param mimeType mimetype of the image.
     * @return true means the mimetype is translucent.
     */
    public static boolean isTranslucentType(String mimeType) {
        return MIME_TYPE_PNG.equalsIgnoreCase(mimeType);
    }

    /**
     * Check if mime type is video.
     *
     * @param format MediaFormat.
     * @return true means format is video, else false.
     */
    public static boolean isVideoFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("video/");
    }

    /**
     * Rotate bitmap.
     *
     * @param bitmap {@link Bitmap}
     * @param degree need rotate.
     * @param recycle if need recycle.
     * @return {@link Bitmap}
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean recycle) {
        // For a zero degree or a null bitmap, the input is returned unchanged and nothing is
        // recycled.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Bitmap rotateBmp = null;
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        try {
            rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "rotateBitmap fail.");
        }
        // createBitmap may hand back the source itself, so the source is recycled only when a
        // distinct copy exists. On failure the original is returned and kept.
        if (recycle && rotateBmp != null && rotateBmp != bitmap) {
            bitmap.recycle();
        }
        return rotateBmp != null ? rotateBmp : bitmap;
    }

    /**
     * Save bitmap.
     *
     * @param context have the file ability.
     * @param src need to save
     * @param type save type
     * @param savePath save path.
     * @param rotate rotate bitmap.
     * @return path of the saved file.
     */
    public static String saveBitmap(Context context, Bitmap src, int type, String savePath, int rotate) {
        if (context == null || src == null || TextUtils.isEmpty(savePath)) {
            return "";
        }
        // scale
        SizeRestrict restrict = getRestrict(type);
        // The type must have a registered SizeRestrict. Example for BMP_TYPE_NORMAL: 4000x3000
        // gives min(1080/3000, sqrt(2073600/12000000)) = min(0.36, 0.416) = 0.36 and is saved as
        // 1440x1080. A 1080x2000 image scales by about 0.98, which is above 0.9, so it is saved
        // unscaled.
        double scale = restrict.calculateScale(src.getWidth(), src.getHeight());
        Log.i(TAG, "saveBitmap with scale " + scale + " type " + type + " restrict " + restrict);
        Bitmap bmpToSave = scale > SizeRestrict.SCALE_THRESHOLD
                ? src
                : Bitmap.createScaledBitmap(src, (int) (src.getWidth() * scale),
                        (int) (src.getHeight() * scale), true);
        if (bmpToSave == null) {
            Log.e(TAG, "saveBitmap error bmpToSave is null");
            return "";
        }
        // encode and save with Encoder
        ImageEncoder encoder = MediaUtils.getBitmapEncoder();
        String file = FileUtils.getUnduplicateFile(savePath, encoder.getFileSuffix());
        // A non-zero encode result or an empty output file both fall back to JPEG. The JPEG is
        // written under a fresh name with the .jpg suffix, and that path is the one returned, or ""
        // when the JPEG was not written either.
        if (encoder.setOutputFile(file).setSourceBitmap(bmpToSave).setImageType(type).setRotation(rotate)
                .encode(context) != 0 || !FileUtils.isFileHasContent(file)) {
            // if encode using other algorithm fail, use jpeg
            Log.w(TAG, "encode bitmap fail, use JPEG");
            int quality = encoder.getDefaultQuality(type);
            file = FileUtils.getUnduplicateFile(savePath, SUFFIX_JPEG);
            saveBitmapToJpeg(bmpToSave, quality, file, rotate);
            if (!FileUtils.isFileHasContent(file)) {
                Log.e(TAG, "saveBitmap error JPEG file not written");
                file = "";
            }
        }
        // Only the scaled copy made here is recycled; the caller keeps ownership of src.
        if (bmpToSave != src) {
            bmpToSave.recycle();
        }
        return file;
    }

    /**
     * Set size level of sample resolution.
     *
     * @param type        size type
     * @param maxLength   The max length of sample resolution.
     * @param maxArea     The max area of sample resolution.
     */
    public static void setRestrict(int type, int maxLength, int maxArea) {
        // Replaces any existing entry for the same type.
        SIZE_RESTRICT.put(type, new SizeRestrict(maxLength, maxArea));
    }

    /**
     * Decode sample image from bitmap.
     *
     * @param context     is application context.
     * @param uri         the uri of picture(ContentProvider Uri or FileUri).
     * @param sizeRestrict restrict the area and length of the image.
     * @return bitmap decoded.
     */
    public static Bitmap decodeFile(Context context, Uri uri, SizeRestrict sizeRestrict) {
        if (context == null || uri == null) {
            return null;
        }
        if (FileUtils.containInvalidPath(uri)) {
            return null;
        }
        long time = SystemClock.uptimeMillis();
        Options options = new Options();

        Bitmap bitmap = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            // The first pass reads only the dimensions. inJustDecodeBounds must be switched back
            // off, or the second decode returns no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            options.inJustDecodeBounds = false;

            // Without a restriction, the image is decoded at full resolution.
            options.inSampleSize = sizeRestrict != null ? sizeRestrict.calculateSample(
                    options.outWidth, options.outHeight) : 1;
            // The same descriptor serves both passes; BitmapFactory leaves the descriptor position
            // as it found it.
            FileDescriptor fd = pfd.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            // PNG results are flattened onto white.
            bitmap = getFillTransparentAreaBitmap(bitmap, options);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "decodeFile fail. ");
        } finally {
            // The descriptor can be closed here because the decoded bitmap holds its own pixels.
            FileUtils.closeQuietly(pfd);
        }
        Log.i(TAG, "decode uri sample " + options.inSampleSize + " use " + (SystemClock.uptimeMillis() - time));
        return bitmap;
    }

    /**
     * Decode sample image from filepath.
     *
     * @param context      is application context.
     * @param path         picture FilePath.
     * @param sizeRestrict restrict the area and length of the image.
     * @return bitmap decoded.
     */
    public static Bitmap decodeFile(Context context, String path, SizeRestrict sizeRestrict) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        long time = SystemClock.uptimeMillis();

        Options options = new Options();
        // Same two-pass decode as the Uri variant: bounds first, then a sampled decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sizeRestrict != null
                ? sizeRestrict.calculateSample(options.outWidth, options.outHeight) : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = getFillTransparentAreaBitmap(bitmap, options);
        Log.i(TAG, "decode file sample " + options.inSampleSize + " use " + (SystemClock.uptimeMillis() - time));
        return bitmap;
    }

    /**
     * Decode sample image from filepath.
     *
     * @param context is application context.
     * @param path           picture FilePath.
     * @param type           restrict type.
     * @return bitmap decoded.
     */
    public static Bitmap decodeFile(Context context, String path, int type) {
        return decodeFile(context, path, getRestrict(type));
    }

    /**
     * Fill transparent area.
     *
     * @param src  to fill the transparent area.
     * @param fill color of transparent area.
     * @return target bitmap.
     */
    private static Bitmap fillTransparentArea(Bitmap src, int fill) {
        if (src == null) {
            Log.e(TAG, "fillTransparentArea param is null");
            return null;
        }

        // The fill colour is painted first and the source drawn over it. Fully transparent pixels
        // therefore take the fill colour, and partly transparent ones blend with it. The same
        // paint draws the bitmap, so its alpha applies to the bitmap as well; Color.WHITE is
        // opaque. src is not recycled here.
        Paint paint = new Paint();
        paint.setColor(fill);

        Bitmap bmDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bmDst);
        canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
        canvas.drawBitmap(src, 0, 0, paint);
        return bmDst;
    }

    /**
     * Fill transparent area if options.outMimeType is translucent.
     *
     * @param src        to fill the transparent area.
     * @param options    options include mime info
     * @return target bitmap.
     */
    private static Bitmap getFillTransparentAreaBitmap(Bitmap src, Options options) {
        Bitmap fillResult = src;
        // Only PNG counts as translucent. The decoded source is recycled once the filled copy
        // exists, and kept if filling returns null.
        if (fillResult != null && MediaUtils.isTranslucentType(options.outMimeType)) {
            Bitmap bitmap = fillTransparentArea(fillResult);
            if (bitmap != null) {
                fillResult.recycle();
                fillResult = bitmap;
            }
        }
        return fillResult;
    }

    /**
     * Save bitmap to jpeg.
     *
     * @param bmpToSave {@link Bitmap}
     * @param quality Compression quality.
     * @param path {@link String}
     * @param rotate {@link Integer}
     */
    private static void saveBitmapToJpeg(Bitmap bmpToSave, int quality, String path, int rotate) {
        if (bmpToSave == null || TextUtils.isEmpty(path)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            if (!bmpToSave.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                throw new IOException("compress fail");
            }
            fos.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap method IOException.");
            FileUtils.closeQuietly(fos);
            fos = null;
            new File(path).delete();
            return;
        } finally {
            FileUtils.closeQuietly(fos);
        }
        // Rotation is stored as an EXIF tag rather than by turning the pixels. It is skipped when
        // writing the file failed.
        if (rotate != 0) {
            ExifInfo exif = new ExifInfo(path);
            exif.setDegree(rotate);
            exif.close();
        }
    }
}
