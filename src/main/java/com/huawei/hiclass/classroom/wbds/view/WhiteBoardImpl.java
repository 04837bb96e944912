/*
 * Hosts a paged whiteboard editor and viewer as a RelativeLayout. It inflates a title bar, page
 * controls and tool menus, and drives a WhiteBoardContentLayout that holds the pages themselves. A
 * session starts with load() for a fresh record or load(record) for a stored one, and both need
 * onFinishInflate to have run first, because that is where the views are found and the data
 * provider is built. After that, mWhiteBoardSharingRecord, mMenuShowMode and mCurrentPageId are
 * shared by every path. Clicks, swipes and the phone bottom menu all go through handle methods,
 * which switch the menu mode, turn pages, add pictures, print, or pass the action to the
 * WhiteboardToolListener. Saving copies page contents from the layout into the record and writes
 * it on a worker thread. Printing renders each page into a cached bitmap, one page at a time, on a
 * main-thread handler.
 */
package com.huawei.hiclass.classroom.wbds.view;

import org.aspectj.lang.JoinPoint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.core.listener.OnDismissListener;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.LayoutStateFactory;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.RwbUiVariantsCalculator;
import com.huawei.hiclass.classroom.wbds.WhiteBoardLayoutState;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.classroom.wbds.domain.TagSelection;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.helper.WhiteboardRecordDataProvider;
import com.huawei.hiclass.classroom.wbds.mgmt.WbsrDetailActivity;
import com.huawei.hiclass.classroom.wbds.strategy.MenuShowMode;
import com.huawei.hiclass.classroom.wbds.util.PrintUtils;
import com.huawei.hiclass.classroom.wbds.util.RecordFileUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.aop.click.AppClickManager;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.common.utils.file.ProcessFlags;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Implements WhiteboardView and acts as the single OnClickListener for every button wired in the
 * init methods. onClick tells the buttons apart by view id.
 */
@NotObfuscationPointCut
public class WhiteBoardImpl extends RelativeLayout implements WhiteboardView, View.OnClickListener {
    /**
     * Separator for the page label. It joins current page and page total, for example "2/5", or
     * "5/2" under right-to-left layout.
     */
    private static final String PAGE_DENOMINATOR = "/";

    /**
     * Starting page limit for both edit and read mode. The edit limit is never reassigned in this
     * class, so editing always offers this many pages. The read limit is recomputed from the
     * record's pages by calcReadModeMaxPage.
     */
    private static final int WHITE_BOARD_MAX_PAGE = 5;

    /**
     * Theme resource name, resolved at run time with getIdentifier. The result themes the inflated
     * layout, the exit-save dialog and the print progress dialog.
     */
    private static final String DIALOG_THEME = "androidhwext:style/Theme.Emui.Dialog.Alert";

    /**
     * Repeat-click interval in milliseconds, passed to the annotation on clickEdit.
     */
    private static final int TIME_INTERVAL_FOR_EDIT = 100;

    private static final String TAG = "WhiteBoardImpl";

    /**
     * Message code on mLoadRecordHandler. It is sent either by mLoadedCallBack when a page
     * finishes loading during a print, or by the print timer when a page takes too long.
     */
    private static final int WHAT_LOAD_RECORD = 1;

    /**
     * Gap in milliseconds between consecutive picture insertions in addPictures.
     */
    private static final int DELAY_100MS = 100;

    /**
     * Tick period of the print timer, in milliseconds.
     */
    private static final long TIME_PERIOD_LOAD_RECORD = 100L;

    /**
     * Per-page load deadline in milliseconds during a print. It is also multiplied by the page
     * count to get the auto-dismiss delay of the progress dialog.
     */
    private static final int DEADLINE_LOAD_RECORD = 3000;

    /**
     * Largest gap in milliseconds between two touch-downs that still counts as a double tap in
     * display mode 0.
     */
    private static final long DELAY_DOUBLE_TIME = 200L;

    /**
     * A ratio of 1.0 leaves an inserted picture at its own size.
     */
    private static final float DEFAULT_BITMAP_COMPRESS_SCALE = 1.0f;

    /**
     * Static, so it is shared by every instance: set to 0 by load() and to 1 by load(record). It
     * is sent as the value in the JSON reported for page turns and erase-all.
     */
    private static int sSceneType = 0;

    /**
     * Position of each item in the phone bottom navigation menu; initTableSelected maps these to
     * click handlers.
     */
    private static final int INDEX_EDIT_MENU = 0;


    private static final int INDEX_RENAME_MENU = 1;


    private static final int INDEX_PRINT_MENU = 2;


    private static final int INDEX_DELETE_MENU = 3;

    /**
     * Return button. Depending on mode, its icon is a back arrow or an exit-edit icon (see
     * updateOtherIconView).
     */
    private ImageView mImageViewReturn = null;

    private ImageView mImageViewScreenshot = null;

    private ImageView mImageViewEraseAll;

    /**
     * Page bar beside the title. In edit mode it is shown on tablets and on phones in landscape.
     */
    private LinearLayout mLlPageInfoLayout = null;

    /**
     * Second page bar, shown only on phones in portrait while editing.
     */
    private LinearLayout mLlPageInfoLayoutMax = null;

    private ImageView mImageViewPreviousPage = null;

    private ImageView mImageViewPreviousPageMax = null;

    private TextView mTextViewPageInfo = null;

    private TextView mTextViewPageInfoMax = null;

    /**
     * Page label for read and preview modes. It is computed against mReadModeMaxPage rather than
     * the edit limit.
     */
    private TextView mTextViewPageInfoReadMode = null;

    private ImageView mImageViewNextPage = null;

    private ImageView mImageViewNextPageMax = null;

    /**
     * Left part of the title bar. Its START_OF rule is switched by hideTopPageInfo between the
     * page bar and the right tool menu.
     */
    private View mLeftTitleLayout = null;

    private RelativeLayout mTitlebarLayout = null;

    private TextView mTextViewTitle = null;

    private ImageView mImageViewSave = null;

    private ImageView mImageViewPrint = null;

    private ImageView mImageViewEdit = null;

    private ImageView mImageViewDelete = null;

    private ImageView mImageViewRename = null;

    private View mImageViewOpen = null;

    /**
     * Receives snapshot bitmaps from the content layout through the listener set in
     * initWhiteboardPreviewListener. It is hidden in display mode 0.
     */
    private WhiteboardPreview mWhiteboardPreview = null;

    /**
     * Holds the actual pages and drawing. Almost every operation in this class delegates page
     * storage, rendering and change tracking to it.
     */
    private WhiteBoardContentLayout mWhiteBoardContentLayout = null;

    private View mWhiteBoardContentLayoutWrapper = null;

    /**
     * Mutable copy of the rendered first page, owned by this class. It is recycled before being
     * replaced and in exitEditModeAndReset, and attached to the record in saveContents.
     */
    private Bitmap mFirstPageThumbnail = null;

    private WhiteboardView.PictureSelector mSelectPictureImpl;

    private WhiteboardView.WhiteboardToolListener mToolListener = null;

    private AlertDialog mExitRwbAlertDialog;

    /**
     * Supplies the content size written into the record and given to the layout; history records
     * can update it first.
     */
    private WhiteboardContentSizeStrategy mContentSizeStrategy;

    /**
     * Replaced by a RwbUiVariantsCalculator in initView. A calculator set through the setter
     * before inflation finishes is therefore overwritten.
     */
    private LayoutStateFactory mRwbUiVariantsCalculator = null;

    /**
     * Display mode. 0 is the thumbnail mode: touches are consumed, and the title bar, preview and
     * writing tools are hidden. dealCustomer picks 2 or 1, and changeViewMode overwrites it. The
     * one-argument constructor leaves it at 2.
     */
    private int mRwbDisplayMode = 2;

    private WhiteBoardSharingRecord mWhiteBoardSharingRecord = null;

    private WhiteboardRecordDataProvider mRecordDataProvider;

    /**
     * Read from the layout_mode XML attribute in dealCustomer. Views built with the one-argument
     * constructor keep MODE_NOT_USE, which updateRightToolMenuLayout handles only in its default
     * branch.
     */
    private MenuShowMode mMenuShowMode = MenuShowMode.MODE_NOT_USE;

    /**
     * Keeps the layout's changed flag across page turns: updateChangedState ORs it in before each
     * edit-mode turn. Only resetChangeState clears it.
     */
    private boolean mIsContentChanged = false;

    private int mEditModeMaxPage = WHITE_BOARD_MAX_PAGE;

    private int mReadModeMaxPage = WHITE_BOARD_MAX_PAGE;

    /**
     * Index of the page last passed to setPageInfo. The print loop uses it to index mPathArray,
     * and showReadModePageContent clamps it to the read page count.
     */
    private int mCurrentPageId = 0;

    private WhiteboardView.WhiteboardCallback mWhiteboardCallback;

    /**
     * Stays true until showHistoryPage asks WhiteboardUtil.canReedit. When false, edit and open
     * only show a toast, and the content shows a stored snapshot instead of pages.
     */
    private boolean mIsSupportReedit = true;

    /**
     * True until a load call and again after release. saveCurrentRecordId checks it because
     * persistData finishes on a worker thread, possibly after the view was released.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(true);

    /**
     * Time of the first touch-down of a possible double tap; reset to 0 once a double tap is
     * recognised.
     */
    private long clickTime = 0L;

    private AlertDialog mCreateBitmapDialog;

    /**
     * Milliseconds since the current page began loading during a multi-page print. The timer adds
     * to it, and it is reset on timeout and each time the loop moves to the next page.
     */
    private int mLoadRecordTime;

    private Timer mLoadRecordTimer;

