/*
 * Presents the holder's current container as a single WhiteboardContainer. Most calls forward to
 * whichever container matches the holder's mode, or do nothing when there is none. It keeps the
 * one content view it was given and registers itself as that content's tristate and double-click
 * listener. Content callbacks become mode changes: onClear goes to 0, onZoomIn to 1, onReset to 2,
 * and onDismiss and onZoomOut to the previous mode. After most changes it reports the operator
 * state, current mode and emphasis region to WhiteboardStateMediator. Its CallToolViewHelper is
 * both the layout host given to the factory and the target of dispatchGesture.
 */
package com.huawei.hiclass.classroom.whiteboard.container;

import android.graphics.Rect;
import android.view.View;

import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.core.listener.OnDismissListener;
import com.huawei.hiclass.classroom.core.listener.WhiteboardEventListener;
import com.huawei.hiclass.classroom.mediator.WhiteboardStateMediator;
import com.huawei.hiclass.classroom.toolbar.CallToolViewHelper;
import com.huawei.hiclass.classroom.toolbar.CallToolViewProvider;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.utils.Logger;

/**
 * proxy of container, called by client.
 *
 */
public class WhiteboardContainerProxy implements WhiteboardContainer, WhiteboardEventListener, CallToolViewProvider, OnDismissListener {
    private static final String TAG = "WhiteboardContainerProxy";
    private final WhiteboardContainerHolder holder;
    private final CallToolViewHelper gestureDispatcher = new CallToolViewHelper();
    private View contentView;

    public WhiteboardContainerProxy(WhiteboardContainerFactory factory) {
        // The helper must be set before createHolder so the built containers are registered with
        // it.
        factory.setLayoutInfo(gestureDispatcher);
        holder = factory.createHolder();
    }

    @Override
    public void activate() {
        holder.getCurrentContainer().ifPresent(WhiteboardContainer::activate);
    }

    @Override
    public void deactivate() {
        holder.getCurrentContainer().ifPresent(WhiteboardContainer::deactivate);
    }

    @Override
    public View removeContent() {
        Logger.info(TAG, "removeContentAndHide::");
        // Clearing the stored view first lets addContent accept a new view afterwards, even when
        // no container is current.
        contentView = null;
        return holder.getCurrentContainer()
            .map(WhiteboardContainer::removeContent)
            .orElse(null);
    }

    @Override
    public int getTristate() {
        Logger.info(TAG, "getTristate::");
        return holder.getCurrentMode();
    }

    @Override
    public void hide() {
        Logger.info(TAG, "hide::");
        holder.getCurrentContainer().ifPresent(WhiteboardContainer::hide);
    }

    @Override
    public void onClear() {
        Logger.info(TAG, "onClickMin::");
        setTristate(0);
    }

    @Override
    public void onDismiss() {
        // Restores the previous mode but, unlike onZoomOut, sends no state change to the mediator.
        Logger.info(TAG, "onDoubleClick::restoreMode:{0}", holder.restoreTristate());
    }

    @Override
    public void onZoomIn() {
        Logger.info(TAG, "onClickMax::");
        PerformanceUtil.startNewRound("toMax");
        setTristate(1);
    }

    @Override
    public boolean isVisible() {
        return holder.getCurrentContainer()
            .map(WhiteboardContainer::isVisible)
            .orElse(false);
    }

    @Override
    public void onZoomOut() {
        Logger.info(TAG, "onClickRestore::restoreMode:{0}", holder.restoreTristate());
        WhiteboardStateMediator.getInstance().changeState(
            WhiteboardOperatorState.SIZE_CHANGE,
            getTristate(),
            getEmphasisRegion());
    }

    @Override
    public void onReset() {
        Logger.info(TAG, "onClickHalf::");
        PerformanceUtil.startNewRound("toHalf");
        setTristate(2);
    }

    /**
     * release the holder.
     */
    public void releaseHolder() {
        Logger.info(TAG, "release::");
        holder.releaseContainers();
    }

    /**
     * when whiteboard close, call.
     */
    public void resetHolder() {
        Logger.info(TAG, "reset::");
        // CLOSE is reported before resetContainers, so the mediator gets the mode and region in
        // effect at closing rather than the default mode.
        WhiteboardStateMediator.getInstance().changeState(
            WhiteboardOperatorState.CLOSE,
            getTristate(),
            getEmphasisRegion());
        holder.resetContainers();
    }

