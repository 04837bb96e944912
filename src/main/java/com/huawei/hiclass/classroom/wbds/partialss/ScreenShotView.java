/*
 * Expects exactly one child from XML inflation, adds a CropImageView on top of it, and on every
 * global layout hands the crop view a bitmap copied from that child's drawing cache. The setters
 * pass the crop callback, the menu-position listener and the strategy on to the crop view. The
 * visibility listener is kept here and is told whether both the changed view and this view are
 * visible. The cropped result is read back from the crop view as an Optional.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.strategy.AreaScreenShotStrategy;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * Partial Screenshot View
 *
 */
public class ScreenShotView extends FrameLayout {
    private CropImageView cropView;
    /**
     * Updated on every layout and used as the size of the bitmap cut from the child's drawing
     * cache.
     */
    private int width = 0;
    private int height = 0;
    private Context context;
    /**
     * May be null; onVisibilityChanged then reports nothing.
     */
    private ActionProvider.VisibilityListener visibilityListener;

    public ScreenShotView(Context context) {
        super(context);
        initView(context);
    }

    public ScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The crop view is added only here, because addCropView needs the inflated child to exist
        // already.
        addCropView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ActionProvider.VisibilityListener listener = visibilityListener;
        if (listener == null) {
            return;
        }

        // True only when both the changed view and this view are VISIBLE; for example, a hidden
        // parent with this view VISIBLE reports false.
        boolean isVisible = visibility == VISIBLE && getVisibility() == VISIBLE;
        listener.onActionProviderVisibilityChanged(isVisible);
    }

    private void initView(Context context) {
        this.context = context;
        // Created together with the view but added only in onFinishInflate, so a view built in
        // code without inflation never attaches it.
        cropView = new CropImageView(context);
    }

    private void addCropView() {
        // Exactly one inflated child is required; with none or several, the crop view is not added
        // and no screenshot listener is attached.
        if (getChildCount() != 1) {
            Logger.error("ScreenShotView", "ScreenShotView can only have one child view!");
            return;
        }
        addView(cropView);
        attachScreenshotListener();
    }

    private void attachScreenshotListener() {
        // Snapshot the first child's drawing cache and hand it to the crop view on each layout pass
        final View child = getChildAt(0);
        child.buildDrawingCache();
        child.setDrawingCacheEnabled(true);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // With no cache yet it returns, and a later layout pass tries again.
                    Bitmap cache = child.getDrawingCache();
                    if (cache == null) {
                        return;
                    }
                    // Copies the top-left width by height region measured in onLayout; if that
                    // region is larger than the cache, createBitmap throws
                    // IllegalArgumentException, which is caught and logged below.
                    Bitmap bitmap = Bitmap.createBitmap(cache, 0, 0, width, height);
                    // The cache is destroyed after copying, so the next layout pass builds a fresh
                    // one from the current drawing.
                    child.destroyDrawingCache();
                    cropView.setContentDrawable(new BitmapDrawable(context.getResources(), bitmap));
                } catch (IllegalArgumentException exception) {
                    Logger.error("ScreenShotView", "set background bitmap error");
                }
            }
        });
    }

    public void setCropCallback(@NonNull CropCallback callback) {
        cropView.setCropCallback(callback);
    }

    /**
     *  Cut the layer float menu position change listening
     *
     * @param frameChangeListener The layer of cropping a vertical screen float the menu position change listening
     */
    public void setMenuPositionListener(FrameChangeListener frameChangeListener) {
        // A null listener is ignored and the crop view is left unchanged.
        if (frameChangeListener != null) {
            cropView.setFrameChangeListener(frameChangeListener);
        }
    }

    public void setStrategy(AreaScreenShotStrategy strategy) {
        cropView.setStrategy(strategy);
    }

    /**
     * Cutting out layer view visibility change listener
     *
     * @param visibilityListener the visibility listener
     */
    public void setVisibilityListener(ActionProvider.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public Optional<Bitmap> getCroppedBitmap() {
        // Empty when the crop view has no crop image; PartialScreenshotActivity then returns from
        // its save without sending anything.
        return cropView.getCropImage();
    }
}
