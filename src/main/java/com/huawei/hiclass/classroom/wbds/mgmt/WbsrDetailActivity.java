/*
 * Shows one stored whiteboard-sharing record in a WhiteboardView, in one of two modes chosen by
 * whether the launching intent carried a ResultReceiver. Without a receiver it is a preview whose
 * pen tool returns the recordId as the activity result. With one it is a detail screen whose
 * delete and change events send the record, registered in ObjectRegistry, through the receiver
 * under the code held in pendingAction. onCreate reads the extras, picks the layout, opens the
 * DAO, loads the record and wires the tool listener, board callback and picture selector, which
 * share record, pendingAction and resultReceiver. While the board is in edit mode a home/recents
 * broadcast saves changed content unless the gallery is open, and gallery pictures are decoded on
 * a pool thread before going back to the board.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.observer.home.HomeWatcherReceiver;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.RwbUiVariantsCalculator;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialog;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialogListener;
import com.huawei.hiclass.classroom.wbds.dlg.WhiteBoardSavingDialog;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.wbds.view.WhiteboardView;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

public class WbsrDetailActivity extends BaseActivity {
    private static final String TAG = "WbsrDetailActivity";

    // Save dialog
    private SavingDialog savingDialog;

    // White Board
    private WhiteboardView whiteboard;

    // Result receiver
    private ResultReceiver resultReceiver = null;

    // White Board Record
    private WhiteBoardSharingRecord record = null;

    // RecordId before into this page
    private int recordId;

    // Last known orientation
    private int orientation;

    // Action code reported to the result receiver
    private int pendingAction;

    // Indicates this Activity cannot automatically save content
    private boolean launchingGallery;

    // White Board Sharing Record Dao
    private WbsPageDao wbsRecordDao = null;

    // Delete dialog
    private AlertDialog deleteDialog = null;

    // Indicates history Activity tracker is on
    private int historyTag = 0;

    // White Board Activity
    private WeakReference<Activity> activityRef;

    /**
     * Maps each tool event of the board to an activity action. The delete and rename tools set
     * pendingAction before opening their dialog, so any later report to the receiver carries that
     * code.
     */
    private final WhiteboardView.WhiteboardToolListener toolListener = new WhiteboardView.WhiteboardToolListener() {
        @Override
        public void onPenSelected() {
            // Only in preview mode, where no receiver was passed, does this hand the recordId back
            // as RESULT_OK and close. In detail mode the pen tool does nothing here.
            if (resultReceiver == null) {
                Logger.info(TAG, "onClickOpen::recordId:{0}", recordId);
                Intent intent = new Intent();
                intent.putExtra("recordId", recordId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onShapeSelected() {
        }

        @Override
        public void onColorSelected() {
            // getIdentifier returns 0 when the named style does not exist on the device, and
            // AlertDialog.Builder then resolves the default alert dialog theme.
            int style = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            AlertDialog dialog = new AlertDialog.Builder(WbsrDetailActivity.this, style)
                .setMessage(R.string.wbdshare_erase_all_hint)
                .setPositiveButton(R.string.wbdshare_clear,
                    (dialogInterface, whichButton) -> {
                    // Clears the whole board only after the user confirms. Cancel just dismisses
                    // the dialog.
                    whiteboard.eraseAll();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.wbdshare_btn_cancel,
                    (dialogInterface, whichButton) -> dialogInterface.dismiss())
                .create();
            // The dialog's buttons exist only once it is shown, so the positive button's red color
            // is applied in the show listener rather than right after create().
            dialog.setOnShowListener(dialogInterface -> {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getColor(R.color.wbdshare_pureRed));
            });
            dialog.show();
        }

        @Override
        public void onTextSelected() {
            // Code 1 is the value doDelWbsr sends with the record if the user confirms deletion.
            pendingAction = 1;
            openDeleteDialog();
        }

        @Override
        public void onUndoSelected() {
            Logger.debug(TAG, "onClickRename");
            // Code 3 stays in pendingAction until something reports to the receiver. The rename
            // itself is only applied to the view and the DAO in performEditRecord.
            pendingAction = 3;
            openEditDialog();
        }

        @Override
        public void onEraserSelected() {
            // Closes without saving or reporting anything to the receiver.
            finish();
        }
    };

    private final WhiteboardView.WhiteboardCallback whiteboardCallback = new WhiteboardView.WhiteboardCallback() {
        @Override
        public void onReady() {
            Logger.info(TAG, "onEnterEditMode");
            // Entering edit mode sets code 2 and starts listening for home/recents presses, so
            // changed content can be saved if the user leaves the app.
            pendingAction = 2;
            registerHomeKeyListener();
        }

        @Override
        public void onChanged() {
            Logger.info(TAG, "onExitEditMode");
            // Leaving edit mode removes the home listener, so later home presses no longer trigger
            // a save.
            unregisterHomeKeyListener();
        }

        @Override
        public void onRelease() {
            Logger.info(TAG, "onRecordChanged");
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                // The record is not put in the bundle itself. It goes as the int index returned by
                // ObjectRegistry.register under "intent_cache_index", so the receiving side must
                // look it up by that index.
                bundle.putInt("intent_cache_index",
                    ObjectRegistry.register(record));
                // The result code is whatever pendingAction last held: 1 after the delete tool, 2
                // after entering edit mode, 3 after the rename tool, or 0 if none of these has run
                // yet.
                resultReceiver.send(pendingAction, bundle);
            }
        }
    };

    /**
     * Holds the board's callback between the gallery launch and its result. Every path that
     * answers it, by pictures or by cancel, sets it back to null so it is answered once.
     */
    WhiteboardView.PictureSelectCallback pictureSelectCallback = null;
    private final WhiteboardView.PictureSelector pictureSelector =
            (imgCnt, callback) -> {
        // imgCnt is how many pictures may still be inserted. Below 1, only a toast is shown and no
        // callback is stored, so the gallery never opens.
        if (imgCnt < 1) {
            ToastUtils.showShortToastRes(R.string.wbdshare_el_wbds_full_screenshot);
            return;
        }
        pictureSelectCallback = callback;

        // Check permission.
        PermissionManager permissionManager = PermissionManager.getInstance();
        // With write-storage permission already granted, the gallery opens at once. Otherwise the
        // request goes through WbsrPermissionCallback, which gets this activity, the same count
        // and the manager.
        if (permissionManager.isPermissionsAllGranted(this,
                permissionManager.getWriteStoragePermissions())) {
            startGallery(imgCnt);
        } else {
            int maxSelectCount = imgCnt;
            PermissionRequester.getInstance().requestPermissions(
                    permissionManager.getWriteStoragePermissions(),
                    new WbsrPermissionCallback(this, maxSelectCount, permissionManager));
        }
    };

    /**
     * True only for ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra is "homekey" or "recentapps".
     * Any other action or reason returns false.
     */
    private boolean isHomeKeyIntent(Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String homeKey = SafeUtil.getSafeStringExtra(intent, "reason");
            if ("homekey".equals(homeKey)
                    || "recentapps".equals(homeKey)) {
                return true;
            }
        }
        return false;
    }

    private BroadcastReceiver homeReceiver = null;

    /**
     * Builds a receiver that filters for home/recents intents and adds it to the shared
     * HomeWatcherReceiver after initialize(). The field keeps it so unregisterHomeKeyListener can
     * remove it.
     */
    private void registerHomeKeyListener() {
        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    Logger.error(TAG, "registerHomeKeyListener:intent is null");
                    return;
                }

                Logger.debug(TAG, "HomeWatcherReceiver onReceive action");
                if (isHomeKeyIntent(intent)) {
                    Logger.debug(TAG, "HomeWatcherReceiver onReceive press home or recent");
                    onHomePressed();
                }
            }
        };

        HomeWatcherReceiver.getInstance().initialize();
        HomeWatcherReceiver.getInstance().addReceiver(homeReceiver);
    }

    private void onHomePressed() {
        // launchingGallery is set by startGallery and cleared in onActivityResult, so leaving the
        // app for the picker does not save.
        if (launchingGallery) {
            Logger.info(TAG, "onHomePressed, do not save.");
            return;
        }
        saveContent();
    }

    private void unregisterHomeKeyListener() {
        if (homeReceiver != null) {
            HomeWatcherReceiver.getInstance().removeReceiver(homeReceiver);
            // Nulling the field makes repeated calls, such as the one in onDestroy, no-ops.
            homeReceiver = null;
        }
    }

    final void startGallery(int imgCnt) {
        Logger.debug(TAG, "onGranted permission grant success");
        Intent intent = new Intent(this, LoadPicFromGalleryActivity.class);
        intent.putExtra("max-select-count", imgCnt);
        // Request code 1 is the one onActivityResult checks before decoding pictures.
        startActivityForResult(intent, 1);

        // Do not save while the gallery is open.
        launchingGallery = true;
    }

    /**
     * Runs on a pool thread because Glide's submit().get() blocks until each bitmap is decoded. A
     * URI that fails to load is skipped, so the bitmap list can be shorter than the URI list.
     */
    private void handleImageData(Intent data) {
        Logger.debug(TAG, "handle image data");
        List<Bitmap> bitmapList = new ArrayList<>();
        List<Uri> attachmentList = getAttachmentUris(data);

        // A result that arrives with no pending callback is dropped without decoding anything.
        if (pictureSelectCallback == null) {
            Logger.warn(TAG, "mSelectPictureCallback is null");
            return;
        }

        if (attachmentList == null) {
            pictureSelectCallback.onCancel();
            pictureSelectCallback = null;
            Logger.warn(TAG, "uris is null");
            return;
        }

        // URIs are decoded one by one in list order. If the list is empty, onPicturesSelected
        // receives an empty list.
        attachmentList.forEach(uri -> {
            RequestBuilder<Bitmap> builder =
                Glide.with(ApplicationUtil.getApplication())
                    .asBitmap()
                    .load(uri);
            try {
                Bitmap bitmap = builder.submit().get();
                bitmapList.add(bitmap);
            } catch (ExecutionException | InterruptedException e) {
                Logger.warn(TAG, "read failed");
            }
        });
        // The callback is invoked on the pool thread, not the main thread, and then cleared.
        pictureSelectCallback.onPicturesSelected(bitmapList);
        pictureSelectCallback = null;

        // report count of inserted pictures
        String hiViewContent = String.format(Locale.ROOT, "{\"stype\":%d,\"pcnt\":%d}",
                1, bitmapList.size());
        HiView.report(HiView.byContent(
                992200094, ApplicationUtil
                        .getApplication().getApplicationContext(), hiViewContent));
    }

    /**
     * Prefers the multi-select list in "select-item-list" and falls back to the intent's single
     * data URI. It returns an empty list when neither is present or when the extras cannot be
     * unparcelled.
     */
    private ArrayList<Uri> getAttachmentUris(Intent data) {
        Logger.debug(TAG, "getAttachmentUriFromIntent");
        ArrayList<Uri> uriList = new ArrayList<>();
        if (data == null) {
            Logger.error(TAG, "getAttachmentUriFromIntent-->data == null");
            return uriList;
        }

        try {
            ArrayList<Uri> list = data.getParcelableArrayListExtra("select-item-list");
            if (list == null || list.isEmpty()) {
                if (data.getData() != null) {
                    uriList.add(data.getData());
                } else {
                    Logger.debug(TAG, "getAttachmentUriFromIntent else");
                }
            } else {
                // A non-empty extra list is returned as-is in place of the freshly built one.
                uriList = list;
            }
        } catch (ArrayIndexOutOfBoundsException | BadParcelableException exception) {
            Logger.error(TAG, "ArrayIndexOutOfBoundsException occur in getAttachmentUriFromIntent");
        }
        return uriList;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        // Cleared first, whatever the result, so home-key saving works again after the picker
        // returns.
        launchingGallery = false;
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 with data is decoded, and that work goes to
        // the thread pool.
        if (requestCode == 1 && resultCode == RESULT_OK
                && data != null) {
            ThreadPoolHelper.getInstance().execute(() -> handleImageData(data));
        } else {
            // A cancel, another request code or missing data answers the pending callback with
            // onCancel so the board is not left waiting.
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onCancel();
                pictureSelectCallback = null;
            }
            Logger.debug(TAG, "No pictures selected");
        }
    }

    @Override
    public void onBackPressed() {
        // Let the whiteboard handle this event
        whiteboard.handleBackPressed();
    }

    /**
     * initView must already have run, because loadWhiteboard uses the whiteboard field. An unknown
     * recordId, including the default 0 when the extra is absent, closes the activity before
     * anything is loaded.
     */
    private void initData() {
        initDb();

        // Get the record by recordId
        this.record = wbsRecordDao.findRecord(recordId);
        if (this.record == null) {
            Logger.warn(TAG, "initData::mWhiteboardRecord is null.");
            finish();
            return;
        }

        // Fix old data if necessary
        if (record.getVersion() < 202110) {
            // Records older than version 202110 get their landscape flag re-derived from the
            // thumbnail before the board loads them.
            updateRecordOrientation();
        }

        loadWhiteboard();
    }

    /**
     * Opens the shared database operator and wraps it in the record DAO. Each call builds a new
     * pair.
     */
    private void initDb() {
        RecordDao remoteSharingDbOperator = new RemoteSharingDbOperatorImpl();
        remoteSharingDbOperator.init(this);
        wbsRecordDao = new WhiteBoardSharingRecordDaoImpl(remoteSharingDbOperator);
    }

    private void initView() {
        whiteboard = findViewById(R.id.wbd_board_layout);
    }

    private void openDeleteDialog() {
        if (record == null) {
            Logger.error(TAG, "can't delete WhiteBoard Record");
            return;
        }

        // The delete dialog is built once and reused. Its listener calls destroyDelDialog after
        // either button, so the next open builds a fresh one.
        if (deleteDialog == null) {
            deleteDialog = DialogUtils.createDeleteDialog(this, (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // doDelWbsr does not touch the DAO. It sends the record with the current
                    // pendingAction to the receiver, if there is one, and finishes the activity.
                    doDelWbsr();
                    Logger.debug(TAG,
                        "WhiteBoardSharingRecord detail delete:{0}", record.getRecordId());
                } else {
                    Logger.debug(TAG,
                        "WhiteBoardSharingRecord detail cancel delete:{0}", record.getRecordId());
                }
                destroyDelDialog();
            }, R.string.wbdshare_delete_title);
        }

        // Shows the cached or newly built dialog. A second call while it is open reuses the same
        // instance.
        deleteDialog.show();
    }

    private void destroyDelDialog() {
        Logger.info(TAG, "destroy delete dialog");
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // Cleared so openDeleteDialog builds a new dialog next time.
            deleteDialog = null;
        }
    }

    private void doDelWbsr() {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_cache_index",
                ObjectRegistry.register(record));
            resultReceiver.send(pendingAction, bundle);
        }
        finish();
    }

    private void openEditDialog() {
        if (this.record == null) {
            Logger.error(TAG, "can't edit WhiteBoard Record");
            return;
        }

        // Closes a previous saving dialog before replacing the field with a new one.
        dismissSavingDialog();
        savingDialog = new WhiteBoardSavingDialog(this, new SavingDialogListener() {
            @Override
            public void onConfirm(String subject, Set<Integer> courses) {
                record.setSubject(subject);

                if (courses == null || courses.isEmpty()) {
                    // An empty or null course set is stored as "0". Otherwise the ids are joined
                    // with commas in set iteration order, e.g. {2, 5} becomes "2,5".
                    record.setCourse(String.valueOf(0));
                } else {
                    String courseIds = courses.stream().map(String::valueOf)
                            .collect(Collectors.joining(","));
                    record.setCourse(courseIds);
                }

                // record is the same object the activity holds, so the new subject and course are
                // already in memory before they are persisted.
                performEditRecord(record);
            }

            @Override
            public void onCancel() {
            }
        }, true);

        savingDialog.show();
        savingDialog.setRecord(record);
        // The confirm button starts disabled once the record has been put into the dialog.
        savingDialog.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
    }

    /**
     * Updates the title shown on the board, then writes the whole record through the DAO.
     */
    private void performEditRecord(WhiteBoardSharingRecord record) {
        if (record == null || wbsRecordDao == null) {
            Logger.warn(TAG, "performRemoveWbsRecord --> record or mWbsRecordDao is null");
            return;
        }
        whiteboard.rename(record.getSubject());
        updatePersistData(record);
    }

    private void updatePersistData(WhiteBoardSharingRecord record) {
        if (wbsRecordDao == null) {
            Logger.error(TAG, "mWbsRecordDao is null");
            return;
        }

        wbsRecordDao.saveRecord(record);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate.");
        readIntentExtras();
        // The receiver decides the layout: preview without one, full detail with one.
        if (resultReceiver == null) {
            setContentView(R.layout.wbdshare_el_act_wbsr_detail_preview);
        } else {
            setContentView(R.layout.wbdshare_el_act_wbsr_detail);
        }
        CommonUtils.setStatusBarAndNavigationBarColor(this,
            R.color.wbdshare_el_wbds_general_bg, R.color.wbdshare_el_wbds_general_bg);
        // Stored as the Configuration orientation value, so it compares with newConfig.orientation.
        orientation = ScreenInfoUtils.isLandscape()
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // readIntentExtras runs first so recordId and resultReceiver are set, and initView runs
        // before initData because loading needs the view.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy.");
        unregisterHomeKeyListener();
        if (whiteboard != null) {
            whiteboard.release();
        }
        // Unregisters the same weak reference that readIntentExtras registered, and only when
        // historyTag was 1.
        if (historyTag == 1) {
            ActivityTracker.unregister(activityRef);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume.");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A missing intent or unreadable extras leave recordId 0, historyTag 0 and no receiver, which
     * means preview mode and an immediate finish once the lookup fails.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
        } catch (BadParcelableException e) {
            Logger.error(TAG, "get extra error.");
        }
        if (bundle == null) {
            return;
        }
        Object resultReceiverObj = bundle.get("result_receiver");
        recordId = SafeUtil.getSafeIntExtra(intent, "recordId", 0);
        historyTag = SafeUtil.getSafeIntExtra(intent, "historyTag", 0);
        activityRef = new WeakReference<>(this);
        if (historyTag == 1) {
            ActivityTracker.register(activityRef);
        }
        // The extra is taken only if it really is a ResultReceiver. Anything else keeps the
        // preview mode.
        if (resultReceiverObj instanceof ResultReceiver) {
            resultReceiver = (ResultReceiver) resultReceiverObj;
        }
    }
    /**
     * Saves only when the board reports unsaved changes, so a home press with no edits writes
     * nothing.
     */
    private void saveContent() {
        if (whiteboard == null) {
            Logger.warn(TAG, "saveContent mWhiteboard is null");
            return;
        }

        if (!whiteboard.isChanged()) {
            Logger.info(TAG, "saveContent mWhiteboard not changed.");
            return;
        }
        whiteboard.save();
    }

    private void updateRecordOrientation() {
        String thumbnailPath = record.getThumbnailPath();
        if (StringUtils.isEmptyString(thumbnailPath)) {
            Logger.warn(TAG, "updateRecordOrientation::thumbnailPath is empty.");
            return;
        }

        Bitmap thumbnail = BitmapUtils.loadBitmap(thumbnailPath);
        if (thumbnail == null) {
            Logger.warn(TAG, "updateRecordOrientation::thumbnail is null");
            return;
        }

        // A strictly wider thumbnail counts as landscape, so a square one counts as portrait. For
        // example, 1920x1080 gives true and 1080x1080 gives false.
        boolean isLand = thumbnail.getWidth() > thumbnail.getHeight();
        // The record is saved only when the derived flag differs from the stored one.
        if (isLand == this.record.isLandscape()) {
            return;
        }
        Logger.debug(TAG,"updateRecordOrientation::{0}->{1}", this.record.isLandscape(), isLand);
        record.setIsLandscape(isLand);
        wbsRecordDao.saveRecord(record);
    }

    /**
     * Dismisses and clears only a dialog that is showing. One that is not showing keeps its
     * reference.
     */
    private void dismissSavingDialog() {
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
            savingDialog = null;
        }
    }

    /**
     * Sets the size calculator, tool listener, picture selector and callback on the board before
     * load(record).
     */
    private void loadWhiteboard() {
        whiteboard.setRwbUiVariantsCalculator(
                new RwbUiVariantsCalculator(getBaseContext()));
        whiteboard.setWhiteboardToolListener(toolListener);
        whiteboard.setSelectPictureImpl(pictureSelector);
        whiteboard.setWhiteboardCallback(whiteboardCallback);
        whiteboard.load(record);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An unchanged orientation is ignored except on fold screens, where every configuration
        // change is passed on to the board.
        if (orientation == newConfig.orientation && !CommonUtils.isFoldScreen()) {
            return;
        }

        orientation = newConfig.orientation;
        // Maps the configuration value to the board's code: landscape gives 0, and portrait or
        // undefined gives 1. The first argument to changeViewMode is always 1 here.
        int activityOrientation = 1;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityOrientation = 0;
        }
        Logger.info(TAG, "onConfigurationChanged::new activityOrientation:{0}", activityOrientation);
        whiteboard.changeViewMode(1,
                activityOrientation);
    }
}
