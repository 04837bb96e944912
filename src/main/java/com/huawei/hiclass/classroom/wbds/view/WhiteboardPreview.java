/*
 * Shows a thumbnail of the whiteboard at one tenth of the bitmap's size, with a highlighted
 * rectangle marking the visible area, then hides the overlay again after three seconds.
 * showPreview sizes the container, mask and image from the bitmap, scales the area rectangle,
 * hands it to WhiteboardPreviewMaskingLayer and posts a delayed message; messageHandler and
 * hideMaskIfMatches hide the container only if that rectangle is still the latest one shown.
 * setPreviewBitmap swaps the image alone without touching sizes or the timer.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 *  Preview of the whiteboard
 *
 */
public class WhiteboardPreview extends RelativeLayout {
    private static final String TAG = "WhiteboardPreview";

    // preview rectangle mask container
    private RelativeLayout maskContainer = null;

    // whiteboard preview of area mask
    private RelativeLayout maskLayout = null;

    // whiteboard preview picture
    private ImageView whiteboardImage = null;

    // WhiteboardPreviewMaskingLayer
    private WhiteboardPreviewMaskingLayer maskingLayer = null;

    /**
     * Reused on every showPreview call; previewParams carries the scaled area's size and margins
     * to the masking layer.
     */
    private RelativeLayout.LayoutParams previewParams = null;
    private RelativeLayout.LayoutParams maskParams = null;

    // clipping area on the preview image
    private Rect previewRect = null;

    /**
     * Read from the layout_padding attribute, default 0, and added on each side of the thumbnail
     * inside the container.
     */
    private int layoutPadding; //padding

    public WhiteboardPreview(Context context) {
        this(context, null);
    }

    public WhiteboardPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardPreview(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.wbdshare_el_gfw_rwb_preview, this);

        TypedArray layoutTypeArray = context.obtainStyledAttributes(attrs, R.styleable.WhiteboardPreview);

        try {
            layoutPadding = layoutTypeArray.getDimensionPixelSize(
                R.styleable.WhiteboardPreview_layout_padding, 0);
        } finally {
            layoutTypeArray.recycle();
        }

        // Views are looked up after inflation, so initViews must follow the inflate call.
        initViews();
    }

    // Message handling
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is a hide request, and showPreview sends nothing else.
            if (msg.what != 0) {
                return;
            }

            if (msg.obj instanceof Rect) {
                Rect rect = (Rect) msg.obj;
                hideMaskIfMatches(rect);
            }

        }
    };

    private void hideMaskIfMatches(final Rect rect) {
        UiThreadUtils.runOnUiThread(() -> {
            // A stale message whose rectangle no longer equals the latest previewRect leaves the
            // overlay showing.
            if (previewRect == null || !previewRect.equals(rect)) {
                return;
            }

            maskContainer.setVisibility(GONE);
        });
    }

    /**
     * initialize layout
     */
    private void initViews() {
        maskContainer = findViewById(R.id.rl_preview_mask_container);
        maskLayout = findViewById(R.id.rl_preview_mask);
        whiteboardImage = findViewById(R.id.iv_whiteboard_preview);
        maskingLayer = findViewById(R.id.whiteboard_preview_masking_layer);

        previewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set back picture only
     *
     * @param bitmap picture
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        if (bitmap == null || whiteboardImage == null) {
            Logger.error(TAG, "bitmap is null");
            return;
        }
        whiteboardImage.setImageBitmap(bitmap);
    }

    /**
     * Show the preview with the highlighted area
     *
     * @param bitmap         source picture
     * @param previewRectNew Preview the position and size of the rectangular preview window
     */
    public void showPreview(Bitmap bitmap, Rect previewRectNew) {
        // The caller's rectangle is later scaled in place and kept as previewRect, so it must not
        // be null.
        if (bitmap == null || previewRectNew == null) {
            Logger.error(TAG, "bitmap or previewRect is null");
            return;
        }
        if (maskContainer == null || maskLayout == null || whiteboardImage == null) {
            Logger.error(TAG,"mRlPreviewMask or mIvWhiteboardPreview is null");
            return;
        }

        maskContainer.setVisibility(VISIBLE);

        // Container size
        ViewGroup.LayoutParams layoutParams = maskContainer.getLayoutParams();
        // Example: a 2000x1200 bitmap with 8px padding gives a 216x136 container and a 200x120
        // image and mask.
        layoutParams.width = bitmap.getWidth() / 10 + layoutPadding + layoutPadding;
        layoutParams.height = bitmap.getHeight() / 10 + layoutPadding + layoutPadding;
        maskContainer.setLayoutParams(layoutParams);

        // whiteboard preview layer
        maskParams.width = bitmap.getWidth() / 10;
        maskParams.height = bitmap.getHeight() / 10;
        maskParams.setMargins(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        maskLayout.setLayoutParams(maskParams);

        ViewGroup.LayoutParams imageViewParams = whiteboardImage.getLayoutParams();
        imageViewParams.width = bitmap.getWidth() / 10;
        imageViewParams.height = bitmap.getHeight() / 10;
        whiteboardImage.setLayoutParams(imageViewParams);
        whiteboardImage.setImageBitmap(bitmap);

        // The masking layer shares the image's LayoutParams object, so it covers exactly the
        // thumbnail.
        maskingLayer.setLayoutParams(imageViewParams);
        // Size is taken before the coordinates are rescaled; the area (400,200,1000,600) yields
        // 60x40.
        previewParams.width = (previewRectNew.right - previewRectNew.left) / 10;
        previewParams.height = (previewRectNew.bottom - previewRectNew.top) / 10;

        // The position and size of the preview area
        previewRectNew.left = previewRectNew.left / 10;
        previewRectNew.top = previewRectNew.top / 10;
        // Right and bottom drop by one so the edge pixel stays inside the thumbnail; the example
        // becomes (40,20,99,59).
        previewRectNew.right = previewRectNew.right / 10 - 1;
        previewRectNew.bottom = previewRectNew.bottom / 10 - 1;

        int startMargin;
        // In right-to-left layouts the start margin is measured from the right edge: 200 - 99 =
        // 101 in the example, against 40 left-to-right.
        if (CommonUtils.isRtl()) {
            startMargin = imageViewParams.width - previewRectNew.right;
        } else {
            startMargin = previewRectNew.left;
        }
        // Negative start and top offsets are clamped to 0.
        startMargin = startMargin >= 0 ? startMargin : 0;
        previewRectNew.top = previewRectNew.top >= 0 ? previewRectNew.top : 0;
        previewParams.setMarginStart(startMargin);
        previewParams.topMargin = previewRectNew.top;

        maskingLayer.setScanArea(previewParams, previewRectNew);

        // Send message to close the floating layer
        messageHandler.removeMessages(0);
        // Earlier pending hides were removed above, so only this call's 3000 ms timer can close
        // the overlay.
        Message message = messageHandler.obtainMessage();
        message.what = 0;
        message.obj = previewRectNew;
        messageHandler.sendMessageDelayed(message, 3000);
        // The handler compares its message's rectangle against this field, so it must point to the
        // same object that was posted.
        previewRect = previewRectNew;
    }

}
