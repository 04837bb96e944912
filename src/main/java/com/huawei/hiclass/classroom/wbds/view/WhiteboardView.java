/*
 * Declares what a whiteboard view offers its host: loading and saving sharing records, renaming,
 * erasing, view-mode changes and release. It also declares the listener, callback and
 * picture-selection types the host passes in. The empty tool-listener and empty callback classes
 * give no-op implementations that can be passed where a non-null listener is needed, or extended
 * to override only some methods.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.core.listener.OnDismissListener;
import com.huawei.hiclass.classroom.wbds.LayoutStateFactory;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;

import java.util.List;

/**
 * 白板类行为定义的接口
 * <p>包括不仅限于：保存/另存为等行为，以及加载，恢复历史记录等行为</p>
 */
public interface WhiteboardView {
    /**
     * 从外部传递UI状态的计算器
     *
     * @param calculator UI状态计算器
     */
    void setRwbUiVariantsCalculator(LayoutStateFactory calculator);

    /**
     * 从外部传递图片选择器
     *
     * @param selector 图片选择器
     */
    void setSelectPictureImpl(PictureSelector selector);

    /**
     * 加载白板历史并进行恢复
     *
     * @param record 白板历史记录
     */
    void load(WhiteBoardSharingRecord record);

    /**
     * 获取白板历史记录
     *
     * @return 白板历史记录信息
     */
    WhiteBoardSharingRecord getRecord();

    /**
     * 保存数据
     */
    void save();

    /**
     * 保存数据，另存为场景使用
     *
     * @param originId 白板原id，可为null
     * @param name 保存名称
     */
    void save(@Nullable String originId, String name);

    /**
     * 从父视图移除前的回调
     */
    void beforeRemovedFromParent();

    void handleBackPressed();

    void setContentDoubleClickListener(OnDismissListener contentDoubleClickListener);

    void eraseAll();

    /**
     * 重命名白板
     *
     * @param name 名称
     */
    void rename(String name);

    /**
     * 进入白板
     */
    void onEnterColorOfWhiteBoard();

    /**
     * 离开白板
     */
    void onLeaveColorOfWhiteBoard();

    /**
     * Notified of which drawing tool was picked, with one argument-free method per tool.
     */
    interface WhiteboardToolListener {
        void onPenSelected();

        void onShapeSelected();

        void onColorSelected();

        void onTextSelected();

        void onEraserSelected();

        void onUndoSelected();
    }

    /**
     * Every method is empty, so an instance can stand in when no reaction to tool picks is wanted.
     */
    class EmptyToolListener implements WhiteboardToolListener {
        @Override
        public void onPenSelected() {
        }

        @Override
        public void onEraserSelected() {
        }

        @Override
        public void onShapeSelected() {
        }

        @Override
        public void onColorSelected() {
        }

        @Override
        public void onTextSelected() {
        }

        @Override
        public void onUndoSelected() {
        }
    }

    void setWhiteboardToolListener(WhiteboardToolListener wbToolListener);

    /**
     * Lifecycle notices from the whiteboard to its host: ready, changed and released.
     */
    interface WhiteboardCallback {
        void onReady();

        void onChanged();

        void onRelease();
    }

    /**
     * Every callback method is empty.
     */
    class EmptyWhiteboardCallback implements WhiteboardCallback {
        @Override
        public void onReady() {
        }

        @Override
        public void onChanged() {
        }

        @Override
        public void onRelease() {
        }
    }

    void setWhiteboardCallback(WhiteboardCallback wbStateListenerOfRelease);

    void changeViewMode(int barMode, int magicMode);

    boolean isChanged();

    void release();

    /**
     * Outcome of a picture selection: either a list of bitmaps or a cancel.
     */
    interface PictureSelectCallback {
        void onPicturesSelected(List<Bitmap> bitmaps);

        void onCancel();
    }

    /**
     * Implemented by the host; it is given the maximum number of pictures and the callback that
     * receives the outcome.
     */
    interface PictureSelector {
        void selectPictures(int maxNumCanSelect, PictureSelectCallback callback);
    }
}
