/*
 * Shows whiteboard screenshot records in a swipeable ViewPager2, starting at a record chosen by
 * the launching intent, and lets the user rename, print or delete the record on screen. onCreate
 * opens the record store, reads a result receiver, id, position, preloaded record list and query
 * timestamp from the intent, then builds the pager, toolbar and gesture recognizer. The
 * page-change callback keeps mRecordPosition and mWhiteBoardSharingRecord in step with the visible
 * page, and the menu actions work on that pair, sending renames and deletes back through the
 * receiver. Settling idle on the last page loads up to 20 more records from the store. Pinch and
 * pan gestures scale and move the whole pager, and on release the scale is pulled back into the
 * range 1 to 2.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import org.aspectj.lang.JoinPoint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.dlg.NameEditText;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperator;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDao;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.PrintUtils;
import com.huawei.hiclass.classroom.wbds.util.RecordFileUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.zoom.GestureRecognizer;
import com.huawei.hiclass.classroom.wbds.zoom.PageTurnListener;
import com.huawei.hiclass.classroom.wbds.zoom.ViewChangeDetail;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.StringUtils;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 截屏分享详情页
 *
 */
@NotObfuscationPointCut
public class ScreenshotDetailActivity extends BaseActivity {
    /**
     * TAG
     */
    private static final String TAG = "ScreenshotDetailActivity";
    /**
     * These three strings are the name, resource type and package used to look up the system
     * action bar title TextView by identifier at runtime.
     */
    private static final String ACTION_TITLE = "action_bar_title";
    private static final String ACTION_ID = "id";
    private static final String ACTION_ANDROID = "android";
    /**
     * Joins course and subject in the toolbar title, so course "Math" and subject "Ch1" give
     * "Math-Ch1".
     */
    private static final String WBSR_TITLE_SYMBOL = "-";

    /**
     * Start intent parameter: Extra result receiver.
     */
    public static final String RESULT_RECEIVER = "result_receiver";

    /**
     * Start intent parameter: Extra record id.
     */
    public static final String RECORD_ID = "recordId";

    /**
     * Start intent parameter: Extra record position.
     */
    public static final String RECORD_POSITION = "position";

    /**
     * Start intent parameter: Extra record lastquerytime.
     */
    public static final String RECORD_LASTQUERYTIME = "record_lastquerytime";

    /**
     * Delay in milliseconds, counted from the start of printing, after which doPrintOperation's
     * posted task dismisses the loading dialog, whatever state the print job is in.
     */
    private static final int DEADLINE_LOAD_BITMAP_DIALOG = 1200;

    /**
     * Screenshot file type.
     */
    public static final String TYPE_SCREENSHOT_FILE = ".png";

    /**
     * white board Sharing Record.
     */
    private WhiteBoardSharingRecord mWhiteBoardSharingRecord = null;

    /**
     * white board Sharing Record.
     */
    private List<WhiteBoardSharingRecord> mWhiteBoardSharingRecordList = new ArrayList<>();

    /**
     * white board Sharing DAO.
     */
    private WbsRecordDao mWbsRecordDao = null;

    /**
     * Read from the intent with default 0 and used once in initModel to look up the current
     * record; if the lookup returns null the activity calls finish().
     */
    private int mRecordId;

    /**
     * Passed unchanged as the timestamp of every paged query in
     * querySpecificRangeScreenshotRecords, so each page is fetched against the same value that
     * came with the launching intent.
     */
    private long mLastQueryTime;

    /**
     * Index of the visible page in both mWhiteBoardSharingRecordList and the adapter;
     * onPageSelected updates it, and delete and rename results send it back to the caller.
     */
    private int mRecordPosition;

    private ViewPager2 mViewPager = null;

    /**
     * Built lazily by openDeleteDialog; destroyDelDialog nulls it after dismissal, so a fresh
     * dialog is built on the next delete.
     */
    private AlertDialog mDelAlertDialog = null;

    /**
     * Rebuilt on every openEditDialog call and set to null by destroyEditDialog when either button
     * is pressed.
     */
    private AlertDialog mRenameDialog;

    /**
     * the edit text used for record name
     */
    private NameEditText mNameEditText;

    /**
     * Set only when the intent carries a ResultReceiver under RESULT_RECEIVER; while it is null,
     * delete and rename results are not reported.
     */
    private ResultReceiver mResultReceiver = null;

    private WbsrBaseAdapter mPagerAdapter = null;

    /**
     * Created on the first print and reused; its pending delayed release is cleared by
     * releaseLoadBitmapDialog.
     */
    private Handler mCreateBitmapDialogHandler;

    /**
     * Loading dialog shown during printing; releaseLoadBitmapDialog nulls it, so
     * showLoadBitmapDialog builds a new one next time.
     */
    private AlertDialog mCreateBitmapDialog;

    private static final int DOUBLE_MARGIN_WIDTH = 2;

