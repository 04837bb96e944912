/*
 * Overlay that clips its own background to a rectangle: the background is wrapped in a
 * PathClipDrawable, and a rectangular path is handed to it either from the bounds of the v_scan
 * child after each layout or from an explicit rectangle given through setScanArea.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.wbds.R;

public class WhiteboardPreviewMaskingLayer extends RelativeLayout {
    private PathClipDrawable mMaskDrawable;
    private Path mClipPath = new Path();
    /**
     * Once setScanArea stores a rectangle, updateClipPath stops following the v_scan bounds, so
     * later layouts keep the explicit area.
     */
    private Rect mRect = null;

    public WhiteboardPreviewMaskingLayer(@NonNull final Context context) {
        super(context);
        initView(context, null, 0);
    }

    public WhiteboardPreviewMaskingLayer(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public WhiteboardPreviewMaskingLayer(@NonNull final Context context, @Nullable final AttributeSet attrs,
                                  final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    private void initView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr) {

        // init PathClipDrawable
        mMaskDrawable =  new PathClipDrawable(getBackground());
        // The original background becomes the wrapped drawable, so it must already be set when
        // initView runs.
        setBackground(mMaskDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputing after layout uses v_scan's final position.
        updateClipPath();
    }

    @SuppressLint("NewApi")
    public void updateClipPath() {
        View vCaptureZone = findViewById(R.id.v_scan);
        if (vCaptureZone == null) {
            return;
        }
        if (mRect != null) {
            return;
        }
        mClipPath.reset();
        // Zero corner radii make this a plain rectangle.
        mClipPath.addRoundRect(vCaptureZone.getLeft(), vCaptureZone.getTop(), vCaptureZone.getRight(),
                vCaptureZone.getBottom(), 0, 0, Path.Direction.CW);
        mMaskDrawable.setClipPath(mClipPath);
        postInvalidate();
    }

    public void setScanArea(ViewGroup.LayoutParams layoutParams, Rect rect) {
        View vCaptureZone = findViewById(R.id.v_scan);
        View iv_rect = findViewById(R.id.iv_rect);
        if (iv_rect == null || vCaptureZone == null) {
            return;
        }
        // The scan view and the frame image share one LayoutParams, so both take the same size and
        // margins.
        vCaptureZone.setLayoutParams(layoutParams);
        iv_rect.setLayoutParams(layoutParams);

        mRect = rect;
        mClipPath.reset();
        // Coordinates are used as given; when called from WhiteboardPreview they are already in
        // the thumbnail's pixel space.
        mClipPath.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, 0, 0, Path.Direction.CW);

        mMaskDrawable.setClipPath(mClipPath);
        postInvalidate();
    }
}