    @Override
    public void show() {
        Logger.info(TAG, "show::");
        holder.getCurrentContainer().ifPresent(WhiteboardContainer::show);
    }

    @Override
    public void addContent(View contentView, WhiteboardContainerConfig config) {
        if (contentView == null) {
            Logger.warn(TAG, "addContent::contentView is null.");
            return;
        }

        // Only one content view is held at a time. A second one is ignored until removeContent
        // clears the first.
        if (this.contentView != null) {
            Logger.warn(TAG, "addContent::mContentView is null.");
            return;
        }

        Logger.info(TAG, "addContent::");
        this.contentView = contentView;

        if (this.contentView instanceof WhiteboardContent) {
            WhiteboardContent content = (WhiteboardContent) this.contentView;
            content.setTristateListener(this);
            content.setContentDoubleClickListener(this);
        }

        // OPEN is sent with config.mode rather than the holder's mode, and only when a current
        // container exists. Without one, the view is stored but neither shown nor reported.
        holder.getCurrentContainer().ifPresent(
            container -> {
                container.addContent(this.contentView, config);
                WhiteboardStateMediator.getInstance().changeState(
                    WhiteboardOperatorState.OPEN,
                    config.mode,
                    container.getEmphasisRegion()
                );
            });
    }

    @Override
    public void fillEmphasisRegion(Rect emphasisRegion) {
        holder.getCurrentContainer().ifPresent(
            container -> container.fillEmphasisRegion(emphasisRegion)
        );
    }

    @Override
    public Rect getEmphasisRegion() {
        // With no current container, a new zero-size Rect is returned instead of null.
        return holder.getCurrentContainer()
            .map(WhiteboardContainer::getEmphasisRegion)
            .orElse(new Rect(0, 0, 0, 0));
    }

    @Override
    public void fadeEmphasis(Rect emphasisRegion) {
        Logger.info(TAG, "fade::emphasisRegion:{0}", emphasisRegion);
        // A null region is passed straight to the container and skips the overlap check.
        if (emphasisRegion == null) {
            holder.getCurrentContainer().ifPresent(container -> container.fadeEmphasis(null));
        } else {
            // check overlap
            Rect containerRect = new Rect();
            holder.getCurrentContainer().ifPresent(container -> container.fillEmphasisRegion(containerRect));
            // Example: region (0,0,100,100) and container rect (50,50,300,300) intersect, so a
            // container in mode 2 switches to 0 before fading. In any other mode it only fades.
            if (intersects(emphasisRegion, containerRect)) {
                // a middle-size container overlapping the region shrinks to min
                if (holder.getCurrentMode() == 2) {
                    // Calls the holder directly rather than setTristate, so the mediator receives
                    // one SIZE_CHANGE at the end instead of two.
                    holder.changeTristate(0);
                }
            }

            holder.getCurrentContainer().ifPresent(container -> container.fadeEmphasis(emphasisRegion));
        }
        WhiteboardStateMediator.getInstance().changeState(
            WhiteboardOperatorState.SIZE_CHANGE,
            getTristate(),
            getEmphasisRegion());
    }

    private boolean intersects(Rect rect, Rect containerRect) {
        return Rect.intersects(rect, containerRect);
    }

    @Override
    public void setTristate(int mode) {
        // The mediator is notified even when changeTristate returned early, and then it reports
        // the unchanged mode.
        holder.changeTristate(mode);
        WhiteboardStateMediator.getInstance().changeState(
            WhiteboardOperatorState.SIZE_CHANGE,
            getTristate(),
            getEmphasisRegion());
    }

    /**
     * Forwards the call-tool button bounds and max flag to the helper that the containers were
     * registered with.
     */
    public void dispatchGesture(int closeButtonRight, int closeButtonTop, int closeButtonLeft, int closeButtonBottom, boolean isMax) {
        gestureDispatcher.onCallToolViewChange(closeButtonRight, closeButtonTop,
            closeButtonLeft, closeButtonBottom, isMax);
    }
}