    /**
     * Created at the end of initView and fed every touch in dispatchTouchEvent, so it must exist
     * before the first touch reaches the window.
     */
    private GestureRecognizer mGestureRecognizer = null;

    /**
     * Adapter over the same list object as mWhiteBoardSharingRecordList; removals, insertions and
     * updates are made on both explicitly so positions stay aligned.
     */
    private ScreenshotDetailAdapter mSsdAdapter;

    /**
     * Last pivot, in pager coordinates, saved from a scale change; it starts as NaN until the
     * first one. It re-anchors later view changes and gives the pivot of the zoom-out animation.
     */
    private PointF mLastPivot = new PointF(Float.NaN, Float.NaN);

    /**
     * Pager's on-screen position, captured on each page selection and passed to fitToBounds as the
     * reference location.
     */
    private PointF mOriLocation = new PointF(0, 0);

    private static final float DEFAULT_SCALE = 1f;

    private static final float CENTER_PERCENT = 0.5f;

    private static final long ANIM_DURATION_MS = 300L;

    /**
     * Largest resting scale; a gesture that ends above it is animated back down to exactly this
     * value.
     */
    private static final float MAX_SCALE = 2.0f;

    /**
     * Resolved by name at runtime; if the name does not resolve, getIdentifier returns 0 and the
     * dialog builder falls back to the default alert theme.
     */
    private static final String DIALOG_THEME = "androidhwext:style/Theme.Emui.Dialog.Alert";

    private static final int WBSR_CONTENTS_WIDTH_RATIO = 3;

    /**
     * The toolbar title is kept to this many lines and cut with an ellipsis at the end.
     */
    private static final int MAX_LINE = 1;

    /**
     * Page size of each loadNext query, so one load appends at most 20 records.
     */
    private static final int LOAD_PAGE_NUM = 20;

