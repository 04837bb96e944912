/*
 * Builds the QR content URL from a configured base URL, the local device id without its country
 * code, the account nickname and the current time. It encodes that URL into a black-and-white
 * bitmap at error-correction level H with no margin. For sharing, it either captures a given view
 * (MYQRPAGE) or draws a poster with the code and captions (CONTACT). It then saves the image as a
 * jpg, turns the file into a FileProvider Uri and sends it through a SharePlugin chooser,
 * reporting the source afterwards. All methods are static; the only shared values are the
 * MyQrCodeDimens constants.
 */
package com.huawei.hiclass.classroom.myqrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.zxing.BarcodeFormat;
import com.huawei.zxing.EncodeHintType;
import com.huawei.zxing.WriterException;
import com.huawei.zxing.common.BitMatrix;
import com.huawei.zxing.qrcode.QRCodeWriter;
import com.huawei.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * my qr code utils
 *
 */
public class MyQrCodeLauncher {

    /**
     * get qr bitmap
     *
     * @return Bitmap
     */
    public static Optional<Bitmap> getQrBitmap() {
        Logger.debug("MyQrCodeUtils", "produceQrBitmapCode -> start.");
        String contentUrl = buildQrContent();
        // Content is empty when buildQrContent returns null, which happens after an encoding
        // exception. Callers then get an empty Optional instead of an encoding attempt.
        if (TextUtils.isEmpty(contentUrl)) {
            Logger.error("MyQrCodeUtils", "contentUrl is null.");
            return Optional.empty();
        }
        return encodeQrBitmap(contentUrl);
    }

