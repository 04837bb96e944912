/*
 * Encodes text into a QR code with ZXing, writes it as a PNG temporary file, and passes the path
 * to HmsScanControl.scanImage with a Recorder as the listener. One case expects a code carrying
 * phoneNumber and nickname to finish with both values parsed. The other expects a code without a
 * nickname to show scan_fail_tip and later report done with a null result. Native graphics mode
 * makes Bitmap pixels and PNG encoding real, not stubbed.
 */
package com.huawei.hiclass.classroom.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hiclass.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HmsScanControlTest {
    /**
     * Records what the control reports. runOnUi runs the action at once on the calling thread, so
     * anything sent to the UI is recorded as soon as it is posted.
     */
    private static class Recorder implements HmsScanListener {
        QrCodeInfo result;
        boolean isDone;
        int tip;

        @Override
        public void playSound() {
        }

        @Override
        public void runOnUi(Runnable action) {
            action.run();
        }

        @Override
        public void showErrorTip(int message) {
            tip = message;
        }

        @Override
        public void onScanDone(QrCodeInfo baseQrCode) {
            result = baseQrCode;
            isDone = true;
        }

        @Override
        public void pauseScan() {
        }
    }

    private static String writeQrPicture(String text) throws Exception {
        // The 240 by 240 matrix matches the bitmap size, so the loop copies it pixel for pixel,
        // with a set cell becoming black and a clear one white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored for PNG, which is lossless, so the saved image
            // keeps the matrix exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void teacherQrPictureGivesNumberAndNickname() throws Exception {
        Recorder recorder = new Recorder();
        new HmsScanControl(recorder).scanImage(
            writeQrPicture("https://example.invalid/add?phoneNumber=13800000001&nickname=Li&timestamp=1"),
            RuntimeEnvironment.getApplication());

        // No looper is idled in this case, so done must already have been reported by the time
        // scanImage returns.
        assertTrue(recorder.isDone);
        assertEquals("13800000001", recorder.result.getPhoneNumber());
        assertEquals("Li", recorder.result.getNickname());
    }

    @Test
    public void codeWithoutNicknameIsRefused() throws Exception {
        Recorder recorder = new Recorder();
        new HmsScanControl(recorder).scanImage(writeQrPicture("https://example.invalid/add?phoneNumber=13800000001"),
            RuntimeEnvironment.getApplication());

        // The tip is checked before the looper is idled, so it must be shown before done is
        // reported.
        assertEquals(R.string.scan_fail_tip, recorder.tip);
        // Done arrives only through work queued on the main looper, so the looper is advanced two
        // seconds to run it before the remaining checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(recorder.isDone);
        assertNull(recorder.result);
    }
}
