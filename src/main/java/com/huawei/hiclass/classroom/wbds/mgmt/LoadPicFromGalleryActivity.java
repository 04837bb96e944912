/*
 * A relay activity that opens the system image picker for its caller and hands the picker's result
 * back. onCreate rejects an intent without readable extras, reads max-select-count and launches an
 * ACTION_PICK request for images with multi-pick extras. onActivityResult forwards the returned
 * intent as RESULT_OK or reports RESULT_CANCELED. Every path ends in finish.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

public class LoadPicFromGalleryActivity extends BaseActivity {
    /**
     * Starts at 1 but onCreate always overwrites it from the caller's extra, falling back to 0.
     */
    private int maxSelectCount = 1;

    private void openAlbum() {
        Logger.debug("LoadPicFromGalleryActivity", "openAlbum");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("support-multipick-items", true);
        intent.putExtra("max-select-count", maxSelectCount);
        intent.putExtra("return-uris-for-multipick", true);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("LoadPicFromGalleryActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's intent is passed on as-is; a wrong code, a cancel or a null intent all
        // yield RESULT_CANCELED.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("LoadPicFromGalleryActivity", "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras can throw BadParcelableException while unparcelling; that case and missing
        // extras both cancel before the picker opens.
        try {
            if (intent == null || intent.getExtras() == null) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
        } catch (BadParcelableException e) {
            Logger.warn("LoadPicFromGalleryActivity", "get intent extra error");
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        maxSelectCount = SafeUtil.getSafeIntExtra(intent, "max-select-count", 0);
        openAlbum();
    }

}