    /**
     * Lets a drag that ends idle on the last page load more only once. DRAGGING clears it,
     * SETTLING sets it, and an IDLE on the last page loads only if it was still clear; getAndSet
     * also marks it, so repeated idles do not reload.
     */
    private AtomicBoolean mIsScrollEnd = new AtomicBoolean(false);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The recognizer sees every event before normal dispatch, so pinch and pan still work
        // while the pager's own swiping is disabled.
        mGestureRecognizer.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The order matters: initModel needs the DAO from initDb, initView needs the list and position
     * from initModel, and initActionBar needs the current record for the title. finish() inside
     * initModel does not stop the rest of onCreate from running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initDb();
        initModel();
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the pager and before initActionBar looks
        // up the toolbar.
        setContentView(resolveLayoutResource());
        initView();
        initActionBar();
        // Status and navigation bar colors are set only on phones; tablets keep the defaults.
        if (!CommonUtils.isTablet()) {
            CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.wbdshare_pureWhite,
                    R.color.wbdshare_pureWhite);
        }
    }

    /**
     * Inflates the detail menu and reports a usage event each time the options menu is created; a
     * null menu only logs and defers to super.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu inputMenu) {
        if (inputMenu == null) {
            Logger.warn(TAG, "menu is null");
            return super.onCreateOptionsMenu(inputMenu);
        }
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.wbdshare_el_menu, inputMenu);
        HiView.report(new HiEvent(992200053).putAppInfo(ApplicationUtil.getApplication()));
        return super.onCreateOptionsMenu(inputMenu);
    }

    /**
     * Unregisters the page callback, then releases the loading dialog, which also removes any
     * pending delayed release from the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
        releaseLoadBitmapDialog();
    }

    /**
     * Dispatches on the item id and returns true for every non-null item, unknown ids included, so
     * the menu event counts as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "onOptionsItemSelected::item is null");
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            clickReturnIcon();
        } else if (id == R.id.wbs_detail_edit) {
            clickEditIcon();
        } else if (id == R.id.wbs_detail_print) {
            clickPrintIcon();
        } else if (id == R.id.wbs_detail_delete) {
            clickDeleteIcon();
        } else {
            Logger.debug(TAG, "other menu item");
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for dark status bar icons each time the activity resumes.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // initView disables swiping, and it is turned back on 500 ms after each resume; the null
        // check guards a task that runs after the activity is gone.
        mViewPager.postDelayed(() -> {
            if (mViewPager != null) {
                mViewPager.setUserInputEnabled(true);
            }
        }, 500L);
    }

    /**
     * Each click handler carries the repeat-click annotation, and the static aroundBody methods at
     * the end of the class call these private methods.
     */
    @RepeatClickEvent
    private void clickReturnIcon() {
        SafeUtil.finishSafely(this);
    }

    @RepeatClickEvent(timeInterval = 1600)
    private void clickPrintIcon() {
        doPrintOperation();
    }

    /**
     * Shows the loading dialog, prints the current record's file and records the print type, then
     * schedules the dialog's dismissal 1200 ms later. getFilePath may rename the file on disk
     * first. The no-argument Handler binds to the calling thread's looper, here the UI thread.
     */
    private void doPrintOperation() {
        showLoadBitmapDialog();
        PrintUtils.printImage(getFilePath(), this);
        PrintUtils.reportPrintType(1);
        if (mCreateBitmapDialogHandler == null) {
            mCreateBitmapDialogHandler = new Handler();
        }
        mCreateBitmapDialogHandler.postDelayed(this::releaseLoadBitmapDialog, DEADLINE_LOAD_BITMAP_DIALOG);
    }

    @RepeatClickEvent
    private void clickEditIcon() {
        openEditDialog();
    }

    @RepeatClickEvent
    private void clickDeleteIcon() {
        openDeleteDialog();
    }

    /**
     * A null record or DAO only logs; nothing is removed from disk or the database.
     */
    private void deleteItemDataAndRecord(WhiteBoardSharingRecord record) {
        if (record == null || mWbsRecordDao == null) {
            Logger.error(TAG, "deleteItemDataAndRecord --> record or mWbsRecordDao is null");
            return;
        }

        // 删除数据库和文件
        deleteWbsRecord(record);
    }

    /**
     * Remove the record stored in local file and database.
     *
     * @param record WbsRecord instance
     */
    private void deleteWbsRecord(@NonNull WhiteBoardSharingRecord record) {
        // Remove rs Files.
        RecordFileUtils.deleteRecordFiles(record);

        // Remove record in database.
        mWbsRecordDao.deleteRecord(record.getRecordId());
        // The deletion event is reported only after both the files and the database row are
        // removed.
        HiView.report(new HiEvent(992200054).putAppInfo(ApplicationUtil.getApplication()));
    }

    /**
     * The dialog is dismissed and cleared only while showing; a dialog that is not showing keeps
     * its reference and openDeleteDialog shows it again.
     */
    private void destroyDelDialog() {
        if (mDelAlertDialog != null && mDelAlertDialog.isShowing()) {
            mDelAlertDialog.dismiss();
            mDelAlertDialog = null;
        }
    }

    /**
     * Unlike destroyDelDialog, this always clears the reference and dismisses only when the dialog
     * is showing.
     */
    private void destroyEditDialog() {
        if (mRenameDialog != null) {
            if (mRenameDialog.isShowing()) {
                mRenameDialog.dismiss();
            }
            mRenameDialog = null;
        }
    }

    /**
     * Deletes the current record, reports it with result code 1, then removes it from the list and
     * the adapter. With records left, the pager stays at the same index, which now shows the next
     * record: deleting index 1 of 3 leaves 2 records and index 1 shows what was index 2. With none
     * left, loadNext(0) fetches from the start and finishes if the store is empty.
     */
    private void doDelWbsr() {
        deleteItemDataAndRecord(mWhiteBoardSharingRecord);

        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            // The record is handed over through ObjectRegistry, and the Bundle carries only its
            // integer index under the same key that initModel reads from the intent.
            bundle.putInt("intent_cache_index", ObjectRegistry.register(mWhiteBoardSharingRecord));
            bundle.putInt(RECORD_POSITION, mRecordPosition);
            mResultReceiver.send(1, bundle);
        }

        if (mSsdAdapter != null) {
            // Removal is by record id, so every entry with that id leaves the list, while the
            // adapter removes one item at mRecordPosition.
            mWhiteBoardSharingRecordList.removeIf(
                    record -> record.getRecordId() == mWhiteBoardSharingRecord.getRecordId());
            mSsdAdapter.removeRecordAt(mRecordPosition);
            int itemCount = mWhiteBoardSharingRecordList.size();
            if (itemCount == 0) {
                Logger.info(TAG, "no data to delete");
                loadNext(itemCount);
            } else {
                // Deleting the last item, for example index 2 of 3, leaves 2 records; index 2 is
                // then invalid and the method returns without moving the pager or changing the
                // title.
                if (!CommonUtils.isValidIndex(mWhiteBoardSharingRecordList, mRecordPosition)) {
                    Logger.error(TAG, "doDelWbsr-->invalid index!");
                    return;
                }
                mViewPager.setCurrentItem(mRecordPosition, true);
                mWhiteBoardSharingRecord = mWhiteBoardSharingRecordList.get(mRecordPosition);
                setToolBarTitle(createWbsrTitle(mWhiteBoardSharingRecord));
            }
        }
    }

    /**
     * Pager size in pixels; both sizes are 0 until the pager has been laid out.
     */
    private int getViewHeight() {
        return mViewPager.getHeight();
    }

    private int getViewWidth() {
        return mViewPager.getWidth();
    }

    /**
     * Returns null when there is no current record. Otherwise spaces become underscores and colons
     * become hyphens, so "a b:c" gives "a_b-c". A path without the .png suffix becomes
     * "a_b-c.png": the file is renamed in app storage, and the new path is written to the record,
     * the database, the list and the adapter.
     */
    private String getFilePath() {
        String filePath = null;
        if (mWhiteBoardSharingRecord != null) {
            String screenshotPath = mWhiteBoardSharingRecord.getThumbnailPath();
            filePath = screenshotPath.replace(" ", "_").replace(":", "-");
            if (!screenshotPath.endsWith(TYPE_SCREENSHOT_FILE)) {
                filePath += TYPE_SCREENSHOT_FILE;
                RsFileUtils.renameBmpFileInApp(this, RsFileUtils.getFileName(screenshotPath),
                        RsFileUtils.getFileName(filePath));
                mWhiteBoardSharingRecord.setThumbnailPath(filePath);
                mWbsRecordDao.updateRecord(mWhiteBoardSharingRecord);
                mWhiteBoardSharingRecordList.set(mRecordPosition, mWhiteBoardSharingRecord);
                mSsdAdapter.updateRecordsAt(mWhiteBoardSharingRecordList, mRecordPosition);
            }
        }
        return filePath;
    }

    private void initActionBar() {
        // The toolbar becomes the activity's action bar, and bringToFront draws it above its
        // sibling views.
        HwToolbar hwToolbar = findViewById(R.id.el_actionbar_title);
        setActionBar(hwToolbar);
        hwToolbar.bringToFront();
        // Removes the start margin of the toolbar icon view when its layout params allow margins.
        View view = hwToolbar.getIconLayout().findViewById(android.R.id.icon1);
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginStart(0);
        }

        setToolBarTitle(createWbsrTitle(mWhiteBoardSharingRecord));
        hwToolbar.measure(0, 0);

        // The system title TextView is looked up by identifier at runtime; if no view is found,
        // the single-line and ellipsis settings are skipped.
        TextView textView = hwToolbar
                .findViewById(Resources.getSystem().getIdentifier(ACTION_TITLE, ACTION_ID, ACTION_ANDROID));
        if (textView != null) {
            // set single line mode.
            textView.setSingleLine();
            textView.setMaxLines(MAX_LINE);
            // set ellipsize
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        ActionBar actionBar = getActionBar();
        // getActionBar is used without a null check here because setActionBar was just called with
        // the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the toolbar title from course and subject. Null record gives "". Empty subject gives
     * the course as it is, even if null. Empty course with subject "Ch1" gives "Ch1". Both present
     * give "Math-Ch1".
     */
    private String createWbsrTitle(WhiteBoardSharingRecord record) {
        if (record == null) {
            return "";
        }

        String fileTitle = record.getCourse();
        if (!TextUtils.isEmpty(record.getSubject())) {
            if (TextUtils.isEmpty(fileTitle)) {
                fileTitle = record.getSubject();
            } else {
                fileTitle = fileTitle + WBSR_TITLE_SYMBOL + record.getSubject();
            }
        }
        return fileTitle;
    }

    /**
     * Initializes the database through the operator and wraps the operator in the DAO used by
     * every later query, update and delete.
     */
    private void initDb() {
        WbsOperator wbsOperator = new WbsOperatorImpl();
        wbsOperator.initDb(this);
        mWbsRecordDao = new WbsRecordDaoImpl(wbsOperator);
    }

    /**
     * Reads the launch parameters. Extras that fail to unparcel are logged and treated as absent.
     * Id, position, list and timestamp are read only when the receiver extra is a ResultReceiver;
     * otherwise the id stays 0 and the list stays empty.
     */
    private void initModel() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = null;
            try {
                bundle = intent.getExtras();
            } catch (BadParcelableException e) {
                Logger.error(TAG, "get extra error.");
            }
            if (bundle != null) {
                Object receiver = bundle.get(RESULT_RECEIVER);

                // ResultReceiver from intent.
                if (receiver instanceof  ResultReceiver) {
                    mResultReceiver = (ResultReceiver) receiver;
                    mRecordId = SafeUtil.getSafeIntExtra(intent, RECORD_ID, 0);
                    mRecordPosition = SafeUtil.getSafeIntExtra(intent, RECORD_POSITION, 0);
                    // Takes the preloaded record list out of ObjectRegistry by the index passed in
                    // the intent; a null result leaves the list empty.
                    final List<WhiteBoardSharingRecord> recordsData =
                            (List<WhiteBoardSharingRecord>) ObjectRegistry.unregister(SafeUtil
                                    .getSafeIntExtra(getIntent(),
                                            "intent_cache_index", 0));
                    if (recordsData != null) {
                        mWhiteBoardSharingRecordList.addAll(recordsData);
                    }
                    mLastQueryTime = SafeUtil.getSafeLongExtra(intent, RECORD_LASTQUERYTIME,0);
                    Logger.debug(TAG,"initModel mLastQueryTime={0},mWhiteBoardSharingRecordList.size={1}",mLastQueryTime,mWhiteBoardSharingRecordList.size());
                }
            }
        }

        // The record shown first is reloaded from the database by id rather than taken from the
        // preloaded list.
        mWhiteBoardSharingRecord = mWbsRecordDao.findRecord(mRecordId);
        if (mWhiteBoardSharingRecord == null) {
            finish();
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        // The adapter is given the same list instance that loadNext and doDelWbsr later change.
        mSsdAdapter = new ScreenshotDetailAdapter(mWhiteBoardSharingRecordList, this);
        mViewPager.setAdapter(mSsdAdapter);
        loadWbsSimpleRecord();
        // Jumps to the launch position without animation, then registers the callback and disables
        // swiping until onResume turns it back on.
        mViewPager.setCurrentItem(mRecordPosition, false);
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
        mViewPager.setUserInputEnabled(false);
        mGestureRecognizer = new GestureRecognizer(this, new ScreenshotZoomListener());
    }

    /**
     * Drives loading at the end of the list from scroll states. Example with 20 records at
     * position 19: DRAGGING, then IDLE without SETTLING means the drag could not move past the
     * end, so loadNext(20) runs. A drag that settles on a page sets the flag first and loads
     * nothing.
     */
    private void lastPage(int state) {
        switch (state) {
        case ViewPager2.SCROLL_STATE_DRAGGING:
            mIsScrollEnd.set(false);
            break;
        case ViewPager2.SCROLL_STATE_SETTLING:
            mIsScrollEnd.set(true);
            break;
        case ViewPager2.SCROLL_STATE_IDLE:
            int itemCount = mWhiteBoardSharingRecordList.size();
            if (mRecordPosition == itemCount - 1) {
                if (!mIsScrollEnd.getAndSet(true)) {
                    loadNext(itemCount);
                }
            }
            break;
        default:
            Logger.info(TAG, "no support");
            break;
        }
    }

    /**
     * Appends the next batch from the store, using the current count as the query offset. An empty
     * batch finishes the activity only if no records are loaded; otherwise nothing happens.
     * Example: 20 loaded at position 19 and a batch of 5 gives 25 records, inserted at 20, and the
     * pager moves to index 20 with a new title.
     */
    private void loadNext(int itemCount) {
        final List<WhiteBoardSharingRecord> rangeRecords = querySpecificRangeScreenshotRecords(itemCount);
        if (CollectionUtils.isEmpty(rangeRecords)) {
            // all data has deleted.
            if (itemCount == 0) {
                Logger.info(TAG, "all data has delete");
                finish();
            }
            return;
        } else {
            Logger.debug(TAG, "loadNext rangeRecords={0}", rangeRecords.size());
            mWhiteBoardSharingRecordList.addAll(rangeRecords);
            mSsdAdapter.addRecordData(rangeRecords);
        }
        Logger.debug(TAG, "loadNext mWhiteBoardSharingRecordList={0}", mWhiteBoardSharingRecordList.size());
        // Tells the adapter that rangeRecords.size() items were inserted starting at the old
        // count, after they were added to both the list and the adapter.
        mSsdAdapter.notifyItemRangeInserted(itemCount, rangeRecords.size());
        int nextIndex = mRecordPosition + 1;
        if (nextIndex >= 0 && nextIndex < mWhiteBoardSharingRecordList.size()) {
            mViewPager.setCurrentItem(nextIndex, true);
            mWhiteBoardSharingRecord = mWhiteBoardSharingRecordList.get(nextIndex);
            setToolBarTitle(createWbsrTitle(mWhiteBoardSharingRecord));
        }
    }

    /**
     * Builds a query with the given offset as the page index, LOAD_PAGE_NUM as the page size and
     * mLastQueryTime as the timestamp, then runs it through the DAO.
     */
    private List<WhiteBoardSharingRecord> querySpecificRangeScreenshotRecords(int offset) {
        WbsRecordDao wbsRecordDao = mWbsRecordDao;
        PageInfo.Builder builder = new PageInfo.Builder();
        builder.setPageIndex(offset);
        builder.setPageSize(LOAD_PAGE_NUM);
        builder.setTimestamp(mLastQueryTime);
        return wbsRecordDao.queryRange(builder.build());
    }

    /**
     * Only logs when the DAO or the current record is missing; it loads nothing itself.
     */
    private void loadWbsSimpleRecord() {
        if (mWbsRecordDao == null) {
            Logger.warn(TAG, "loadWbsRecord wbsRecordDAO is null");
            return;
        }
        if (mWhiteBoardSharingRecord == null) {
            Logger.warn(TAG, "loadWbsRecord wbsRecord is null with rid={0} ", mRecordId);
        }
    }

    private int resolveLayoutResource() {
        return R.layout.screenshot_el_act_wbsr_detail;
    }

    /**
     * Builds the delete confirmation once per reference and shows it. The positive button deletes
     * through doDelWbsr; either button then calls destroyDelDialog, so the next delete gets a new
     * dialog.
     */
    private void openDeleteDialog() {
        if (mWhiteBoardSharingRecord == null) {
            Logger.warn(TAG, "can't delete WhiteBoard Record");
            return;
        }

        if (mDelAlertDialog == null) {
            mDelAlertDialog = DialogUtils.createDeleteDialog(this, (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    doDelWbsr();
                    Logger.debug(TAG, "WhiteBoardSharingRecord detail delete:{0}",
                            mWhiteBoardSharingRecord.getRecordId());
                } else {
                    Logger.debug(TAG, "WhiteBoardSharingRecord detail cancel delete:{0}",
                            mWhiteBoardSharingRecord.getRecordId());
                }
                destroyDelDialog();
            }, R.string.screenshot_delete_title);
        }
        mDelAlertDialog.show();
    }

    /**
     * Opens a rename dialog unless there is no record or one is already showing. A new view is
     * inflated each time, prefilled with the subject with the cursor at its end, and limited to 30
     * characters by the input filter.
     */
    private void openEditDialog() {
        if (mWhiteBoardSharingRecord == null || (mRenameDialog != null && mRenameDialog.isShowing())) {
            Logger.warn(TAG, "can't edit WhiteBoard Record or mRenameDialog is showing");
            return;
        }

        View renameView = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        mNameEditText = renameView.findViewById(R.id.et_rename);
        mNameEditText.setHint(R.string.screenshot_et_pls_save_name);
        String subject = mWhiteBoardSharingRecord.getSubject();
        mNameEditText.setText(subject);
        // A null or blank subject puts the cursor at 0, which also avoids calling length() on
        // null.
        mNameEditText.setSelection(StringUtils.isBlankString(subject) ? 0 : subject.length());
        mNameEditText.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(this, 30) });
        KeyBoardUtils.focusEditTextAndShowKeyboard(mNameEditText);
        // Set text change listener
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // The positive button is enabled only while the text differs from the stored
                // subject, so an unchanged name cannot be submitted.
                boolean isTextChanged = DialogUtils.isTextChanged(
                        mWhiteBoardSharingRecord.getSubject(), s.toString());
                DialogUtils.setButtonEnabled(mRenameDialog, AlertDialog.BUTTON_POSITIVE, isTextChanged);
            }
        });

        Optional<AlertDialog> dialogOptional = DialogUtils.createRenameDialog(this, renameView, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                performEditRecord(mWhiteBoardSharingRecord);
                Logger.debug(TAG, "WhiteBoardSharingRecord edit:{0}",
                        mWhiteBoardSharingRecord.getRecordId());
            } else {
                Logger.debug(TAG, "WhiteBoardSharingRecord cancel edit:{0}",
                        mWhiteBoardSharingRecord.getRecordId());
            }
            destroyEditDialog();
        });
        // When the helper returns an empty Optional, no dialog is shown and mRenameDialog keeps
        // its previous value.
        if (dialogOptional.isPresent()) {
            mRenameDialog = dialogOptional.get();
            mRenameDialog.show();
            // The positive button is disabled after show() because an AlertDialog creates its
            // buttons only when it is shown.
            DialogUtils.setButtonEnabled(mRenameDialog, AlertDialog.BUTTON_POSITIVE, false);
        }
    }

    /**
     * Applies the typed name as the record's subject, refreshes the title and saves. An empty name
     * leaves the record unchanged, but the dialog still closes.
     */
    private void performEditRecord(WhiteBoardSharingRecord record) {
        if (record == null || mWbsRecordDao == null) {
            Logger.error(TAG, "performRemoveWbsRecord --> record or mWbsRecordDao is null");
            return;
        }

        String newName = mNameEditText != null && mNameEditText.getText() != null
                ? mNameEditText.getText().toString() : "";
        if (TextUtils.isEmpty(newName)) {
            Logger.warn(TAG, "newName is empty");
            return;
        }
        record.setSubject(newName);
        setToolBarTitle(createWbsrTitle(record));
        updatePersistData(record);
    }

    /**
     * When the layout has the custom subtitle view, the title is written there and the action
     * bar's own title is blanked so it is not drawn twice.
     */
    private void setToolBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            Logger.error(TAG, "actionBar is null");
            return;
        }
        TextView subtitleTextView = findViewById(R.id.el_actionbar_sub_title);
        if (subtitleTextView != null) {
            actionBar.setTitle("");
            subtitleTextView.setText(title);
        } else {
            actionBar.setTitle(title);
        }
    }

    /**
     * Writes the record to the database, then reports result code 3 with the record's registry
     * index and the current position.
     */
    private void updatePersistData(WhiteBoardSharingRecord recordData) {
        if (mWbsRecordDao == null) {
            Logger.error(TAG, "mWbsRecordDao is null");
            return;
        }

        // update
        mWbsRecordDao.updateRecord(recordData);

        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_cache_index", ObjectRegistry.register(recordData));
            bundle.putInt(ScreenshotDetailActivity.RECORD_POSITION, mRecordPosition);
            mResultReceiver.send(3, bundle);
        }
    }

    /**
     * Builds the loading dialog on first use with the resolved theme. It is made non-cancelable on
     * each show, so Back or an outside touch cannot close it.
     */
    private void showLoadBitmapDialog() {
        if (mCreateBitmapDialog == null) {
            int themeId = getResources().getIdentifier(DIALOG_THEME, null, null);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.wbdshare_print_dialog, null);
            mCreateBitmapDialog =
                    new AlertDialog.Builder(this, themeId).setView(dialogView).create();
        }
        mCreateBitmapDialog.setCancelable(false);
        mCreateBitmapDialog.setCanceledOnTouchOutside(false);
        mCreateBitmapDialog.show();
    }

    /**
     * Dismisses the dialog if showing and removes all pending handler tasks, so a stale delayed
     * release cannot fire later. The reference is always cleared, so the next print builds a new
     * dialog.
     */
    private void releaseLoadBitmapDialog() {
        if (mCreateBitmapDialog != null && mCreateBitmapDialog.isShowing()) {
            mCreateBitmapDialog.dismiss();
        }
        if (mCreateBitmapDialogHandler != null) {
            mCreateBitmapDialogHandler.removeCallbacksAndMessages(null);
        }
        mCreateBitmapDialog = null;
    }

    /**
     * Passes the pager's screen position, its size and the saved original position to the detail's
     * bound check; the callbacks move the pager one page back or forward.
     */
    private void fitToBounds(ViewChangeDetail detail) {
        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        detail.fitToBounds(location, new Size(getViewWidth(), getViewHeight()), mOriLocation,
                new PageTurnListener() {
                    @Override
                    public void onPreviousPage() {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    }

                    @Override
                    public void onNextPage() {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                });
    }

    /**
     * Maps the detail's pivot into the pager's content coordinates using its screen position and
     * size.
     */
    private void transformToViewCoordinate(ViewChangeDetail detail) {
        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        detail.mapPivotToContent(location, new Size(getViewWidth(), getViewHeight()));
    }

    /**
     * Runs only for scales from 2 to 4. The animation shrinks by 2 / scale around the saved pivot,
     * given as fractions of the view size: scale 3 gives a ratio of about 0.667, and pivot (540,
     * 960) in a 1080x1920 view gives (0.5, 0.5). When it ends, scale 2 is stored in the detail and
     * on the pager.
     */
    private void zoomOutAnimation(ViewChangeDetail detail) {
        if (detail.getScale() < MAX_SCALE || detail.getScale() > 2 * MAX_SCALE) {
            Logger.warn(TAG, "Animation Invalid start scale ratio {0}.", detail.getScale());
            return;
        }

        // calculate scale rate
        float scaleRatio = MAX_SCALE / detail.getScale();
        Animation zoomOutAnimation =
                new ScaleAnimation(DEFAULT_SCALE, scaleRatio, DEFAULT_SCALE, scaleRatio,
                        Animation.RELATIVE_TO_SELF, mLastPivot.x / getViewWidth(),
                        Animation.RELATIVE_TO_SELF, mLastPivot.y / getViewHeight());
        zoomOutAnimation.setDuration(ANIM_DURATION_MS);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detail.setScale(MAX_SCALE);
                mViewPager.setScaleX(MAX_SCALE);
                mViewPager.setScaleY(MAX_SCALE);
                Logger.debug(TAG, "animation end.");
                mViewPager.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        Logger.info(TAG, "Start zoom out animation{0}.", detail.getScale());
        mViewPager.startAnimation(zoomOutAnimation);
    }

    /**
     * Animates from the detail's scale below 1 up to 1 around the view center; the caller has
     * already reset the pager to scale 1 and zero translation.
     */
    private void zoomInAnimation(ViewChangeDetail detail) {
        // calculate scale rate
        Animation ani = new ScaleAnimation(detail.getScale(), DEFAULT_SCALE, detail.getScale(),
                DEFAULT_SCALE, Animation.RELATIVE_TO_SELF, CENTER_PERCENT,
                Animation.RELATIVE_TO_SELF, CENTER_PERCENT);
        ani.setDuration(ANIM_DURATION_MS);
        Logger.info(TAG, "Start zoom in animation.");
        mViewPager.startAnimation(ani);
    }

    /**
     * Stores the pager's current screen position as the reference later used by fitToBounds.
     */
    private void setOriginalLocation() {
        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        // 设置视图位置
        mOriLocation.set(location[0], location[1]);
    }

    /**
     * On each selection the recognizer is reset and the reference position recaptured, so zoom
     * state does not carry over to a new page. Position, record and title change only when the
     * position lies inside the loaded list.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            Logger.debug(TAG, "onPageSelected position:{0}", position);
            if (mGestureRecognizer != null) {
                mGestureRecognizer.reset();
            }

            setOriginalLocation();
            int recordCount = mWhiteBoardSharingRecordList.size();
            Logger.debug(TAG, "onPageSelected recordCount={0}", recordCount);
            if (recordCount > 0 && position < recordCount) {
                mRecordPosition = position;
                mWhiteBoardSharingRecord = mWhiteBoardSharingRecordList.get(position);
                String title = createWbsrTitle(mWhiteBoardSharingRecord);
                setToolBarTitle(title);
            } else {
                Logger.debug(TAG, "onPageSelected invalid position： {0}", position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            Logger.debug(TAG, "onPageScrolled position： {0}", position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            Logger.debug(TAG, "onPageScrollStateChanged mRecordPosition: {0},state={1}", mRecordPosition,state);
            // Each scroll-state change goes to lastPage, which decides whether to load the next
            // batch.
            lastPage(state);
        }
    };

    /**
     * Turns recognizer callbacks into scale, pivot and translation changes on the whole pager; the
     * remaining callbacks use the no-op base class.
     */
    private class ScreenshotZoomListener extends GestureRecognizer.NoOpViewChangeListener {
        @Override
        public void onGestureBegin(ViewChangeDetail detail, boolean triggerBy) {
            if (detail == null) {
                Logger.error(TAG, "Null view change detail during begin.");
                return;
            }

            // When triggerBy is true, the detail is aligned to the last saved pivot using the
            // pager's screen position and size before the base handling runs.
            if (triggerBy) {
                int[] location = new int[2];
                mViewPager.getLocationOnScreen(location);
                detail.fitToPivot(location, mLastPivot,
                        new Size(getViewWidth(), getViewHeight()));
            }
            super.onGestureBegin(detail, triggerBy);
        }

        @Override
        public void onViewChanged(ViewChangeDetail detail, boolean triggerBy) {
            Logger.debug(TAG, "on View Change.");
            if (detail == null || mViewPager == null) {
                Logger.error(TAG, "Null view change detail or viewpager.");
                return;
            }

            if (triggerBy) {
                transformToViewCoordinate(detail);
            } else {
                // 由于放大滑动后，原始open不一样了，这里都要重新设置 原始滑动锚点
                detail.setPivot(mLastPivot);
            }

            // reset view transition
            fitToBounds(detail);

            // While panning is enabled in the detail, pager swiping is turned off, so a drag moves
            // the zoomed content instead of turning the page.
            if (detail.isPanEnabled()) {
                // 如果移动了，就禁止滑动
                mViewPager.setUserInputEnabled(false);
                Logger.debug(TAG, "set input disable.");
            } else {
                mViewPager.setUserInputEnabled(true);
                Logger.debug(TAG, "set input enable.");
            }

            if (triggerBy) {
                mViewPager.setPivotX(detail.getPivotX());
                mViewPager.setPivotY(detail.getPivotY());
                mViewPager.setScaleX(detail.getScale());
                mViewPager.setScaleY(detail.getScale());
                mLastPivot.set(detail.getPivotX(), detail.getPivotY());
            }
            mViewPager.setTranslationX(detail.getTranslationX());
            mViewPager.setTranslationY(detail.getTranslationY());
            Logger.debug(TAG, "view change end, Pivot:{0}", mLastPivot);
        }

        @Override
        public void onGestureEnd(ViewChangeDetail detail, boolean isUserGesture) {
            if (detail == null) {
                Logger.error(TAG, "Null view change detail.");
                return;
            }

            if (mViewPager == null || mGestureRecognizer == null) {
                Logger.error(TAG, "View pager or Gesture not initialized.");
                return;
            }

            if (detail.getScale() < DEFAULT_SCALE) {
                mViewPager.setScaleX(DEFAULT_SCALE);
                mViewPager.setScaleY(DEFAULT_SCALE);
                mViewPager.setTranslationX(0);
                mViewPager.setTranslationY(0);
                zoomInAnimation(detail);
                mGestureRecognizer.reset();
            } else if (detail.getScale() > MAX_SCALE) {
                transformToViewCoordinate(detail);
                zoomOutAnimation(detail);
            } else {
                Logger.debug(TAG, "View change end, scale:{0}.", detail.getScale());
            }
            HiView.report(new HiEvent(992200091)
                .putAppInfo(ApplicationUtil.getApplication().getApplicationContext()));
            super.onGestureEnd(detail, isUserGesture);
        }
    }

    // Bodies of the click closures: they run the click once the repeat-click aspect proceeds.
    static final void clickReturnIcon_aroundBody0(ScreenshotDetailActivity host, JoinPoint joinPoint) {
        // host is the activity instance; the JoinPoint argument is not used, and the call goes
        // straight to the matching private click method.
        host.clickReturnIcon();
    }

    static final void clickPrintIcon_aroundBody2(ScreenshotDetailActivity host, JoinPoint joinPoint) {
        host.clickPrintIcon();
    }

    static final void clickDeleteIcon_aroundBody4(ScreenshotDetailActivity host, JoinPoint joinPoint) {
        host.clickDeleteIcon();
    }

    static final void clickEditIcon_aroundBody6(ScreenshotDetailActivity host, JoinPoint joinPoint) {
        host.clickEditIcon();
    }
}
