/*
 * A TextureView whose picture transform is set by the shared ZoomEngine singleton: touches are
 * passed to the engine, and the engine's matrix-change callback applies the new matrix to this
 * view. Only the most recently attached instance receives those callbacks, tracked in a static
 * field. When the double-ended zoom feature is on, touches also go through a per-view
 * DoubleEndedZoomProcessor that is initialised on attach and destroyed on detach.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.wbds.zoom.DoubleEndedZoomProcessor;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.student.R;

/**
 * 支持缩放的TextureView
 *
 */
public class ScalableTextureView extends TextureView {
    private static final String TAG = "ScalableTextureView";

    /**
     * The attached view that holds the shared engine's matrix listener; a later view takes it over.
     */
    private static ScalableTextureView matrixListenerOwner;

    /**
     * Defaults kept when the layout supplies no scale attributes.
     */
    private float minScale = 1f;

    private float maxScale = 5f;

    private final Context viewContext;

    private DoubleEndedZoomProcessor zoomController;

    public ScalableTextureView(Context context) {
        this(context, null);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.viewContext = context;

        readAttributes(attrs);

        zoomController = new DoubleEndedZoomProcessor();

        // This configures the shared engine, so it affects every user of ZoomEngine, not just this
        // view.
        ZoomEngine.getInstance().setVideoZoomOnly(true);
    }

    private void readAttributes(AttributeSet attrs) {
        // Index 1 supplies the minimum and index 0 the maximum; the finally block recycles the
        // array even if a read throws.
        TypedArray typedArray = viewContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ScalableTextureView, 0, 0);

        try {
            minScale = typedArray.getFloat(1, minScale);
            maxScale = typedArray.getFloat(0, maxScale);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        matrixListenerOwner = this;
        ZoomEngine.getInstance().setOnVideoMatrixChangeListener(matrix -> {
            Logger.debug(TAG, "onVideoMatrixChange");
            // post runs the transform update on this view's UI thread queue, whatever thread the
            // engine calls back on.
            post(() -> {
                setTransform(matrix);
                invalidate();
            });
        });

        if (this.zoomController != null) {
            this.zoomController.init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the current owner clears the listener, so detaching an older view cannot remove one
        // that a newer view installed.
        if (matrixListenerOwner == this) {
            matrixListenerOwner = null;
            ZoomEngine.getInstance().setOnVideoMatrixChangeListener(null);
        }

        if (this.zoomController != null) {
            this.zoomController.destroy();
        }
    }

    private boolean isZoomAllowed() {
        int adminRole = UserRoleManager.getInstance().getAdminRole();
        // Zooming requires an active share and admin role 1.
        return UserRoleManager.getInstance().isInActiveShare() && (adminRole == 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, and for a down event Android then withholds
        // the rest of that gesture from this view; returning true keeps it here.
        if (FeatureManager.getCurrentFeature().hasFeature("double_ended_zoom")) {
            if (!UserRoleManager.getInstance().isInActiveShare()) {
                Logger.debug(TAG, "onTouch is not responded.");
                return false;
            }
            if (this.zoomController != null) {
                // The processor decides whether the engine sees the event, but the method still
                // returns true and consumes it.
                this.zoomController.runWhenZoomAllowed(()-> ZoomEngine.getInstance().processMotionEvent(event));
            }
        } else {
            if (!isZoomAllowed()) {
                Logger.debug(TAG, "onTouch is not responded.");
                return false;
            }
            ZoomEngine.getInstance().processMotionEvent(event);
        }
        return true;
    }
}
