package com.huawei.hiclass.classroom.mediator;

import android.graphics.Rect;

import com.huawei.hiclass.classroom.core.listener.WhiteboardStateListener;
import com.huawei.hiclass.classroom.state.WhiteboardStateInfo;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The type Whiteboard state mediator.
 *
 */
public final class WhiteboardStateMediator {
    private static final String TAG = "WhiteboardStateMediator";

    /**
     * The copy-on-write set lets listeners be added or removed while a notification is running.
     * Each notification walks a snapshot, so a listener removed mid-dispatch can still get that
     * one call.
     */
    private Set<WhiteboardStateListener> listeners = new CopyOnWriteArraySet<>();

    private WhiteboardStateMediator() {
    }

    /**
     * Get the global single instance
     *
     * @return WhiteboardStateMediator instance
     */
    public static WhiteboardStateMediator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * add the listener
     *
     * @param listener listener
     */
    public void addListener(WhiteboardStateListener listener) {
        Logger.debug(TAG, "addListener: listener:{0}.", listener);
        if (listener == null) {
            return;
        }

        // A listener already registered is not added a second time, so it receives each state
        // change only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove the listener
     *
     * @param listener listener
     */
    public void removeListener(WhiteboardStateListener listener) {
        Logger.debug(TAG, "removeListener: listener:{0}.", listener);
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * remove all the listeners
     */
    public void removeAllListeners() {
        Logger.debug(TAG, "removeAllListeners");
        listeners.clear();
    }

    /**
     * Listeners are called synchronously on the caller's thread. An exception thrown by one
     * listener stops delivery to the listeners not yet reached.
     */
    private void notifyStateChanged(WhiteboardStateInfo stateInfo) {
        listeners.stream().forEach(listener -> listener
                .onStateChanged(stateInfo.getOperatorStateInfo(), stateInfo.getSizeMode(), stateInfo.getLocation()));
    }

    /**
     * change the whiteboard state
     *
     * @param state whiteboard state
     * @param mode whiteboard size mode
     * @param rect whiteboard location rectangle area
     */
    public void changeState(WhiteboardOperatorState state, int mode, Rect rect) {
        Logger.debug(TAG, "change state operatorState:{0}, tristateMode:{1}, position:{2}", state, mode, rect);
        // rect must not be null, because WhiteboardStateInfo.of reads its edges.
        notifyStateChanged(WhiteboardStateInfo.of(state, mode, rect));
    }

    /**
     * The holder class creates the instance on the first getInstance call. Class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final WhiteboardStateMediator INSTANCE = new WhiteboardStateMediator();
    }
}
