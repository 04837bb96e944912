package com.huawei.hiclass.classroom.ui.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.student.R;

/**
 * Transparent screen that asks for the draw-over-other-apps permission a call needs, for callers that finish at once
 * (CommonCallActivity); the settings page opens from it, and it closes with its dialog.
 */
public class OverlayPromptActivity extends Activity {
    private AlertDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promptDialog = new AlertDialog.Builder(this)
            .setMessage(R.string.hiclassroom_need_open_floating_window_permission)
            .setPositiveButton(R.string.hiclassroom_go_to_set_floating_permission, (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
                SafeUtil.startActivitySafely(intent, this);
            })
            .setNegativeButton(R.string.cancel, null)
            .create();
        promptDialog.setOnDismissListener(dialog -> finish());
        promptDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.setOnDismissListener(null);
            promptDialog.dismiss();
        }
        super.onDestroy();
    }
}
