/*
 * Scans a QR code from the live camera or from a picked picture and hands the result back to the
 * caller. Camera results from the RemoteView and picture paths both go to HmsScanControl, which
 * calls back through this listener's methods: a beep, UI-thread posting, an error tip, pausing,
 * and finally onScanDone. A null result in onScanDone hides the tip and resumes scanning. A
 * non-null result finishes the screen with the nickname and number as extras. The control and the
 * tone generator are released in onDestroy.
 */
package com.huawei.hiclass.classroom.scan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.student.R;
import com.huawei.hms.hmsscankit.RemoteView;

/**
 * Scans a teacher's QR code with the camera or from a picture and returns its "nickname" and "phoneNumber" to the
 * caller (AddContactHelper, request code 7).
 */
public class HmsScanActivity extends Activity implements HmsScanListener {
    private static final String TAG = "HmsScanActivity";

    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 1;

    private HmsScanControl scanControl;

    private RemoteView remoteView;

    private TextView errorTipView;

    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hms_scan);
        scanControl = new HmsScanControl(this);
        remoteView = new RemoteView(this);
        // Camera results go straight to the control, which decides between success and the error
        // tip.
        remoteView.setOnResultCallback(results -> scanControl.handleScanResults(results));
        ViewGroup container = findViewById(R.id.scan_preview_container);
        container.addView(remoteView);
        errorTipView = findViewById(R.id.scan_error_tip);
        findViewById(R.id.scan_back_button).setOnClickListener(view -> finish());
        findViewById(R.id.scan_photo_button).setOnClickListener(view -> pickPicture());
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Without an app that can pick pictures, the click only logs and scanning goes on.
        try {
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.error(TAG, "no picture picker");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The path may be null when it cannot be resolved, and scanImage receives it as is.
        scanControl.scanImage(getPicturePath(data.getData()), this);
    }

    private String getPicturePath(Uri uri) {
        // File URIs carry the path directly; other URIs are looked up through the DATA column of
        // the first row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources; a null or empty cursor falls through to
        // return null.
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.error(TAG, "picture path not readable");
        }
        return null;
    }

    @Override
    public void playSound() {
        // Created on the first beep and reused for later beeps; it is released in onDestroy.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    @Override
    public void runOnUi(Runnable action) {
        runOnUiThread(action);
    }

    @Override
    public void showErrorTip(int message) {
        errorTipView.setText(message);
        errorTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScanDone(QrCodeInfo baseQrCode) {
        if (baseQrCode == null) {
            // A failed scan: the tip has been shown, scanning goes on.
            errorTipView.setVisibility(View.GONE);
            remoteView.resumeContinuouslyScan();
            return;
        }
        Intent result = new Intent();
        // These extra keys are the ones AddContactActivity reads to prefill its fields.
        result.putExtra("nickname", baseQrCode.getNickname());
        result.putExtra("phoneNumber", baseQrCode.getPhoneNumber());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void pauseScan() {
        remoteView.pauseContinuouslyScan();
    }

    @Override
    protected void onDestroy() {
        // Releases the scan control and then the tone generator before the activity is torn down.
        scanControl.release();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onDestroy();
    }
}
