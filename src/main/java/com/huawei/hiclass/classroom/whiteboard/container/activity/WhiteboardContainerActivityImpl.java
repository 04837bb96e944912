/*
 * Implements the whiteboard container by showing the content view in WhiteboardContainerActivity.
 * addContent stores the view, only in mode 1, and starts the activity; when no live instance
 * exists, the view and the layout helper are registered in ObjectRegistry and their indexes go in
 * the intent for the activity to read. hide finishes the activity and detaches the helper from its
 * container, while removeContent first detaches the view on the UI thread and then hides. activate
 * and deactivate switch the activity between transparent and white, and bindHost passes layout
 * info to the helper, which sets the padding.
 */
package com.huawei.hiclass.classroom.whiteboard.container.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainer;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerConfig;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardHostAware;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardLayoutInfo;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;

public class WhiteboardContainerActivityImpl implements WhiteboardContainer, WhiteboardHostAware {
    private static final String TAG = "WhiteboardContainerActivityImpl";

    /**
     * One helper for this object's whole life; the same instance is registered at each new launch,
     * so layout info from bindHost carries over.
     */
    private final WhiteboardContainerActivityLayoutHelper layoutHelper
            = new WhiteboardContainerActivityLayoutHelper();
    /**
     * Last view given to addContent; it is kept after removeContent so show can start the activity
     * again.
     */
    private View contentView;

    @Override
    public View removeContent() {
        if (contentView == null) {
            Logger.warn(TAG, "removeContentAndHide:: mContentView is null.");
            return null;
        }
        Logger.info(TAG, "removeContentAndHide::");
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            // Detached on the UI thread, so the removal may happen after this method has already
            // returned the view.
            UiThreadUtils.runOnUiThread(() -> ((ViewGroup) parent).removeView(contentView));
        }
        hide();
        return contentView;
    }

    @Override
    public void addContent(View contentView, WhiteboardContainerConfig containerParams) {
        if (contentView == null) {
            Logger.warn(TAG, "addContentAndShow:: contentView is null.");
            return;
        }
        if (containerParams == null) {
            Logger.warn(TAG, "addContentAndShow::containerParams is null.");
            return;
        }
        // Other modes are rejected and leave the stored view as it was.
        if (containerParams.mode != 1) {
            Logger.warn(TAG, "addContentAndShow::activity impl only support max mode.");
            return;
        }
        Logger.info(TAG, "addContentAndShow::");
        this.contentView = contentView;
        PerformanceUtil.record("startActivityA");
        startWhiteboardActivity();
    }

    @Override
    public void hide() {
        Logger.info(TAG, "hide::");
        WhiteboardContainerActivity.finishActivity();
        // With no container, the helper's padding step returns early and getContainerLocation
        // leaves its rectangle untouched.
        layoutHelper.setContentParentView(null);
    }

    @Override
    public void show() {
        if (contentView == null) {
            Logger.warn(TAG, "show::no contentView has been added.");
            return;
        }
        Logger.info(TAG, "show::");
        startWhiteboardActivity();
    }

    @Override
    public void activate() {
        WhiteboardContainerActivity.makeTransparent();
    }

    @Override
    public void deactivate() {
        WhiteboardContainerActivity.makeOpaque();
    }

    @Override
    public boolean isVisible() {
        // Visible means resumed as tracked by ActivityLifecycleHandler, keyed by the activity's
        // simple class name.
        return ActivityLifecycleHandler.isActivityResumed(WhiteboardContainerActivity.class.getSimpleName());
    }

    @Override
    public void setTristate(int tristate) {
        // nothing to do.
    }

    @Override
    public int getTristate() {
        return 0;
    }

    private void startWhiteboardActivity() {
        Application app = ApplicationUtil.getApplication();
        Intent intent = new Intent(app, WhiteboardContainerActivity.class);
        // No history and excluded from recents, an existing instance is brought forward instead of
        // stacking a new one, and no animation is played.
        final int flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        intent.setFlags(flag);
        if (contentView == null) {
            Logger.error(TAG, "startWhiteboardActivity::mContentView is null.");
            return;
        }
        // For a live instance no indexes are added; its onNewIntent only logs, so the view it
        // already shows stays.
        if (WhiteboardContainerActivity.isAlive()) {
            Logger.debug(TAG, "startWhiteboardActivity::is started.");
        } else {
            Logger.debug(TAG, "startWhiteboardActivity::create new.");
            // The activity will add this view to its container, which fails while the view still
            // has another parent.
            if (contentView.getParent() != null) {
                Logger.warn(TAG, "startWhiteboardActivity::mContentView already has a parent!!");
                ViewParent parent = contentView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(contentView);
                }
            }
            // The view and the layout helper are handed to the activity through registry indexes.
            int contentViewIndex = ObjectRegistry.register(contentView);
            Logger.debug(TAG, "startWhiteboardActivity::contentViewIndex:{0}", contentViewIndex);
            intent.putExtra("whiteboardViewIndex", contentViewIndex);
            // The activity looks this index up in setContainerPadding to give the helper its
            // container.
            int layoutHelperIndex = ObjectRegistry.register(layoutHelper);
            intent.putExtra("whiteboard_layout_helper_index", layoutHelperIndex);
        }
        PerformanceUtil.record("startActivityB");
        ActivityStackManager.startActivityFromIntent(intent);
    }

    @Override
    public Rect getEmphasisRegion() {
        // Covers the full real display, e.g. metrics of 1080x2340 give Rect(0, 0, 1080, 2340);
        // without metrics an empty rect is returned.
        return ScreenInfoUtils.getRealDisplayMetrics()
                .map(metrics -> new Rect(0, 0, metrics.widthPixels, metrics.heightPixels))
                .orElse(new Rect(0, 0, 0, 0));
    }

    @Override
    public void fillEmphasisRegion(Rect outEmphasisRegion) {
        // Fills the rectangle with the container's bounds, or leaves it unchanged when there is no
        // visible container.
        layoutHelper.getContainerLocation(outEmphasisRegion);
    }

    @Override
    public void fadeEmphasis(@Nullable Rect emphasisRegion) {
        // nothing to do.
    }

    @Override
    public void bindHost(WhiteboardLayoutInfo layoutInfo) {
        Logger.info(TAG, "coordinate::");
        // The layout info must be set before coordinate; without a container the padding waits
        // until setContentParentView runs.
        layoutHelper.setCoordinator(layoutInfo);
        layoutHelper.coordinate();
    }
}
