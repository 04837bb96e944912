/*
 * Hosts the whiteboard screen by inflating a tablet or phone layout into itself, then forwarding
 * nearly every WhiteboardContent call to the embedded board view. Only the tablet layout supplies
 * a toolbar, so calls meant for the toolbar are skipped on phones, and a separate close button is
 * shown there instead. Both close paths end in onClose, which notifies the listener stored by
 * setCloseListener. The board is expected in both layouts, because every delegating method uses it
 * without a null check.
 */
package com.huawei.hiclass.classroom.whiteboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.core.listener.OnActionCompleteListener;
import com.huawei.hiclass.classroom.core.listener.OnDismissListener;
import com.huawei.hiclass.classroom.core.listener.OnTouchEventListener;
import com.huawei.hiclass.classroom.core.listener.WhiteboardEventListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.LayoutStateFactory;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.view.WhiteBoardImpl;
import com.huawei.hiclass.classroom.wbds.view.WhiteboardView;
import com.huawei.hiclass.classroom.whiteboard.toolbar.WhiteboardToolbar;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * White board content wrapper
 *
 */
public class WhiteboardContentWrapper extends LinearLayout implements WhiteboardContent {
    private static final String TAG = "WhiteboardContentWrapper";

    /**
     * Toolbar
     */
    private WhiteboardToolbar toolbar;

    /**
     * RWB view
     */
    private WhiteBoardImpl board;

    /**
     * Listener notified when the whiteboard is closed
     */
    private OnActionCompleteListener closeListener;

    public WhiteboardContentWrapper(Context context) {
        this(context, null);
    }

    public WhiteboardContentWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardContentWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here. The layout is inflated into this view before initView
     * runs, because initView finds its children with findViewById and would find nothing before
     * inflation.
     */
    public WhiteboardContentWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        initView();
    }

    /**
     * Tablets get the layout that includes the toolbar, and other devices get the phone layout.
     */
    private int getLayoutResId() {
        return CommonUtils.isTablet() ? R.layout.wbdshare_el_gfw_rwb_content_wrapper :
                R.layout.wbdshare_el_gfw_rwb_content_wrapper_phone;
    }

    private void initView() {
        Logger.info(TAG, "initView::");
        toolbar = findViewById(R.id.whiteboard_toolbar);
        // A null toolbar means the phone layout was inflated. In that case the layout's close
        // button is made visible and wired to the same onClose handler that the toolbar uses.
        if (toolbar != null) { // pad
            toolbar.setCloseListener(this::onClose);
        } else { // phone, show close button
            ImageView ivClose = findViewById(R.id.iv_phone_close_03);
            ivClose.setVisibility(VISIBLE);
            ivClose.setOnClickListener(v -> onClose());
        }
        // The board is looked up in both layouts and later used unguarded, so each layout must
        // contain a view with this id.
        board = findViewById(R.id.whiteboard_impl);
    }

    /**
     * Closing only logs until setCloseListener has stored a listener.
     */
    private void onClose() {
        Logger.info(TAG, "onClose::");
        if (closeListener != null) {
            closeListener.onActionComplete();
        }
    }

    /**
     * Load data to board
     */
    public void loadBoard() {
        board.load();
    }

    @Override
    public void save() {
        board.save();
    }

    @Override
    public void save(@Nullable String title, String content) {
        board.save(title, content);
    }

    @Override
    public void beforeRemovedFromParent() {
        board.beforeRemovedFromParent();
    }

    public void refreshTitle() {
        board.refreshDefaultTitleText();
    }

    @Override
    public void changeViewMode(int viewMode, int newOrientation) {
        // Only the orientation reaches the board here. The board variant that also takes the
        // display mode is called from changeTristate.
        board.changeViewMode(newOrientation);
    }

    @Override
    public void eraseAll() {
        board.eraseAll();
    }

    @Override
    public WhiteBoardSharingRecord getRecord() {
        return board.getRecord();
    }

    @Override
    public void handleBackPressed() {
        board.handleBackPressed();
    }

    @Override
    public boolean isChanged() {
        return board.isChanged();
    }

    @Override
    public void load(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        // The load is posted to the board's message queue. It therefore runs after pending layout
        // work, and this call returns before the record is applied.
        board.post(() -> board.load(whiteBoardSharingRecord));
    }

    @Override
    public void onEnterColorOfWhiteBoard() {
        board.onEnterColorOfWhiteBoard();
    }

    @Override
    public void onLeaveColorOfWhiteBoard() {
        board.onLeaveColorOfWhiteBoard();
    }

    @Override
    public void release() {
        board.release();
    }

    @Override
    public void rename(String newDefaultTitle) {
        board.rename(newDefaultTitle);
    }

    @Override
    public void setContentDoubleClickListener(OnDismissListener contentDoubleClickListener) {
        board.setContentDoubleClickListener(contentDoubleClickListener);
    }

    @Override
    public void setRwbUiVariantsCalculator(LayoutStateFactory rwbUiVariantsCalculator) {
        board.setRwbUiVariantsCalculator(rwbUiVariantsCalculator);
    }

    @Override
    public void setSelectPictureImpl(WhiteboardView.PictureSelector pictureSelector) {
        board.setSelectPictureImpl(pictureSelector);
    }

    @Override
    public void setWhiteboardCallback(WhiteboardView.WhiteboardCallback whiteboardCallback) {
        board.setWhiteboardCallback(whiteboardCallback);
    }

    @Override
    public void setWhiteboardToolListener(WhiteboardView.WhiteboardToolListener whiteboardToolListener) {
        board.setWhiteboardToolListener(whiteboardToolListener);
    }

    @Override
    public void setWindowMoveListener(OnTouchEventListener listener) {
        // Window dragging is handled by the toolbar, so on phones this listener is dropped.
        if (toolbar != null) {
            toolbar.setWindowMoveListener(listener);
        }
    }

    /**
     * Set listener invoke when close whiteboard toolbar.
     *
     * @param closeListener close listener
     */
    public void setCloseListener(OnActionCompleteListener closeListener) {
        // The listener is stored rather than forwarded. onClose reads it on each close, so it can
        // be replaced or cleared with null at any time.
        this.closeListener = closeListener;
    }

    @Override
    public void setTristateListener(WhiteboardEventListener whiteboardEventListener) {
        // Like setWindowMoveListener, this is ignored on phones, where there is no toolbar.
        if (toolbar != null) {
            toolbar.setTristateListener(whiteboardEventListener);
        }
    }

    /**
     * Get board page count.
     *
     * @return board page count
     */
    public int getBoardPageCount() {
        return board.getBoardPageCount();
    }

    @Override
    public void changeTristate(int targetMode, int newOrientation) {
        Logger.info(TAG, "changeTristate::targetMode:{0},orientation:{1}", targetMode, newOrientation);
        // The toolbar's mode is updated before the board switches. On phones only the board
        // changes.
        if (toolbar != null) {
            toolbar.changeMode(targetMode);
        }
        board.changeViewMode(targetMode, newOrientation);
    }
}