    private static String buildQrContent() {
        Logger.debug("MyQrCodeUtils", "produceQrCodeUrl -> start.");
        String baseUrl = ProductCfgManager.getFeatureUrl("query-code", "app-download-url");
        String phoneNumber = EnContactInfoUtil.getLocalDeviceId();
        String nickName = SharedPreferencesUtil.getHmsInfo(BaseApplication.getAppContext()).getNickname();
        // A base starting with "http" opens the query with '?'. Any other base gets '&'. For base
        // B: "B?phoneNumber=P&nickname=N&timestamp=T".
        String format = baseUrl.startsWith("http") ? "%1$s?%2$s=%3$s&%4$s=%5$s&%6$s=%7$s"
            : "%1$s&%2$s=%3$s&%4$s=%5$s&%6$s=%7$s";

        // Stays null if UTF-8 encoding throws. The caller receives null.
        String result = null;
        try {
            // Each value is URL-encoded as UTF-8, so a nickname "A B" becomes "A+B". Digits in the
            // device id and timestamp pass through unchanged.
            result = String.format(Locale.ROOT, format, baseUrl,
                "phoneNumber", URLEncoder.encode(PhoneNumberUtils.removeCountryCode(phoneNumber),
                    StandardCharsets.UTF_8.name()),
                "nickname", URLEncoder.encode(nickName, StandardCharsets.UTF_8.name()),
                "timestamp", URLEncoder.encode(String.valueOf(System.currentTimeMillis()),
                    StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            Logger.error("MyQrCodeUtils", "UnsupportedEncodingException");
        }

        return result;
    }

    private static Bitmap captureViewBitmap(View view) {
        Logger.debug("MyQrCodeUtils", "produceQrBitmapByView -> start.");
        // The empty case is mapped to null so that shareMyQrCode's single null check covers both
        // the capture and poster branches.
        return BitmapUtils.viewToBitmap(view).orElse(null);
    }

    private static Optional<Uri> saveQrBitmap(Context context, Bitmap qrBitmap) {
        Logger.debug("MyQrCodeUtils", "saveQrMap -> start.");
        // The file name is the localized QR title plus ".jpg".
        String fileName =
            ApplicationUtil.getApplication().getString(R.string.qr_title) + ".jpg";

        Optional<File> shareFile = BitmapUtils.saveBitmap(qrBitmap,
            ApplicationUtil.getApplication(), fileName);
        if (!shareFile.isPresent()) {
            Logger.error("MyQrCodeUtils", "file is null");
            return Optional.empty();
        }

        // The authority must match a declared FileProvider; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri mUri = FileProvider.getUriForFile(context,
            "com.huawei.hiclass.student.myqrcode.fileProvider", shareFile.get());
        // Grants read access on the Uri to one fixed package directly, in addition to the read
        // flag SharePlugin puts on the intent.
        context.grantUriPermission("com.huawei.android.instantshare", mUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Logger.debug("MyQrCodeUtils", "uri path is {0}", mUri);

        return Optional.ofNullable(mUri);
    }

    /**
     * Paints a white poster, centres the QR code near the top, then draws the captions below it.
     * QR_HEIGHT serves as the code's vertical extent for placing the first caption.
     */
    private static Bitmap createPosterBitmap(String url) {
        int width = MyQrCodeDimens.POSTER_WIDTH;
        int height = MyQrCodeDimens.POSTER_HEIGHT;
        int qrOffsetTop = MyQrCodeDimens.QR_TOP_MARGIN;
        int minWidth = MyQrCodeDimens.QR_HEIGHT;

        Bitmap posterBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Canvas cv = new Canvas(posterBitmap);
        // The background must be filled while the paint is still white; both drawQrCode and
        // drawCaptions switch it to black.
        cv.drawRect(0, 0, width, height, paint);

        drawQrCode(url, paint, cv, width, qrOffsetTop);
        drawCaptions(paint, qrOffsetTop, minWidth, cv, width);
        cv.save();
        cv.restore();
        return posterBitmap;
    }

    private static void drawQrCode(String url, Paint paint, Canvas cv, int width, int qrOffsetTop) {
        Optional<Bitmap> qrBitmap = encodeQrBitmap(url);

        // When encoding fails, the poster is still returned with a white area and captions only.
        if (!qrBitmap.isPresent()) {
            Logger.error("MyQrCodeUtils", "getQrCodeBitmap fail.");
            return;
        }

        paint.setColor(Color.BLACK);
        int minWidth = MyQrCodeDimens.QR_WIDTH;
        // Centres the code horizontally: for a width of 600 and QR_WIDTH of 400, x = (600 - 400)
        // >> 1 = 100. The top sits at qrOffsetTop.
        cv.drawBitmap(qrBitmap.get(), ((width - minWidth) >> 1), qrOffsetTop, paint);
    }

    @SuppressWarnings("PMD.AvoidInstantiatingObjectsInLoops")
    private static Optional<Bitmap> encodeQrBitmap(String content) {
        Bitmap bitmap = null;
        int minHeight = MyQrCodeDimens.QR_HEIGHT;
        int minWidth = MyQrCodeDimens.QR_WIDTH;

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        // Hints: UTF-8 for non-ASCII nicknames, level H error correction, and margin 0 so the
        // modules fill the requested size without a quiet zone.
        Map<EncodeHintType, Object> hints = new HashMap<>(16);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
        // set ERROR_CORRECTION to level H
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            // Asks the writer for a matrix at exactly the target size. Each matrix cell is then
            // copied into the pixel array as opaque black or white.
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, minWidth, minHeight, hints);
            int[] pixels = new int[minWidth * minHeight];
            for (int i = 0; i < minWidth; i++) {
                for (int j = 0; j < minHeight; j++) {
                    if (bitMatrix.get(i, j)) {
                        pixels[i * minWidth + j] = Color.BLACK;
                    } else {
                        pixels[i * minWidth + j] = Color.WHITE;
                    }
                }
            }
            bitMatrix.clear();
            // The array holds width * height ints and is passed with width as the row stride.
            bitmap = Bitmap.createBitmap(pixels, minWidth, minHeight, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.error("MyQrCodeUtils", "getQrCodeBitmap -> buildBitmap WriterException");
        } catch (OutOfMemoryError e) {
            Logger.error("MyQrCodeUtils", "getQrCodeBitmap -> buildBitmap failed");
        }

        return Optional.ofNullable(bitmap);
    }

    /**
     * share my qrcode
     *
     * @param context context
     * @param source source
     * @param view view
     */
    public static void shareMyQrCode(Context context, MyQrCodeSource source, View view) {
        Logger.debug("MyQrCodeUtils", "shareMyQrCode");

        // Validation runs before any bitmap work. A rejected call shares nothing and reports
        // nothing.
        if (!isParamValid(context, source, view)) {
            Logger.error("MyQrCodeUtils", "shareMyQrCode -> invalid param.");
            return;
        }

        Bitmap bitmap = null;

        // MYQRPAGE captures the supplied view; CONTACT ignores the view and draws a poster from
        // freshly built content.
        if (source == MyQrCodeSource.MYQRPAGE) {
            Logger.debug("MyQrCodeUtils", "shareMyQrCode -> QrSource.MYQRPAGE");
            bitmap = captureViewBitmap(view);
        } else {
            Logger.debug("MyQrCodeUtils", "shareMyQrCode -> QrSource.CONTACT");
            String url = buildQrContent();
            bitmap = createPosterBitmap(url);
        }

        if (bitmap == null) {
            Logger.warn("MyQrCodeUtils", "shareMyQrCode -> getQrBitmap fail.");
            return;
        }

        Logger.debug("MyQrCodeUtils", "shareMyQrCode -> width is {0}, height is {1}",
            bitmap.getWidth(), bitmap.getHeight());

        Optional<Uri> urlResult = saveQrBitmap(context, bitmap);
        if (!urlResult.isPresent()) {
            Logger.error("MyQrCodeUtils", "shareMyQrCode -> get uri fail.");
            return;
        }

        // Type IMAGE makes SharePlugin attach the Uri as the stream extra. The report below is
        // sent only after a share intent was handed off, never on the early returns.
        ShareExecutor shareExecutor = new SharePlugin(context);
        ShareParam shareParam = new ShareParam();
        shareParam.setType(ShareType.IMAGE);
        shareParam.setUri(urlResult.get());
        shareParam.setTitle("share file");
        shareExecutor.execute(shareParam);
        reportShare(source);
    }

    /**
     * Places captions below the code. The title is centred at qrOffsetTop + minWidth + spacing.
     * The subtitle sits one spacing plus the title size lower, and the two description lines each
     * one spacing further, all at TEXT_X_OFFSET. With top 40, code 400 and spacing 20, the title
     * line is at 460 and the subtitle at 480 + title size.
     */
    private static void drawCaptions(Paint paint, int qrOffsetTop, int minWidth, Canvas cv, int width) {
        String itemContent;
        Rect bounds = new Rect();
        int itemSpacing;
        int textOffsetX;
        itemContent = ApplicationUtil.getApplication().getString(R.string.myqr_dialog_title);
        paint.setColor(Color.BLACK);
        int textSize = MyQrCodeDimens.TITLE_TEXT_SIZE;
        paint.setTextSize(textSize);
        itemSpacing = MyQrCodeDimens.TEXT_SPACING;
        int offsetItemY = qrOffsetTop + minWidth + itemSpacing;

        // Bounds are measured at the current text size. Each line's y adds half its measured
        // height to the running offset.
        paint.getTextBounds(itemContent, 0, itemContent.length(), bounds);
        // Centres the title: a width of 600 and a text width of 200 give x = 300 - 100 = 200.
        textOffsetX = (width >> 1) - (bounds.width() >> 1);
        cv.drawText(itemContent, textOffsetX, offsetItemY + (bounds.height() >> 1), paint);

        offsetItemY += itemSpacing + textSize;
        paint.setTextSize(MyQrCodeDimens.SUB_TEXT_SIZE);
        itemContent = ApplicationUtil.getApplication().getString(R.string.qrcode_poster_subtitle);
        paint.getTextBounds(itemContent, 0, itemContent.length(), bounds);
        textOffsetX = MyQrCodeDimens.TEXT_X_OFFSET;
        cv.drawText(itemContent, textOffsetX, offsetItemY + (bounds.height() >> 1), paint);

        itemContent = String.format(Locale.ROOT, "%s",
            ApplicationUtil.getApplication().getString(R.string.qrcode_description_one, 1));
        paint.getTextBounds(itemContent, 0, itemContent.length(), bounds);
        offsetItemY += itemSpacing;
        cv.drawText(itemContent, textOffsetX, offsetItemY + (bounds.height() >> 1), paint);

        itemContent = String.format(Locale.ROOT, "%s",
            ApplicationUtil.getApplication().getString(R.string.qrcode_description_two, 2));
        paint.getTextBounds(itemContent, 0, itemContent.length(), bounds);
        offsetItemY += itemSpacing;
        cv.drawText(itemContent, textOffsetX, offsetItemY + (bounds.height() >> 1), paint);
    }

    private static boolean isParamValid(Context context, MyQrCodeSource source, View view) {
        // A view is required only for MYQRPAGE. A null source fails the second check, since it
        // matches neither constant.
        if (context == null || (view == null && source == MyQrCodeSource.MYQRPAGE)) {
            Logger.error("MyQrCodeUtils", "isParamValid -> param is null.");
            return false;
        }

        if (source != MyQrCodeSource.MYQRPAGE && source != MyQrCodeSource.CONTACT) {
            Logger.error("MyQrCodeUtils", "isParamValid -> error source.");
            return false;
        }

        return true;
    }

    private static void reportShare(MyQrCodeSource source) {
        // Produces a JSON body with the source value, e.g. {"stype":1} for MYQRPAGE, sent under a
        // fixed event id.
        String reportData = String.format(Locale.ROOT,
            "{\"stype\":%d}", source.getValue());
        HiView.report(HiView.byContent(992205002,
            ApplicationUtil.getApplication().getApplicationContext(), reportData));
    }
}