    /**
     * Runs on the main looper, so page capture for printing always happens on the UI thread. The
     * same handler carries the single-page print and the delayed dialog dismissal, and
     * releaseCreateBitmapDialog removes all of them at once.
     */
    private Handler mLoadRecordHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_LOAD_RECORD) {
                // Each WHAT_LOAD_RECORD message captures the page now shown and either moves on or
                // finishes the print.
                saveRecordAsBitmap();
            }
        }
    };

    /**
     * One cached file name per page index, filled during the print loop and handed to
     * PrintUtils.printImages when the loop closes.
     */
    private String[] mPathArray;

    /**
     * Page that was showing when a multi-page print started. The loop stops once this page has
     * been captured again.
     */
    private int mCurrentDisplayPageNumber;

    /**
     * Set by print() so that a late timer or load message after printing does not capture or print
     * again. handlePrint resets it.
     */
    private boolean mIsPrint;

    /**
     * Installed on the content layout only during a multi-page print, so that a finished page load
     * is turned into a capture message.
     */
    private Runnable mLoadedCallBack = () -> mLoadRecordHandler.sendEmptyMessage(WHAT_LOAD_RECORD);

    private OnDismissListener mDoubleClickListener;

    /**
     * This constructor skips dealCustomer, so the menu mode stays MODE_NOT_USE and the display
     * mode stays 2.
     */
    public WhiteBoardImpl(Context context) {
        super(context);
    }

    public WhiteBoardImpl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dealCustomer(context, attrs);
    }

    public WhiteBoardImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dealCustomer(context, attrs);
    }

    public WhiteBoardImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dealCustomer(context, attrs);
    }

    /**
     * Reads the layout_mode attribute into mMenuShowMode. The display mode becomes 2 only for
     * create mode on a tablet; create on a phone, or any other mode, gives 1. The TypedArray is
     * recycled in finally even if parsing throws.
     */
    private void dealCustomer(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WhiteBoard);
        try {
            mMenuShowMode = MenuShowMode.getMode(typedArray.getString(R.styleable.WhiteBoard_layout_mode));
            if (mMenuShowMode == MenuShowMode.MODE_CREATE && CommonUtils.isTablet()) {
                mRwbDisplayMode = 2;
            } else {
                mRwbDisplayMode = 1;
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Starts a fresh record. initWbsRecord must come before the tristate and size setup, which act
     * on the layout for that record. The page work is posted, so it runs later on the UI thread,
     * after sSceneType is set to 0 and the finish log is written.
     */
    public void load() {
        Logger.info(TAG, "load start");
        mIsClosed.set(false);
        initWbsRecord();
        setContentTristate();
        setContentSize();
        post(() -> {
            showOrHidePageInfo(ScreenInfoUtils.isLandscape());
            updateRightToolMenuLayout();
            // Pages go to the layout before showPage(0), which fails if the layout has no page 0.
            initPageContents();
            showPage(0);
            refreshDefaultTitleText();
            initSlidingListener();
        });
        sSceneType = 0;
        Logger.debug(TAG, "load finish");
    }

    @Override
    public void setWhiteboardCallback(WhiteboardView.WhiteboardCallback listener) {
        this.mWhiteboardCallback = listener;
    }

    /**
     * Shows a stored record. A null record is ignored. If the current record has unsaved changes
     * this is only logged, and those changes are dropped when the field is replaced.
     */
    @Override
    public void load(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.error(TAG, "load record is null.");
            return;
        }

        Logger.debug(TAG, "load history record start");
        if (mWhiteBoardSharingRecord != null && isChanged()) {
            Logger.error(TAG, "mWhiteBoardSharingRecord is not null and not saved. make sure save it first.");
        }
        // Reopened before anything else, so that saveCurrentRecordId works for saves made in this
        // session.
        mIsClosed.set(false);

        mWhiteBoardSharingRecord = record;
        showOrHidePageInfo(ScreenInfoUtils.isLandscape());
        updateRightToolMenuLayout();
        // Must run before resetRecordId, because it loads pages by the record's stored id. In
        // create mode resetRecordId replaces that id.
        loadHistoryPages();
        // refresh record id.
        resetRecordId();
        setContentTristate();
        // The history record updates the size strategy first, so both the layout and later saves
        // use the record's size.
        setContentSize(record);
        // showHistoryRecord posts yet again, so the pages appear after this method has returned.
        UiThreadUtils.runOnUiThread(this::showHistoryRecord);

        sSceneType = 1;

        Logger.debug(TAG, "load history record finished");
    }

    /**
     * Passes orientation 0, which showOrHidePageInfo treats as landscape.
     */
    public void changeViewMode(int targetMode) {
        changeViewMode(targetMode, 0);
    }

    @Override
    public void changeViewMode(int targetMode, int orientation) {
        Logger.info(TAG, "changeViewMode::targetMode:{0},orientation:{1}", targetMode, orientation);
        // Stored at once, before the UI block runs; adjustTitleWidth in that block reads this
        // field and gets the new mode. If the block then bails out on null state, the field keeps
        // the new mode anyway.
        mRwbDisplayMode = targetMode;
        PerformanceUtil.record("changeViewModeA");

        UiThreadUtils.runOnUiThread(() -> {
            if (mWhiteBoardSharingRecord == null || mWhiteBoardContentLayout == null) {
                Logger.error(TAG, "changeViewMode get null.");
                return;
            }
            updateTitlebarVisibility(targetMode);
            // An orientation of 0 means landscape here; any other value lays out the page bars for
            // portrait.
            showOrHidePageInfo(orientation == 0);
            updateRightToolMenuLayout();
            updateWritingToolVisibility(targetMode);
            adjustTitleWidth(targetMode);
            mWhiteBoardContentLayout.setTristate(targetMode);
            // Shows the snapshot view again after the mode change, but only for records that
            // cannot be re-edited.
            showSimpleBoardSnapshot();
            if (targetMode == 0) {
                mWhiteboardPreview.setVisibility(GONE);
            } else {
                mWhiteboardPreview.setVisibility(VISIBLE);
            }
            PerformanceUtil.record("changeViewModeB");
        });
    }

    @Override
    public void beforeRemovedFromParent() {
        // Lets the content layout cache its state before this view is detached from its parent.
        if (mWhiteBoardContentLayout != null) {
            mWhiteBoardContentLayout.cacheBeforeDetach();
        }
    }

    @Override
    public void handleBackPressed() {
        Logger.info(TAG, "handleBackPressed::");
        handleReturn();
    }

    @Override
    public WhiteBoardSharingRecord getRecord() {
        return mWhiteBoardSharingRecord;
    }

    /**
     * Combines the kept flag with the layout's live flag, so a change made on an earlier page and
     * one on the current page both count.
     */
    @Override
    public boolean isChanged() {
        return mIsContentChanged || mWhiteBoardContentLayout.isContentChanged();
    }

    public void refreshDefaultTitleText() {
        updateTitleText();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In thumbnail mode every touch is consumed; only a double click is reported.
        if (mRwbDisplayMode == 0) {
            handleDoubleClickEvent(ev);
            return true;
        }
        // In every display mode other than 0, touches reach the children normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void release() {
        // The handwriting view is released and the tag selection cleared only when the content
        // layout exists.
        if (mWhiteBoardContentLayout != null) {
            mWhiteBoardContentLayout.releaseHandwritingView();
            TagSelection.clearSelectedTag();
            mIsClosed.set(true);
            destroyAllDialogs();
        }
        // Runs even without a layout. It dismisses the print dialog, cancels the print timer and
        // clears every pending handler message.
        releaseCreateBitmapDialog();
    }

    /**
     * Saves first, then switches to READ. The order matters because showReadModePageContent
     * returns early unless the mode is READ or PREVIEW, and it counts read pages from the pages
     * saveContents just put in the record. The disk write itself continues on a worker thread.
     */
    public void exitEditModeAndSave() {
        Logger.info(TAG, "exitEditModeAndSave");
        save();
        mMenuShowMode = MenuShowMode.MODE_READ;
        showReadModePageContent();
        updateWbMenuShowMode();
        mWhiteBoardContentLayout.refreshView();
        // Tells the callback through onChanged that editing has ended.
        notifyExitEditMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The views exist only after inflation, so initView and the data provider are set up here.
     * Both load paths depend on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initDataProvider();
    }

    @Override
    public void onEnterColorOfWhiteBoard() {
        mWhiteBoardContentLayout
                .setBackgroundColor(getResources().getColor(R.color.wbdshare_0A59F7_5));
    }

    @Override
    public void onLeaveColorOfWhiteBoard() {
        mWhiteBoardContentLayout.setBackgroundColor(getResources().getColor(R.color.emui_white));
    }

    @Override
    public void setSelectPictureImpl(WhiteboardView.PictureSelector impl) {
        mSelectPictureImpl = impl;
    }

    @Override
    public void setWhiteboardToolListener(WhiteboardView.WhiteboardToolListener toolListener) {
        mToolListener = toolListener;
    }

    @Override
    public void setRwbUiVariantsCalculator(LayoutStateFactory calculator) {
        mRwbUiVariantsCalculator = calculator;
    }

    private void initDataProvider() {
        mRecordDataProvider = new WhiteboardRecordDataProvider(getContext());
    }

    /**
     * Inflates through the application context wrapped in the dialog theme, picking the phone
     * layout on phones and the other layout elsewhere, and attaches it to this view. Buttons,
     * views and listeners are wired before updateWbMenuShowMode reads them.
     */
    private void initView() {
        int theme = this.getContext().getResources().getIdentifier(DIALOG_THEME, null, null);
        Context theContext = new ContextThemeWrapper(ApplicationUtil.getApplication(), theme);
        if (CommonUtils.isPhone()) {
            LayoutInflater.from(theContext).inflate(R.layout.wbdshare_el_gfw_rwb_phone, this, true);
        } else {
            LayoutInflater.from(theContext).inflate(R.layout.wbdshare_el_gfw_rwb, this, true);
        }

        initWhiteBoardFunctionButtons();
        initWhiteBoardTitleAndContentViews();
        initWhiteBoardPageButtons();
        initWhiteboardPreviewListener();
        updateWbMenuShowMode();
        mContentSizeStrategy = new WhiteboardContentSizeStrategy(this.getContext());
        mRwbUiVariantsCalculator = new RwbUiVariantsCalculator(this.getContext());
    }

    /**
     * Each button found here reports to onClick, which dispatches by id.
     */
    private void initWhiteBoardFunctionButtons() {
        mImageViewReturn = findViewById(R.id.iv_return);
        mImageViewReturn.setOnClickListener(this);

        mImageViewScreenshot = findViewById(R.id.iv_el_jt_03);
        mImageViewScreenshot.setOnClickListener(this);

        mImageViewEraseAll = findViewById(R.id.erase_all);
        mImageViewEraseAll.setOnClickListener(this);

        mImageViewSave = findViewById(R.id.iv_save_03);
        mImageViewSave.setOnClickListener(this);

        mImageViewPrint = findViewById(R.id.iv_print);
        mImageViewPrint.setOnClickListener(this);

        mImageViewEdit = findViewById(R.id.iv_edit);
        mImageViewEdit.setOnClickListener(this);

        mImageViewDelete = findViewById(R.id.iv_delete);
        mImageViewDelete.setOnClickListener(this);

        mImageViewRename = findViewById(R.id.iv_rename);
        mImageViewRename.setOnClickListener(this);

        mImageViewOpen = findViewById(R.id.iv_open);
        mImageViewOpen.setOnClickListener(this);
    }

    private void initWhiteBoardTitleAndContentViews() {
        mWhiteboardPreview = findViewById(R.id.whiteboard_preview);
        mLlPageInfoLayout = findViewById(R.id.ll_page_info_03);
        mLlPageInfoLayoutMax = findViewById(R.id.ll_page_info_max_03);
        mWhiteBoardContentLayout = findViewById(R.id.wb_content_layout);
        mWhiteBoardContentLayoutWrapper = findViewById(R.id.rl_wb_content_layout_wrapper);
        mLeftTitleLayout = findViewById(R.id.ll_left_title_layout);
        mTextViewTitle = findViewById(R.id.tv_el_title_03);
        mTitlebarLayout = findViewById(R.id.rl_wbd_tb_03);
        // Keeps the title bar drawn above the content area it shares this RelativeLayout with.
        mTitlebarLayout.bringToFront();
    }

    private void initWhiteBoardPageButtons() {
        mImageViewPreviousPage = findViewById(R.id.iv_page_prev_03);
        mImageViewPreviousPage.setOnClickListener(this);

        mImageViewPreviousPageMax = findViewById(R.id.iv_page_prev_max_03);
        mImageViewPreviousPageMax.setOnClickListener(this);

        mTextViewPageInfo = findViewById(R.id.tv_page_info_03);
        mTextViewPageInfo.setOnClickListener(this);

        mTextViewPageInfoMax = findViewById(R.id.tv_page_info_max_03);
        mTextViewPageInfoMax.setOnClickListener(this);

        mTextViewPageInfoReadMode = findViewById(R.id.el_tv_detailact_page_info);
        mImageViewNextPage = findViewById(R.id.iv_page_next_03);
        mImageViewNextPage.setOnClickListener(this);

        mImageViewNextPageMax = findViewById(R.id.iv_page_next_max_03);
        mImageViewNextPageMax.setOnClickListener(this);

        // Starts the labels at "1/5" and disables the previous buttons before any record is
        // loaded.
        initPageInfo();

        // Under right-to-left layout only the icons are swapped. The button that sits where
        // "previous" usually is shows the next-arrow icon but still goes one page back.
        if (CommonUtils.isRtl()) {
            mImageViewNextPage.setImageResource(R.drawable.wbdshare_page_previous_selector);
            mImageViewNextPageMax.setImageResource(R.drawable.wbdshare_page_previous_selector);
            mImageViewPreviousPage.setImageResource(R.drawable.wbdshare_page_next_selector);
            mImageViewPreviousPageMax.setImageResource(R.drawable.wbdshare_page_next_selector);
        } else {
            mImageViewPreviousPage.setImageResource(R.drawable.wbdshare_page_previous_selector);
            mImageViewPreviousPageMax.setImageResource(R.drawable.wbdshare_page_previous_selector);
            mImageViewNextPage.setImageResource(R.drawable.wbdshare_page_next_selector);
            mImageViewNextPageMax.setImageResource(R.drawable.wbdshare_page_next_selector);
        }
    }

    /**
     * Two routes to the preview. A whole new bitmap replaces the preview image. A bitmap plus a
     * float rectangle is rounded into one Rect reused on every call: for example, RectF(10.4,
     * 20.6, 99.5, 50.2) becomes Rect(10, 21, 100, 50).
     */
    private void initWhiteboardPreviewListener() {
        mWhiteBoardContentLayout.setSnapshotListener(new WhiteBoardContentLayout.SnapshotListener() {
            Rect rect = new Rect();

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
                mWhiteboardPreview.setPreviewBitmap(bitmap);
            }

            @Override
            public void onBitmapRectUpdated(Bitmap bitmap, RectF rectF) {
                if (mWhiteboardPreview != null) {
                    rectF.round(rect);
                    mWhiteboardPreview.showPreview(bitmap, rect);
                }
            }
        });
    }

    /**
     * Builds the new record with the placeholder id from TagSelection, a random UUID, page 0, not
     * yet synchronized, and the thumbnail flag set from display mode 0. An existing record is only
     * logged and then replaced.
     */
    private void initWbsRecord() {
        if (mWhiteBoardSharingRecord != null) {
            Logger.error(TAG, "initWbsRecord mWhiteBoardSharingRecord is not null");
        }
        mWhiteBoardSharingRecord = new WhiteBoardSharingRecord();
        mWhiteBoardSharingRecord.setWhiteBoardType(WhiteboardUtil.getEducationTypeCode());
        mWhiteBoardSharingRecord.setTime(System.currentTimeMillis());
        mWhiteBoardSharingRecord.setRecordId(TagSelection.getNoSelectionId());
        mWhiteBoardSharingRecord.setCurrentPageId(0);
        mWhiteBoardSharingRecord.setUUID(UUID.randomUUID().toString());
        mWhiteBoardSharingRecord.setIsThumbnail(mRwbDisplayMode == 0);
        mWhiteBoardSharingRecord.setIsSynchronized(false);
        // Gives the title a 12dp start margin, but only when the title sits in a LinearLayout.
        if (mTextViewTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextViewTitle.getLayoutParams();
            layoutParams.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.wbdshare_dimen_12dp));
            mTextViewTitle.setLayoutParams(layoutParams);
        }
    }

    private void initPageInfo() {
        setPageInfo(0);
        changeIconStatus(0);
    }

    /**
     * A swipe right turns to the previous page and a swipe left to the next. Both go through the
     * same handlers as the buttons, including the event report.
     */
    private void initSlidingListener() {
        if (mWhiteBoardContentLayout == null) {
            Logger.warn(TAG, "initSlidingListener, mWhiteBoardContentLayout is null");
            return;
        }
        mWhiteBoardContentLayout.setSlideListener(new WhiteBoardContentLayout.PageSlideListener() {
            @Override
            public void onSwipeRight() {
                Logger.debug(TAG, "Sliding, pre page");
                handlePrePage();
            }

            @Override
            public void onSwipeLeft() {
                Logger.debug(TAG, "Sliding, next page");
                handleNextPage();
            }
        });
    }

    /**
     * Page rectangles are rescaled in place by fitSsfPosition before the list goes to the layout.
     * A null list is still passed to the layout.
     */
    private void initPageContents() {
        if (mWhiteBoardSharingRecord == null || mWhiteBoardContentLayout == null) {
            Logger.warn(TAG, "initPageContents, has null params");
            return;
        }
        List<WhiteBoardContent> contents = mWhiteBoardSharingRecord.getPagedContents();
        if (contents != null) {
            fitSsfPosition(contents);
        }

        mWhiteBoardContentLayout.initPageContents(contents);
    }

    private void notifyEnterEditMode() {
        // With no callback set, entering edit mode is only logged.
        if (mWhiteboardCallback == null) {
            Logger.info(TAG, "notifyEnterEditMode mWhiteboardCallback is null.");
            return;
        }
        Logger.info(TAG, "notifyEnterEditMode ");
        // Entering edit mode is reported as onReady; exitEditMode reports onChanged.
        mWhiteboardCallback.onReady();
    }

    private void notifyExitEditMode() {
        if (mWhiteboardCallback == null) {
            Logger.info(TAG, "notifyExitEditMode mWhiteboardCallback is null.");
            return;
        }
        Logger.info(TAG, "notifyExitEditMode ");
        mWhiteboardCallback.onChanged();
    }

    /**
     * Pushes the current display mode into the content layout.
     */
    private void setContentTristate() {
        mWhiteBoardContentLayout.setTristate(mRwbDisplayMode);
    }

    /**
     * A page counts as empty only when its title is non-null and empty and it has no shot
     * fragments. A page with a null title is never treated as empty, so calcReadModeMaxPage keeps
     * it.
     */
    private boolean isEmptyPage(WhiteBoardContent whiteboardContent) {
        if (whiteboardContent.getTitle() != null && TextUtils.isEmpty(whiteboardContent.getTitle()) && CollectionUtils
                .isEmpty(whiteboardContent.getShotFragments())) {
            return true;
        }
        return false;
    }

    /**
     * Read mode checks the target here, refreshes the layout and shows the page. Edit mode leaves
     * the range check to showPage. It first keeps the changed flag, saves the page being left into
     * the layout, and refreshes the first-page thumbnail; that only happens when leaving page 0,
     * because the record still holds the old page id.
     */
    private void pageTurn(int targetPageNum) {
        if (mMenuShowMode.isReadOnly()) {
            Logger.debug(TAG, "pageTurn read mode.");
            if (isPageNumberInvalid(targetPageNum)) {
                Logger.error(TAG, "page number invalid,targetPageId is: {0}", targetPageNum);
                return;
            }
            mWhiteBoardContentLayout.refreshView();
            showPage(targetPageNum);
            return;
        }
        Logger.debug(TAG, "pageTurn edit mode.");
        updateChangedState();
        saveCurrentPage();
        createFirstPageThumbnail();
        showPage(targetPageNum);
    }

    /**
     * Valid pages run from 0 to getMaxPage() - 1. For example, edit mode allows 0 to 4, and a read
     * record trimmed to 3 pages allows 0 to 2.
     */
    private boolean isPageNumberInvalid(int pageNum) {
        return pageNum < 0 || pageNum >= getMaxPage();
    }

    /**
     * Skipped entirely when disk space is short. Otherwise the record is written and its follow-up UI
     * refresh starts from the worker thread.
     */
    private void persistData() {
        ThreadPoolHelper.getInstance().execute(() -> {
            if (ProcessFlags.checkDiskAndToast()) {
                return;
            }
            Logger.debug(TAG, "persistData start");
            persistWbsRecord();
            // Runs on the worker thread. Its title and page updates go back to the UI thread by
            // themselves, while the selected-tag update and the onRelease callback stay on this
            // thread.
            onRecordChange();
            Logger.debug(TAG, "persistData end");
        });
    }

    /**
     * Replaces the record's pages with those stored under its record id and resets it to page 0.
     * If nothing is stored the record is left as it was.
     */
    private void loadHistoryPages() {
        Logger.debug(TAG, "loadHistoryPages");
        int recordId = mWhiteBoardSharingRecord.getRecordId();
        List<WhiteBoardContent> wbcList = mRecordDataProvider.loadPages(recordId);
        if (wbcList == null) {
            Logger.warn(TAG, "loadHistoryPages::wbcList is null.");
            return;
        }
        mWhiteBoardSharingRecord.setPagedContents(wbcList);
        mWhiteBoardSharingRecord.setCurrentPageId(0);
    }

    /**
     * Refreshes the title and the read-mode page after a save or rename. In create mode it also
     * marks the record as the selected tag, then tells the callback through onRelease.
     */
    private void onRecordChange() {
        updateTitleText();
        showReadModePageContent();
        saveCurrentRecordId();
        if (mWhiteboardCallback != null) {
            mWhiteboardCallback.onRelease();
        }
    }

    /**
     * Only create mode stores the selection, and not once the view is closed; persistData may
     * reach this after release.
     */
    private void saveCurrentRecordId() {
        if (mMenuShowMode != MenuShowMode.MODE_CREATE) {
            Logger.debug(TAG, "saveCurrentRecordId::not MODE_CREATE");
            return;
        }
        if (mIsClosed.get()) {
            Logger.debug(TAG, "saveCurrentRecordId::closed");
            return;
        }
        int recordId = mWhiteBoardSharingRecord.getRecordId();
        Logger.debug(TAG, "saveCurrentRecordId::recordId:{0}", recordId);
        TagSelection.setSelectedTag(recordId);
    }

    /**
     * Called only from the worker thread started by persistData.
     */
    private void persistWbsRecord() {
        mRecordDataProvider.saveRecord(mWhiteBoardSharingRecord);
    }

    /**
     * Clears both change flags. saveAndPersistContent calls this right after queueing the write,
     * so the view counts as saved before the disk write has finished.
     */
    private void resetChangeState() {
        mIsContentChanged = false;
        mWhiteBoardContentLayout.markSaved();
    }

    /**
     * The page list returned by the layout is dropped here; only the layout's own store and the
     * record time are updated.
     */
    private void saveCurrentPage() {
        mWhiteBoardContentLayout.savePageContents(mWhiteBoardSharingRecord.getUUID());
        mWhiteBoardSharingRecord.setTime(System.currentTimeMillis());
    }

    private void updateChangedState() {
        mIsContentChanged = mIsContentChanged || mWhiteBoardContentLayout.isContentChanged();
    }

    /**
     * Size comes from the strategy, which load(record) may have set from the history record. The
     * version is a fixed constant, and the orientation is taken at save time.
     */
    private void updateRecordFields() {
        Size size = mContentSizeStrategy.getSize();
        mWhiteBoardSharingRecord.setWidth(size.getWidth());
        mWhiteBoardSharingRecord.setHeight(size.getHeight());
        mWhiteBoardSharingRecord.setVersion(202110);
        mWhiteBoardSharingRecord.setTime(System.currentTimeMillis());
        mWhiteBoardSharingRecord.setIsLandscape(ScreenInfoUtils.isLandscape());
    }

    private void resetWhiteboardLayer() {
        mWhiteBoardContentLayout.finishScreenShotEditing();
    }

    private void recycleThumbnail() {
        if (mFirstPageThumbnail != null) {
            mFirstPageThumbnail.recycle();
            mFirstPageThumbnail = null;
        }
    }

    /**
     * Renders only while the record is on page 0, after committing any picture being edited. It
     * keeps its own mutable ARGB_8888 copy. The old copy is recycled only when a valid new render
     * exists, so a failed render keeps the previous thumbnail.
     */
    private void createFirstPageThumbnail() {
        if (mWhiteBoardSharingRecord.getCurrentPageId() != 0) {
            return;
        }
        mWhiteBoardContentLayout.finishScreenShotEditing();
        Bitmap pageThumbnail = mWhiteBoardContentLayout.renderContentBitmap();
        if (pageThumbnail == null || pageThumbnail.isRecycled()) {
            Logger.warn(TAG, "createThumbnail::pageThumbnail is null or recycled.");
            return;
        }
        recycleThumbnail();
        mFirstPageThumbnail = pageThumbnail.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Order matters. The editing layer is closed first, so the record fields, the thumbnail and
     * the page contents all reflect the finished layer. Only then is the write queued and the
     * change flags cleared.
     */
    private void saveAndPersistContent() {
        Logger.debug(TAG, "saveAndPersistContent");
        resetWhiteboardLayer();
        updateRecordFields();
        createFirstPageThumbnail();
        saveContents();
        persistData();
        resetChangeState();
    }

    /**
     * Attaches the thumbnail, then takes the pages from the layout. Each page gets content type 3
     * and the record id, and so does every fragment. If the layout returns no pages the record
     * keeps its old ones, but the thumbnail has already been replaced.
     */
    private void saveContents() {
        mWhiteBoardSharingRecord.setFirstPageThumbnail(mFirstPageThumbnail);
        List<WhiteBoardContent> pageContents = mWhiteBoardContentLayout
                .savePageContents(mWhiteBoardSharingRecord.getUUID());
        if (pageContents == null || pageContents.isEmpty()) {
            Logger.warn(TAG, "saveContents pageContents is null");
            return;
        }
        mWhiteBoardSharingRecord.setPagedContents(pageContents);
        pageContents.forEach((WhiteBoardContent content) -> {
            // Lists whose first page has content type 3 are skipped later by fitSsfPosition.
            content.setContentType(3);
            content.setContentId(mWhiteBoardSharingRecord.getRecordId());
            List<WhiteBoardShotFragment> fragments = content.getShotFragments();
            if (fragments == null) {
                Logger.debug(TAG, "saveContents current page ssf is null.");
                return;
            }
            fragments.forEach(fragment -> {
                fragment.setRecordId(mWhiteBoardSharingRecord.getRecordId());
            });
        });
    }

    /**
     * The click methods carry the repeat-click annotation. Most use the default interval; print
     * uses 1600 ms and edit uses 100 ms.
     */
    @RepeatClickEvent
    private void clickEraseAll() {
        handleEraseAll();
    }

    /**
     * Only forwards to the tool listener's onColorSelected; the erasing itself is done by
     * eraseAll.
     */
    private void handleEraseAll() {
        Logger.info(TAG, "handleEraseAll::");
        if (mToolListener != null) {
            mToolListener.onColorSelected();
        }
    }

    @RepeatClickEvent
    private void clickReturn() {
        handleReturn();
    }

    /**
     * Edit mode asks about unsaved changes or reverts. Any other mode forwards to
     * onEraserSelected, or just logs when no listener is set.
     */
    private void handleReturn() {
        Logger.info(TAG, "handleReturn::");
        if (isEditMode()) {
            handleReturnInEditMode();
        } else if (mToolListener != null) {
            mToolListener.onEraserSelected();
        } else {
            Logger.error(TAG, "handleReturn mode error.");
        }
    }

    /**
     * With changes, the dialog chooses between saving and discarding. Without changes the stored
     * pages are reloaded anyway, so the layout ends up matching storage in both the discard and
     * unchanged paths.
     */
    private void handleReturnInEditMode() {
        if (isChanged()) {
            showExitSaveAlert(() -> {
                Logger.info(TAG, "handleReturnInEditMode::save");
                exitEditModeAndSave();
            }, () -> {
                Logger.info(TAG, "handleReturnInEditMode::not save.");
                reloadContentRecord();
                exitEditModeAndReset();
            });
        } else {
            Logger.info(TAG, "handleReturnInEditMode::not changed.");
            reloadContentRecord();
            exitEditModeAndReset();
        }
    }

    /**
     * Reloads by record id and rescales fragment rectangles the same way as a history load. A null
     * result is passed on to both the record and the layout.
     */
    private void reloadContentRecord() {
        int recordId = mWhiteBoardSharingRecord.getRecordId();
        List<WhiteBoardContent> wbcList = mRecordDataProvider.loadPages(recordId);
        fitSsfPosition(wbcList);
        mWhiteBoardSharingRecord.setPagedContents(wbcList);
        mWhiteBoardContentLayout.initPageContents(wbcList);
    }

    /**
     * Leaves edit mode without saving. The mode is set to READ before the menus update, so
     * showReadModePageContent runs its read branch. The kept first-page thumbnail is dropped.
     */
    private void exitEditModeAndReset() {
        Logger.info(TAG, "exitEditModeAndReset");
        mWhiteBoardContentLayout.finishScreenShotEditing();
        mMenuShowMode = MenuShowMode.MODE_READ;
        updateWbMenuShowMode();
        showReadModePageContent();
        mWhiteBoardContentLayout.refreshView();
        notifyExitEditMode();

        recycleThumbnail();
    }

    /**
     * Only in create mode: a loaded history record gets the placeholder id and a new UUID. Every
     * page and fragment is stamped with that id, and each fragment's path is cleared.
     */
    private void resetRecordId() {
        if (mMenuShowMode != MenuShowMode.MODE_CREATE) {
            return;
        }
        int noSelectId = TagSelection.getNoSelectionId();
        mWhiteBoardSharingRecord.setRecordId(noSelectId);
        String uuid = UUID.randomUUID().toString();
        mWhiteBoardSharingRecord.setUUID(uuid);
        if (mWhiteBoardSharingRecord.getPagedContents() == null) {
            Logger.debug(TAG, "resetRecordId getPagedContents null");
            return;
        }
        final List<WhiteBoardContent> contents = mWhiteBoardSharingRecord.getPagedContents();
        for (WhiteBoardContent content : contents) {
            content.setContentId(noSelectId);
            List<WhiteBoardShotFragment> fragments = content.getShotFragments();
            if (fragments == null) {
                continue;
            }
            fragments.forEach(fragment -> {
                fragment.setRecordId(noSelectId);
                fragment.setPath(null);
            });
        }
    }

    @RepeatClickEvent
    private void clickRename() {
        handleRename();
    }

    /**
     * Only forwards to the tool listener's onUndoSelected.
     */
    private void handleRename() {
        Logger.info(TAG, "handleRename::");
        if (mToolListener != null) {
            mToolListener.onUndoSelected();
        }
    }

    @RepeatClickEvent(timeInterval = 1600)
    private void clickPrint() {
        handlePrint();
    }

    /**
     * Returns at once if AppClickManager reports a double click. A single page is rendered and
     * printed from a posted task. For several pages, each page is shown in turn starting after the
     * current one, and each finished load or timeout is captured by saveRecordAsBitmap. For
     * example, with 3 pages starting on page 1, the order is show 2, capture 2, show 0, capture 0,
     * show 1, capture 1, then print.
     */
    private void handlePrint() {
        if (AppClickManager.getInstance().isDoubleClick()) {
            Logger.error(TAG, "handlePrint:: isFastClick");
            return;
        }
        showCreateBitmapDialog();
        // Safety net: the dialog is dismissed after getMaxPage() times 3000 ms even if the loop
        // stalls.
        dismissCreateBitmapDialogDelay();
        mIsPrint = false;

        Logger.debug(TAG, "start print logic, total page: {0}", getMaxPage());
        if (getMaxPage() == 1) {
            mLoadRecordHandler.post(() -> {
                Logger.debug(TAG, "Only one page.");
                String pictureName = createPrintTempBitmap();
                String picturePath = RsFileUtils.getPrintCacheDirPath(ApplicationUtil.getApplication()) + File.separator + pictureName;
                PrintUtils.printImage(picturePath, getContext());
                PrintUtils.reportPrintType(0);
                releaseCreateBitmapDialog();
                AppClickManager.getInstance().isDoubleClick();
            });
        } else {
            // The array is sized to the page limit of the current mode, so every index the loop
            // can visit has a slot.
            mWhiteBoardContentLayout.setLoadedCallback(mLoadedCallBack);
            mPathArray = new String[getMaxPage()];
            mCurrentDisplayPageNumber = mCurrentPageId;
            startTimeTask();
            // getNextPageNumber wraps around, so starting on the last page moves to page 0.
            showPage(getNextPageNumber(mCurrentPageId));
        }
    }

    /**
     * Posted so that the title, pages and listeners are set up after load(record) has returned.
     * Read-only modes show the read page count, then either pages or a snapshot. Other modes start
     * on page 0.
     */
    private void showHistoryRecord() {
        Logger.debug(TAG, "showHistoryRecordFw called");
        post(() -> {
            updateTitleText();
            initPageContents();
            if (mMenuShowMode.isReadOnly()) {
                showReadModePageContent();
                showHistoryPage();
                initSlidingListener();
            } else {
                showPage(0);
            }
        });
    }

    /**
     * Asks whether the record can be re-edited and caches the answer for handleEdit and
     * handleOpen. If not, a stored snapshot is shown instead of pages.
     */
    private void showHistoryPage() {
        mIsSupportReedit = WhiteboardUtil.canReedit(mWhiteBoardSharingRecord);
        if (mIsSupportReedit) {
            showPage(0);
        } else {
            showSnapshot();
        }
    }

    private void showSnapshot() {
        // Only reads and logs the wrapper's position on screen.
        setOriginalLocation();
        mWhiteBoardContentLayout.showSimpleBoardSnapshot(mWhiteBoardSharingRecord.getThumbnailPath());
    }

    /**
     * Looks the snapshot view up by id inside the content layout.
     */
    private void showSimpleBoardSnapshot() {
        if (!mIsSupportReedit) {
            View snapshotView = mWhiteBoardContentLayout.findViewById(R.id.iv_content_snapshot);
            snapshotView.setVisibility(VISIBLE);
        }
    }

    private void setOriginalLocation() {
        int[] location = new int[2];
        mWhiteBoardContentLayoutWrapper.getLocationOnScreen(location);
        Logger.debug(TAG, "set Layout ori location:{0}, {1}", location[0], location[1]);
    }

    private int getViewHeight() {
        return mWhiteBoardContentLayoutWrapper.getHeight();
    }

    private int getViewWidth() {
        return mWhiteBoardContentLayoutWrapper.getWidth();
    }

    /**
     * Editing starts only from READ and only for records that can be re-edited; otherwise a toast
     * explains why. The switch refreshes the menus and the layout, reports an event and calls
     * onReady.
     */
    private void handleEdit() {
        Logger.info(TAG, "handleEdit::");
        if (mMenuShowMode != MenuShowMode.MODE_READ) {
            Logger.error(TAG, "handleEdit current show mode not correct.");
            return;
        }
        if (!mIsSupportReedit) {
            Logger.warn(TAG, "handleEdit record not support reedit.");
            Context context = ApplicationUtil.getApplication();
            ToastUtils.showShortToast(context.getResources().getString(R.string.record_unsupport_reedit));
            return;
        }

        mMenuShowMode = MenuShowMode.MODE_EDIT;
        updateWbMenuShowMode();
        mWhiteBoardContentLayout.refreshView();
        HiView.report(new HiEvent(992200093)
                .putAppInfo(ApplicationUtil.getApplication().getApplicationContext()));
        notifyEnterEditMode();
    }

    @RepeatClickEvent(timeInterval = TIME_INTERVAL_FOR_EDIT)
    private void clickEdit() {
        handleEdit();
    }

    @RepeatClickEvent
    private void clickDelete() {
        handleDelete();
    }

    /**
     * Only forwards to the tool listener's onTextSelected.
     */
    private void handleDelete() {
        Logger.info(TAG, "handleDelete::");
        if (mToolListener != null) {
            mToolListener.onTextSelected();
        }
    }

    @RepeatClickEvent
    private void clickPrePage() {
        handlePrePage();
    }

    /**
     * From page 0 the target is -1. Read mode rejects it in pageTurn. Edit mode still saves the
     * current page, and then showPage rejects it. The event with the scene type, for example
     * {"stype":1}, is reported even when the turn was rejected.
     */
    private void handlePrePage() {
        Logger.info(TAG, "handlePrePage::");
        pageTurn(mWhiteBoardSharingRecord.getCurrentPageId() - 1);
        String content = String.format(Locale.ROOT, "{\"stype\":%d}", sSceneType);
        HiView.report(HiView.byContent(992200031,
                ApplicationUtil.getApplication().getApplicationContext(), content));
    }

    /**
     * Wraps from the last page back to 0. With the limit of 5, page 4 leads to 0 and page 2 leads
     * to 3.
     */
    private int getNextPageNumber(int pageNumber) {
        Logger.debug(TAG, "getNextPageNumber");
        int nextPageNumber = 0;
        if (pageNumber == (getMaxPage() - 1)) {
            nextPageNumber = 0;
        } else {
            nextPageNumber = pageNumber + 1;
        }
        return nextPageNumber;
    }

    @RepeatClickEvent
    private void clickNextPage() {
        handleNextPage();
    }

    /**
     * On the last edit page the target equals the limit, so showPage rejects it after the current
     * page has been saved.
     */
    private void handleNextPage() {
        Logger.info(TAG, "handleNextPage::");
        pageTurn(mWhiteBoardSharingRecord.getCurrentPageId() + 1);
        String content = String.format(Locale.ROOT, "{\"stype\":%d}", sSceneType);
        HiView.report(HiView.byContent(992200031,
                ApplicationUtil.getApplication().getApplicationContext(), content));
    }

    @RepeatClickEvent
    private void clickScreenshot() {
        handleScreenshot();
    }

    /**
     * The layout's fragment count is treated as the number of free picture slots: 0 or less means
     * full, and it caps how many pictures may be chosen. Outside create mode the page buttons are
     * disabled while choosing. Every early exit turns them back on.
     */
    private void handleScreenshot() {
        Logger.info(TAG, "handleScreenshot::");
        if (mMenuShowMode != MenuShowMode.MODE_CREATE) {
            setPageEnable(false);
        }
        final int pictureCount = mWhiteBoardContentLayout.getScreenShotFragmentCount();
        if (checkAndToastPicNumFull(pictureCount)) {
            Logger.warn(TAG, "handleScreenshot pic num full.");
            setPageEnable(true);
            return;
        }
        if (mSelectPictureImpl == null) {
            Logger.error(TAG, "handleScreenshot mSelectPictureImpl is null.");
            setPageEnable(true);
            return;
        }

        // Disabled so the picker cannot be opened twice. Each path out of the callback enables it
        // again; the success path does so after all pictures are added.
        setScreenshotImageEnable(false);

        mSelectPictureImpl.selectPictures(pictureCount, new WhiteboardView.PictureSelectCallback() {
            @Override
            public void onPicturesSelected(List<Bitmap> bitmaps) {
                if (bitmaps == null) {
                    Logger.error(TAG, "addPictures get null");
                    setScreenshotImageEnable(true);
                    setPageEnable(true);
                    return;
                }

                // Checked again because the free slots may have changed while the picker was open.
                int currentCount = mWhiteBoardContentLayout.getScreenShotFragmentCount();
                if (checkAndToastPicNumFull(currentCount)) {
                    Logger.warn(TAG, "onSelected pic num full.");
                    setScreenshotImageEnable(true);
                    setPageEnable(true);
                    return;
                }

                // Null bitmaps are dropped first. If more remain than there are free slots, none
                // is added.
                List<Bitmap> filteredBitmaps = bitmaps.stream().filter(Objects::nonNull)
                        .collect(Collectors.toList());
                if (filteredBitmaps.size() > currentCount) {
                    Logger.error(TAG, "addPictures pictures is so many");
                    setScreenshotImageEnable(true);
                    setPageEnable(true);
                    return;
                }
                addPictures(filteredBitmaps);
            }

            @Override
            public void onCancel() {
                setScreenshotImageEnable(true);
                setPageEnable(true);
            }
        });

    }

    private void setScreenshotImageEnable(boolean isEnable) {
        // Posted to the UI thread because the picker callback may arrive on another thread.
        UiThreadUtils.runOnUiThread(() -> mImageViewScreenshot.setEnabled(isEnable));
    }

    private void showCreateBitmapDialog() {
        // Built once and reused until it is dismissed and nulled. It cannot be cancelled by back
        // or by touching outside, so only the print flow closes it.
        if (mCreateBitmapDialog == null) {
            int alertTheme = getResources().getIdentifier(DIALOG_THEME, null, null);
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.wbdshare_print_dialog, null);
            mCreateBitmapDialog = new AlertDialog.Builder(getContext(), alertTheme).setView(dialogView).create();
        }
        mCreateBitmapDialog.setCancelable(false);
        mCreateBitmapDialog.setCanceledOnTouchOutside(false);
        mCreateBitmapDialog.show();
    }

    // Dismisses the progress dialog at the latest after the load deadline of every page.
    private void dismissCreateBitmapDialogDelay() {
        // For example, 5 edit pages give 15000 ms, and a read record of 2 pages gives 6000 ms.
        mLoadRecordHandler.postDelayed(() -> {
            if (mCreateBitmapDialog != null) {
                if (mCreateBitmapDialog.isShowing()) {
                    mCreateBitmapDialog.dismiss();
                }
                mCreateBitmapDialog = null;
            }
        }, getMaxPage() * DEADLINE_LOAD_RECORD);
    }

    /**
     * The timer runs on its own thread, ticking every 100 ms from the start. On the 30th tick,
     * 3000 ms, it forces a capture of the page showing, so a page whose load callback never
     * arrives cannot stall the print. The count starts again from 0.
     */
    private void startTimeTask() {
        Logger.debug(TAG, "start time task");
        mLoadRecordTime = 0;
        mLoadRecordTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mLoadRecordTime += TIME_PERIOD_LOAD_RECORD;
                Logger.debug(TAG, "mLoadRecordTime: {0}", mLoadRecordTime);
                if (mLoadRecordTime < DEADLINE_LOAD_RECORD) {
                    return;
                }

                Logger.debug(TAG, "The current page load timeout,page number: {0}", mCurrentPageId);
                mLoadRecordTime = 0;
                // Any capture message already queued is dropped first, so a page that loaded just
                // before the timeout is captured once.
                if (mLoadRecordHandler.hasMessages(WHAT_LOAD_RECORD)) {
                    mLoadRecordHandler.removeMessages(WHAT_LOAD_RECORD);
                }
                mLoadRecordHandler.sendEmptyMessage(WHAT_LOAD_RECORD);
            }
        };
        mLoadRecordTimer.schedule(task, 0, TIME_PERIOD_LOAD_RECORD);
    }

    /**
     * Read-only modes use the trimmed read count; edit and create use the fixed edit limit.
     */
    private int getMaxPage() {
        return mMenuShowMode.isReadOnly() ? mReadModeMaxPage : mEditModeMaxPage;
    }

    /**
     * Ends any print in progress: it closes the dialog, removes the loaded callback, cancels the
     * timer and clears everything queued on the handler, including the delayed dismiss. showPage
     * calls it on failure as well.
     */
    private void releaseCreateBitmapDialog() {
        if (mCreateBitmapDialog != null) {
            if (mCreateBitmapDialog.isShowing()) {
                mCreateBitmapDialog.dismiss();
            }
            mCreateBitmapDialog = null;
        }

        if (mWhiteBoardContentLayout != null) {
            mWhiteBoardContentLayout.setLoadedCallback((Runnable) null);
        }

        if (mLoadRecordTimer != null) {
            mLoadRecordTimer.cancel();
            mLoadRecordTimer = null;
        }
        mLoadRecordHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the main thread. It captures the page showing into its slot of mPathArray. If this
     * page is not the one the print started on, the next page is shown and the timeout count
     * starts again. Otherwise the print resources are released and the collected files are
     * printed.
     */
    private void saveRecordAsBitmap() {
        if (mIsPrint) {
            Logger.debug(TAG, "saveRecordAsBitmap-> is already print");
            return;
        }
        String pictureName = createPrintTempBitmap();

        Logger.debug(TAG, "saveRecordAsBitmap-> current page: {0}, picture name: {1}", mCurrentPageId, pictureName);
        mPathArray[mCurrentPageId] = pictureName;

        Logger.debug(TAG, "saveRecordAsBitmap-> current page: {0}, first page: {1} , total page: {2}", mCurrentPageId,
                mCurrentDisplayPageNumber, getMaxPage());
        if (mCurrentPageId != mCurrentDisplayPageNumber && mCurrentPageId < getMaxPage()) {
            mLoadRecordTime = 0;
            UiThreadUtils.runOnUiThread(() -> showPage(getNextPageNumber(mCurrentPageId)));
        } else {
            Logger.debug(TAG, "preview complete,dismiss dialog,end time task,start print service");
            releaseCreateBitmapDialog();
            AppClickManager.getInstance().isDoubleClick();
            print();
        }
    }

    /**
     * Commits any picture being edited, renders the page and stores it in the print cache. The
     * file name depends only on the page index, so each print run reuses the same names.
     */
    private String createPrintTempBitmap() {
        mWhiteBoardContentLayout.finishScreenShotEditing();
        Bitmap bitmap = mWhiteBoardContentLayout.renderContentBitmap();
        Logger.debug(TAG, "createPrintTempBitmap-> mCurrentPageId: {0}", mCurrentPageId);
        String pictureName = RecordFileUtils.thumbnailFileName("print_temp", mCurrentPageId);
        Logger.debug(TAG, "createPrintTempBitmap-> fileName: {0}", pictureName);
        RsFileUtils.savePrintBitmapInCache(bitmap, ApplicationUtil.getApplication(), pictureName);
        return pictureName;
    }

    private void print() {
        // Set before printing, so any capture message that arrives afterwards is ignored.
        mIsPrint = true;
        PrintUtils.printImages(mPathArray, getContext());
        PrintUtils.reportPrintType(0);
    }

    /**
     * On an out-of-range page, or a page the layout refuses, any print in progress is stopped. On
     * success the record, the labels, mCurrentPageId and the arrow states all move to the new
     * page.
     */
    private void showPage(int pageNumber) {
        Logger.debug(TAG, "showPage-> current page: {0} ,total page: {1}", pageNumber, getMaxPage());
        if (isPageNumberInvalid(pageNumber)) {
            Logger.error(TAG, "page number invalid");
            releaseCreateBitmapDialog();
            return;
        }

        Logger.debug(TAG, "showPage:{0}", pageNumber);
        if (!mWhiteBoardContentLayout.showPage(pageNumber)) {
            Logger.debug(TAG, "showPage not success.");
            releaseCreateBitmapDialog();
            return;
        }
        mWhiteBoardSharingRecord.setCurrentPageId(pageNumber);
        setOriginalLocation();
        setPageInfo(pageNumber);
        changeIconStatus(pageNumber);
    }

    /**
     * Each picture is scaled to fit the board, and pictures that fail to scale are skipped. The
     * rest are added 100 ms apart, and the last index is flagged isLast. With 3 pictures, adds run
     * at 0, 100 and 200 ms, and the final block re-enables the controls at 300 ms.
     */
    private void addPictures(final List<Bitmap> pictures) {
        int timeStamp = 0;
        for (int i = 0; i < pictures.size(); ++i) {
            final Bitmap orgPicture = pictures.get(i);
            final float scaledRatio = getScaledRatio(orgPicture);
            Logger.debug(TAG, "addPictures scaledRatio:{0}", scaledRatio);
            final Bitmap scaledBitmap = BitmapUtils.scaleBitmap(orgPicture, scaledRatio);
            if (scaledBitmap == null) {
                continue;
            }

            final boolean isLast = i == (pictures.size() - 1);
            UiThreadUtils.runOnUiThreadDelay(() -> addPicture(scaledBitmap, isLast), timeStamp * DELAY_100MS);
            ++timeStamp;
        }
        UiThreadUtils.runOnUiThreadDelay(() -> {
            setScreenshotImageEnable(true);
            mWhiteBoardContentLayout.notifySnapshotChanged();
            setPageEnable(true);
        }, timeStamp * DELAY_100MS);
    }

    private void addPicture(Bitmap bitmap, boolean isLast) {
        mWhiteBoardContentLayout.addPicture(bitmap, isLast);
    }

    /**
     * Returns 1.0 when the board or picture size is unknown, when the picture is smaller than the
     * board in both directions, or in display mode 0. Otherwise the smaller of the two ratios fits
     * the whole picture inside the board. For example, a 2000x900 picture on a 1000x600 board
     * gives min(0.5, 0.667) = 0.5. A 1200x300 picture gives min(0.833, 2.0) = 0.833.
     */
    private float getScaledRatio(Bitmap picture) {
        int boardWidth = mWhiteBoardContentLayout.getWidth();
        int boardHeight = mWhiteBoardContentLayout.getHeight();
        if (boardWidth <= 0 || boardHeight <= 0) {
            Logger.warn(TAG, "getCompressScale whiteBoard width or height has error");
            return DEFAULT_BITMAP_COMPRESS_SCALE;
        }

        if (picture.getHeight() <= 0 || picture.getWidth() <= 0) {
            Logger.warn(TAG, "getCompressScale picture width or height has error");
            return DEFAULT_BITMAP_COMPRESS_SCALE;
        }

        if ((picture.getHeight() < boardHeight) && (picture.getWidth() < boardWidth)) {
            return DEFAULT_BITMAP_COMPRESS_SCALE;
        }

        if (mRwbDisplayMode == 0) {
            return DEFAULT_BITMAP_COMPRESS_SCALE;
        }

        if (picture.getHeight() <= 0 || picture.getWidth() <= 0) {
            return DEFAULT_BITMAP_COMPRESS_SCALE;
        }
        float widthRatio = (float) boardWidth / (float) picture.getWidth();
        float heightRatio = (float) boardHeight / (float) picture.getHeight();
        return Math.min(widthRatio, heightRatio);
    }

    /**
     * Posted to the UI thread. Disabling turns off all four arrows. Enabling recomputes them from
     * the current page, so an arrow at the first or last page stays off.
     */
    private void setPageEnable(boolean isEnable) {
        post(() -> {
            if (!isEnable) {
                changeIconStatusEnable(isEnable);
            } else {
                changeIconStatus(mWhiteBoardSharingRecord.getCurrentPageId());
            }
        });
    }

    /**
     * A null title saves nothing. Otherwise the subject and course are set and the title refreshed
     * before the full save.
     */
    @Override
    public void save(@Nullable String templateCode, String title) {
        if (title == null) {
            Logger.error(TAG, "save subject is null.");
            return;
        }
        if (mWhiteBoardSharingRecord == null) {
            Logger.error(TAG, "save record is null");
            return;
        }
        mWhiteBoardSharingRecord.setSubject(title);
        mWhiteBoardSharingRecord.setCourse(templateCode);
        updateTitleText();
        save();
    }

    @Override
    public void save() {
        saveAndPersistContent();
    }

    /**
     * The record item is updated through the provider on the caller's thread, then the title and
     * the read page are refreshed as after a save.
     */
    @Override
    public void rename(String subject) {
        if (mWhiteBoardSharingRecord == null) {
            Logger.error(TAG, "rename mWhiteBoardSharingRecord is null.");
            return;
        }
        mWhiteBoardSharingRecord.setSubject(subject);
        mRecordDataProvider.updateRecordItem(mWhiteBoardSharingRecord);
        onRecordChange();
    }

    /**
     * Switches READ to EDIT and EDIT to READ, refreshing the menus; in any other mode it only
     * logs.
     */
    public void setReadOnly(boolean isReadOnly) {
        if (mMenuShowMode == MenuShowMode.MODE_READ) {
            mMenuShowMode = MenuShowMode.MODE_EDIT;
            updateWbMenuShowMode();
        } else if (isEditMode()) {
            mMenuShowMode = MenuShowMode.MODE_READ;
            updateWbMenuShowMode();
        } else {
            Logger.error(TAG, "setReadOnly current mode not support setReadOnly.");
        }
    }

    @Override
    public void setContentDoubleClickListener(OnDismissListener onDismissListener) {
        this.mDoubleClickListener = onDismissListener;
    }

    /**
     * Clears the handwriting, updates the preview snapshot and commits any picture being edited,
     * then reports the event with the scene type, for example {"DTYPE":0}.
     */
    @Override
    public void eraseAll() {
        if (mWhiteBoardContentLayout == null) {
            return;
        }
        mWhiteBoardContentLayout.clearHandwriting();
        mWhiteBoardContentLayout.notifySnapshotChanged();
        mWhiteBoardContentLayout.finishScreenShotEditing();

        String content = String.format(Locale.ROOT, "{\"DTYPE\":%d}", sSceneType);
        HiView.report(HiView.byContent(992205006,
                ApplicationUtil.getApplication().getApplicationContext(), content));
    }

    /**
     * This is the bottom edge of the title bar within this view, or 0 before inflation.
     */
    public int getTitleBarHeight() {
        return mTitlebarLayout != null ? mTitlebarLayout.getBottom() : 0;
    }

    /**
     * Counts the pages held in the record, which can differ from the page limit of either mode.
     */
    public int getBoardPageCount() {
        if (mWhiteBoardSharingRecord != null && mWhiteBoardSharingRecord.getPagedContents() != null) {
            return mWhiteBoardSharingRecord.getPagedContents().size();
        }
        return 0;
    }

    /**
     * Uses the layout's view count, not the fragment count that handleScreenshot treats as free
     * slots.
     */
    public int getPictureCntOfCurrentPage() {
        return mWhiteBoardContentLayout.getScreenShotViewCount();
    }

    /**
     * The previous arrows turn off on page 0. The next arrows are judged against the edit limit in
     * every mode; in read mode, a press past the last read page is rejected by pageTurn.
     */
    private void changeIconStatus(int curPageNumber) {
        if (curPageNumber == 0) {
            mImageViewPreviousPage.setEnabled(false);
            mImageViewPreviousPageMax.setEnabled(false);
        } else {
            mImageViewPreviousPage.setEnabled(true);
            mImageViewPreviousPageMax.setEnabled(true);
        }
        if (curPageNumber == mEditModeMaxPage - 1) {
            mImageViewNextPage.setEnabled(false);
            mImageViewNextPageMax.setEnabled(false);
        } else {
            mImageViewNextPage.setEnabled(true);
            mImageViewNextPageMax.setEnabled(true);
        }
    }

    private void changeIconStatusEnable(boolean isEnable) {
        mImageViewPreviousPage.setEnabled(isEnable);
        mImageViewPreviousPageMax.setEnabled(isEnable);
        mImageViewNextPage.setEnabled(isEnable);
        mImageViewNextPageMax.setEnabled(isEnable);
    }

    /**
     * Edit-mode labels use the edit limit, and the read-mode label uses the read limit. For page 1
     * with a read count of 3, that gives "2/5" and "2/3". It also records the page in
     * mCurrentPageId, which the print loop reads.
     */
    private void setPageInfo(int pageNumber) {
        String pageInfoStr = getPageInfoStr(pageNumber, mEditModeMaxPage);
        mTextViewPageInfo.setText(pageInfoStr);
        mTextViewPageInfoMax.setText(pageInfoStr);
        pageInfoStr = getPageInfoStr(pageNumber, mReadModeMaxPage);
        mTextViewPageInfoReadMode.setText(pageInfoStr);
        mCurrentPageId = pageNumber;
    }

    /**
     * Converts a 0-based page to 1-based: page 1 of 5 gives "2/5", or "5/2" under right-to-left
     * layout.
     */
    private String getPageInfoStr(int pageNumber, int maxPage) {
        int pageNumberAdd = pageNumber + 1;
        String informationStr;
        if (CommonUtils.isRtl()) {
            informationStr = maxPage + PAGE_DENOMINATOR + pageNumberAdd;
        } else {
            informationStr = pageNumberAdd + PAGE_DENOMINATOR + maxPage;
        }
        return informationStr;
    }

    /**
     * Size for a fresh record, taken from the strategy as it stands.
     */
    private void setContentSize() {
        Size size = mContentSizeStrategy.getSize();
        mWhiteBoardContentLayout.setTrueSize(size);
        Logger.info(TAG, "setContentSize::{0}", size);
    }

    /**
     * The strategy is updated from the record first, so the size matches the stored content.
     */
    private void setContentSize(WhiteBoardSharingRecord record) {
        mContentSizeStrategy.updateSizeByHistoryRecord(record);
        Size size = mContentSizeStrategy.getSize();
        mWhiteBoardContentLayout.setTrueSize(size);
        Logger.info(TAG, "setContentSize::{0}", size);
    }

    private boolean isEditMode() {
        return mMenuShowMode == MenuShowMode.MODE_EDIT;
    }

    /**
     * Only the exit-save dialog is handled here; the print dialog is released separately.
     */
    private void destroyAllDialogs() {
        if (mExitRwbAlertDialog != null) {
            if (mExitRwbAlertDialog.isShowing()) {
                mExitRwbAlertDialog.dismiss();
            }
            mExitRwbAlertDialog = null;
        }
    }

    /**
     * True shows the page bar and ends the left title part at it. False hides the page bar and
     * ends the title part at the right tool menu. The title is refreshed afterwards because its
     * room has changed.
     */
    private void hideTopPageInfo(boolean isVisibleRuleNeedSwap) {
        ViewGroup.LayoutParams layoutParams = mLeftTitleLayout.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            LayoutParams param = (LayoutParams) layoutParams;
            param.removeRule(START_OF);
            int pageInfoId = isVisibleRuleNeedSwap ? mLlPageInfoLayout.getId() : R.id.id_right_menu_tools;
            param.addRule(START_OF, pageInfoId);
            mLeftTitleLayout.setLayoutParams(layoutParams);
        }
        mLlPageInfoLayout.setVisibility(isVisibleRuleNeedSwap ? VISIBLE : GONE);
        updateTitleText();
    }

    /**
     * Posted to the UI thread. An empty subject falls back to a default string, and the update is
     * skipped while there is no record or title view.
     */
    private void updateTitleText() {
        UiThreadUtils.runOnUiThread(() -> {
            if (mWhiteBoardSharingRecord == null || mTextViewTitle == null) {
                Logger.debug(TAG, "updateTitleText ignore.");
                return;
            }
            String titleValue = mWhiteBoardSharingRecord.getSubject();
            String curDefTitle;
            if (!StringUtils.isEmptyString(titleValue)) {
                curDefTitle = titleValue;
            } else {
                curDefTitle = getResources().getString(R.string.wbdshare_el_tv_mark_difficult);
            }
            mTextViewTitle.setText(curDefTitle);
        });
    }

    /**
     * Built only while the field is null, so later calls reuse the runnables captured the first
     * time until destroyAllDialogs clears it. The save button dismisses the dialog itself before
     * running its runnable. The dialog cannot be cancelled, so one of the two buttons must be
     * pressed.
     */
    private void showExitSaveAlert(Runnable saveRunnable, Runnable cancelRunnable) {
        if (mExitRwbAlertDialog == null) {
            Context theme = getContext();
            int alertTheme = theme.getResources().getIdentifier(DIALOG_THEME, null, null);
            mExitRwbAlertDialog = new AlertDialog.Builder(theme, alertTheme)
                    .setMessage(R.string.wbdshare_msg_cfm_save_rwb).setCancelable(false)
                    .setPositiveButton(R.string.wbdshare_btn_save, (dialog, which) -> {
                        mExitRwbAlertDialog.dismiss();
                        if (saveRunnable != null) {
                            saveRunnable.run();
                        }
                    }).setNegativeButton(R.string.wbdshare_btn_close,
                            (dialog, which) -> {
                                if (cancelRunnable != null) {
                                    cancelRunnable.run();
                                }
                            })
                    .create();
        }
        mExitRwbAlertDialog.setMessage(ApplicationUtil.getApplication().getResources()
                .getString(R.string.wbdshare_msg_cfm_save_rwb));
        mExitRwbAlertDialog.show();
    }

    /**
     * Mode 0 hides the title bar; every other mode shows it.
     */
    private void updateTitlebarVisibility(int targetMode) {
        int tittleBarVisibity = targetMode == 0 ? GONE : VISIBLE;
        mTitlebarLayout.setVisibility(tittleBarVisibity);
    }

    /**
     * Tablets only, and only when the title sits in a LinearLayout. In mode 1 in portrait, the
     * title width is the layout state's height minus 20dp; every other case wraps the content.
     */
    private void adjustTitleWidth(int targetMode) {
        if (!(mTextViewTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) || !CommonUtils.isTablet()) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextViewTitle.getLayoutParams();
        WhiteBoardLayoutState layoutState = mRwbUiVariantsCalculator.createLayoutState(mRwbDisplayMode,
                WhiteBoardLayoutState.invertToFlag(ScreenInfoUtils.isLandscape()));
        if (targetMode == 1 && layoutState.isPortrait()) {
            int deltaTitleWidth = DensityUtils.getDimensionOffset(getContext(), R.dimen.wbdshare_dimen_20dp);
            layoutParams.width = layoutState.getHeight() - deltaTitleWidth;
        } else {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        }
        mTextViewTitle.setLayoutParams(layoutParams);
    }

    /**
     * Shows the tool group for the mode. Read mode uses the bottom navigation on phones and the
     * read group elsewhere. Edit mode hides the read groups and swaps in the picture and confirm
     * icons. Preview mode removes the page label's bottom margin. MODE_NOT_USE only logs.
     */
    private void updateRightToolMenuLayout() {
        switch (mMenuShowMode) {
            case MODE_READ:
                if (CommonUtils.isPhone()) {
                    HwBottomNavigationView whiteboardBottomMenu = findViewById(R.id.whiteboard_bottom_menu);
                    initTabView(whiteboardBottomMenu);
                    findViewById(R.id.tab_menu_layout_read).setVisibility(VISIBLE);
                    findViewById(R.id.id_layout_read).setVisibility(GONE);
                } else {
                    findViewById(R.id.id_layout_read).setVisibility(VISIBLE);
                }
                findViewById(R.id.id_layout_edit).setVisibility(GONE);
                mImageViewReturn.setVisibility(VISIBLE);
                break;

            case MODE_CREATE:
                findViewById(R.id.id_layout_edit).setVisibility(VISIBLE);
                break;

            case MODE_EDIT:
                findViewById(R.id.id_layout_edit).setVisibility(VISIBLE);
                findViewById(R.id.id_layout_read).setVisibility(GONE);
                if (CommonUtils.isPhone()) {
                    findViewById(R.id.tab_menu_layout_read).setVisibility(GONE);
                }
                mImageViewScreenshot.setImageResource(R.drawable.ic_hiclass_picture);
                mImageViewSave.setImageResource(R.drawable.ic_hiclass_ok);
                break;
            case MODE_PREVIEW:
                findViewById(R.id.id_layout_preview).setVisibility(VISIBLE);
                mImageViewReturn.setVisibility(VISIBLE);
                if (mTextViewPageInfoReadMode.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                            mTextViewPageInfoReadMode.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    mTextViewPageInfoReadMode.setLayoutParams(layoutParams);
                }
                break;
            default:
                Logger.warn(TAG, "updateRightToolMenuLayout ignore.");
        }
    }

    /**
     * Only READ and PREVIEW get here. The read page count is recomputed and the current page
     * clamped to it. For example, sitting on page 4 with 3 read pages moves to page 2. The clamped
     * branch skips the label update here, because showPage updates the labels anyway.
     */
    private void showReadModePageContent() {
        if (mMenuShowMode != MenuShowMode.MODE_READ && mMenuShowMode != MenuShowMode.MODE_PREVIEW) {
            Logger.debug(TAG, "showReadModePageContent not read mode, return.");
            return;
        }
        calcReadModeMaxPage();

        if (mCurrentPageId >= mReadModeMaxPage) {
            mCurrentPageId = mReadModeMaxPage - 1;
        } else {
            String curPageStrReadMode = getPageInfoStr(mCurrentPageId, mReadModeMaxPage);
            UiThreadUtils.runOnUiThread(() -> mTextViewPageInfoReadMode.setText(curPageStrReadMode));
        }
        UiThreadUtils.runOnUiThread(() -> showPage(mCurrentPageId));
        Logger.debug(TAG, "showReadModePageContent mReadModeMaxPage:{0}", mReadModeMaxPage);
    }

    /**
     * Starts from the record's page count and drops trailing empty pages, walking from the highest
     * page number down. It stops at the first non-empty page and never goes below 1. For example,
     * 5 pages whose last two are empty give 3, and 5 empty pages give 1. A missing or empty list
     * leaves the previous value.
     */
    private void calcReadModeMaxPage() {
        if (mWhiteBoardSharingRecord == null || CollectionUtils.isEmpty(mWhiteBoardSharingRecord.getPagedContents())) {
            Logger.warn(TAG, "calcReadModeMaxPage content is null or empty.");
            return;
        }
        final List<WhiteBoardContent> pagedContents = mWhiteBoardSharingRecord.getPagedContents();
        Logger.debug(TAG, "calcReadModeMaxPage pagedContents.size():{0}", pagedContents.size());
        mReadModeMaxPage = pagedContents.size();
        final List<WhiteBoardContent> descContents = pagedContents.stream()
                .sorted(Comparator.comparing(WhiteBoardContent::getPageNumber).reversed()).collect(Collectors.toList());

        for (WhiteBoardContent cont : descContents) {
            if (!isEmptyPage(cont)) {
                break;
            }

            int pageNum = mReadModeMaxPage;
            if (pageNum == 1) {
                break;
            }

            mReadModeMaxPage = --pageNum;
        }
    }

    /**
     * Nothing is done for an empty list or when the first page already has content type 3.
     * Otherwise every fragment rectangle is multiplied by two factors: 2560 divided by the layout
     * state's left margin, and 1600 divided by its right margin. The layout state is built from
     * the first page's content type and the current orientation.
     */
    private void fitSsfPosition(List<WhiteBoardContent> pageContents) {
        if (pageContents == null || pageContents.size() <= 0) {
            return;
        }
        int contentType = pageContents.get(0).getContentType();
        if (contentType == 3) {
            return;
        }
        int targetMode = WhiteBoardLayoutState.invertToFlag(ScreenInfoUtils.isLandscape());
        WhiteBoardLayoutState targetLayout = mRwbUiVariantsCalculator.createLayoutState(contentType, targetMode);
        float changeWidth = 2560.0F / targetLayout.getLeftMargin();
        float changeHeight = 1600.0F / targetLayout.getRightMargin();
        Logger.debug(TAG, "fitSsfPosition width change:{0}->{1}", changeWidth, changeHeight);
        pageContents.stream().filter(wbc ->
                wbc.getShotFragments() != null && wbc.getShotFragments().size() > 0).forEach(
                wbc -> wbc.getShotFragments().forEach(shotFragment ->
                        shotFragment.setDisplayRect(scale(shotFragment.getDisplayRect(), changeWidth, changeHeight))));
    }

    /**
     * Returns a new Rect, scaling horizontal edges by one factor and vertical edges by the other
     * and rounding each. For example, (100, 50, 300, 150) with factors 2.0 and 1.5 becomes (200,
     * 75, 600, 225).
     */
    private Rect scale(Rect bounds, float changeWidth, float changeHeight) {
        Rect rect = new Rect();
        rect.left = Math.round(bounds.left * changeWidth);
        rect.right = Math.round(bounds.right * changeWidth);
        rect.top = Math.round(bounds.top * changeHeight);
        rect.bottom = Math.round(bounds.bottom * changeHeight);
        return rect;
    }

    /**
     * Selecting and reselecting an item both run its action, so tapping the same item again
     * repeats it. A missing menu view is only logged.
     */
    private void initTabView(HwBottomNavigationView bottomMenu) {
        Logger.debug(TAG, "initTabView");
        if (bottomMenu == null) {
            Logger.info(TAG, "whiteboardBottomMenu is null");
            return;
        }
        bottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        bottomMenu.setBackground(
                new ColorDrawable(getResources().getColor(R.color.wbdshare_el_wbds_general_bg, null)));
        bottomMenu.setBottomNavListener(
                new com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener() {
            @Override
            public void onBottomNavItemReselected(MenuItem item, int position) {
                Logger.debug(TAG, "start onBottomNavItemReselected");
                initTableSelected(position);
            }

            @Override
            public void onBottomNavItemSelected(MenuItem item, int position) {
                Logger.debug(TAG, "start onBottomNavItemSelected");
                initTableSelected(position);
            }

            @Override
            public void onBottomNavItemUnselected(MenuItem item, int position) {
                Logger.debug(TAG, "start onBottomNavItemUnselected");
            }
        });
    }

    /**
     * Goes through the click methods, so the repeat-click intervals apply to the bottom menu as
     * well.
     */
    private void initTableSelected(int pos) {
        switch (pos) {
            case INDEX_EDIT_MENU:
                clickEdit();
                break;
            case INDEX_PRINT_MENU:
                clickPrint();
                break;
            case INDEX_RENAME_MENU:
                clickRename();
                break;
            case INDEX_DELETE_MENU:
                clickDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Read-only modes hide the writing tools. Preview shows the exit icon unless the detail
     * activity is open, in which case it shows a back arrow, as read mode does. Editable modes
     * hide the read page label and use the exit icon.
     */
    private void updateOtherIconView() {
        boolean isReadOnly = mMenuShowMode.isReadOnly();
        mWhiteBoardContentLayout.setToolViewVisible(!isReadOnly);
        if (isReadOnly) {
            if (mMenuShowMode == MenuShowMode.MODE_PREVIEW
                    && !ActivityTracker.isActivityOpen(WbsrDetailActivity.class.getName())) {
                mImageViewReturn.setImageResource(R.drawable.hiclassroom_ic_exit_edit);
            } else {
                mImageViewReturn.setImageResource(R.drawable.wbdshare_ic_back);
            }
        } else {
            mTextViewPageInfoReadMode.setVisibility(GONE);
            mImageViewReturn.setImageResource(R.drawable.hiclassroom_ic_exit_edit);
        }
    }

    /**
     * Read-only modes show only the read label. Editing on a phone shows the top bar in landscape
     * and the separate bar in portrait; other devices always use the top bar.
     */
    private void showOrHidePageInfo(boolean isLandscape) {
        if (mMenuShowMode.isReadOnly()) {
            hideTopPageInfo(false);
            mLlPageInfoLayoutMax.setVisibility(GONE);
            mTextViewPageInfoReadMode.setVisibility(VISIBLE);
        } else {
            mTextViewPageInfoReadMode.setVisibility(GONE);
            if (CommonUtils.isPhone()) {
                if (isLandscape) {
                    hideTopPageInfo(true);
                    mLlPageInfoLayoutMax.setVisibility(GONE);
                } else {
                    hideTopPageInfo(false);
                    mLlPageInfoLayoutMax.setVisibility(VISIBLE);
                }
            } else {
                hideTopPageInfo(true);
                mLlPageInfoLayoutMax.setVisibility(GONE);
            }
        }
    }

    /**
     * Refreshes the menus, icons and page bars for the new mode, then puts the content layout into
     * read-only or writable state to match.
     */
    private void updateWbMenuShowMode() {
        updateRightToolMenuLayout();
        updateOtherIconView();
        showOrHidePageInfo(ScreenInfoUtils.isLandscape());
        mWhiteBoardContentLayout.setReadOnly(mMenuShowMode.isReadOnly());
    }

    /**
     * The writing tools show only in an editable mode outside display mode 0.
     */
    private void updateWritingToolVisibility(int targetMode) {
        boolean isReadOnly = mMenuShowMode.isReadOnly();
        boolean isToolLayoutVisible = !isReadOnly && targetMode != 0;
        mWhiteBoardContentLayout.setToolViewVisible(isToolLayoutVisible);
    }

    /**
     * A count of 0 or less means no free picture slot, and a toast says so.
     */
    private boolean checkAndToastPicNumFull(int curScreenShotCount) {
        if (curScreenShotCount <= 0) {
            ToastUtils.showShortToastRes(R.string.wbdshare_el_wbds_full_screenshot);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only touch-downs count, and nothing happens without a listener. A recognised double tap is
     * reported through the listener's onDismiss.
     */
    private void handleDoubleClickEvent(MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (mDoubleClickListener == null) {
            return;
        }
        if (increaseAndCheckResizable()) {
            mDoubleClickListener.onDismiss();
        }
    }

    /**
     * Synchronized so that the check and the update of clickTime happen together. For example, a
     * down at 1000 ms returns false and keeps 1000. A down at 1150 ms is within 200 ms, so it
     * returns true and resets to 0. A down at 1300 ms then starts a new pair. The first tap ever
     * is always false.
     */
    private synchronized boolean increaseAndCheckResizable() {
        if (System.currentTimeMillis() - clickTime > DELAY_DOUBLE_TIME) {
            clickTime = System.currentTimeMillis();
            return false;
        } else {
            clickTime = 0;
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // A null view is only logged.
        if (view == null) {
            Logger.warn(TAG, "onClick --> view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_return) {
            clickReturn();
        } else if (id == R.id.iv_rename) {
            clickRename();
        } else if (id == R.id.iv_edit) {
            clickEdit();
        } else if (id == R.id.iv_print) {
            clickPrint();
        } else if (id == R.id.iv_delete) {
            clickDelete();
        } else if (id == R.id.iv_page_prev_03 || id == R.id.iv_page_prev_max_03) {
            clickPrePage();
        } else if (id == R.id.iv_page_next_03 || id == R.id.iv_page_next_max_03) {
            clickNextPage();
        } else if (id == R.id.iv_el_jt_03) {
            clickScreenshot();
        } else if (id == R.id.erase_all) {
            clickEraseAll();
        } else if (id == R.id.iv_save_03) {
            clickSave();
        } else if (id == R.id.iv_open) {
            clickOpen();
        } else {
            Logger.error(TAG, "unknown view id");
        }
    }

    @RepeatClickEvent
    private void clickSave() {
        handleSave();
    }

    /**
     * In edit mode, changes are saved before leaving; with no changes, edit mode is left without
     * reloading pages, unlike the return button. In create mode it forwards to onShapeSelected.
     * Anything else is only logged.
     */
    private void handleSave() {
        Logger.info(TAG, "handleSave::");
        if (isEditMode()) {
            if (isChanged()) {
                exitEditModeAndSave();
            } else {
                exitEditModeAndReset();
            }
        } else {
            if (mMenuShowMode == MenuShowMode.MODE_CREATE && mToolListener != null) {
                mToolListener.onShapeSelected();
            } else {
                Logger.error(TAG, "handleSave error");
            }
        }
    }

    @RepeatClickEvent
    private void clickOpen() {
        handleOpen();
    }

    /**
     * Records that cannot be re-edited only show a toast. Otherwise only preview mode forwards to
     * the listener's onPenSelected.
     */
    private void handleOpen() {
        Logger.info(TAG, "handleOpen::");
        if (!mIsSupportReedit) {
            Logger.warn(TAG, "handleOpen record not support reedit.");
            Context context = ApplicationUtil.getApplication();
            ToastUtils.showShortToast(context.getResources().getString(R.string.record_unsupport_reedit));
            return;
        }
        if (mMenuShowMode == MenuShowMode.MODE_PREVIEW && mToolListener != null) {
            mToolListener.onPenSelected();
        }
    }

    // Bodies of the click closures: they run the click once the repeat-click aspect proceeds.
    static final void clickEraseAll_aroundBody0(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickEraseAll();
    }

    static final void clickReturn_aroundBody2(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickReturn();
    }

    static final void clickRename_aroundBody4(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickRename();
    }

    static final void clickPrint_aroundBody6(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickPrint();
    }

    static final void clickEdit_aroundBody8(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickEdit();
    }

    static final void clickDelete_aroundBody10(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickDelete();
    }

    static final void clickPrePage_aroundBody12(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickPrePage();
    }

    static final void clickNextPage_aroundBody14(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickNextPage();
    }

    static final void clickScreenshot_aroundBody16(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickScreenshot();
    }

    static final void clickOpen_aroundBody18(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickOpen();
    }

    static final void clickSave_aroundBody20(WhiteBoardImpl host, JoinPoint joinPoint) {
        host.clickSave();
    }
}
