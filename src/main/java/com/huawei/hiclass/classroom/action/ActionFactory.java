/*
 * Maps action ids 1 to 9 to their handler classes and caches one handler per id, so repeated
 * lookups of a known id return the same object. Unknown ids give an empty Optional.
 */
package com.huawei.hiclass.classroom.action;

import com.huawei.hiclass.classroom.handwriting.ClickHandWritingAction;
import com.huawei.hiclass.classroom.share.camera.CloseCameraShareAction;
import com.huawei.hiclass.classroom.share.camera.OpenCameraShareAction;
import com.huawei.hiclass.classroom.screenshare.CloseScreenShareAction;
import com.huawei.hiclass.classroom.screenshare.CloseWhiteboardAction;
import com.huawei.hiclass.classroom.screenshare.OpenScreenShareAction;
import com.huawei.hiclass.classroom.screenshare.OpenWhiteboardAction;
import com.huawei.hiclass.classroom.share.popup.ClosePopUpShareAction;
import com.huawei.hiclass.classroom.share.popup.OpenPopUpShareAction;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * action factory
 */
public class ActionFactory {
    /**
     * Concurrent map because getAction may be called from several threads; entries are never
     * removed.
     */
    private Map<Integer, ActionHandler> actionCache = new ConcurrentHashMap<>();

    private ActionHandler createAction(int actionId) {
        Logger.debug("ActionFactory", "getActionInstance actionId: {0}", actionId);
        // Any id outside 1 to 9 returns null, which getAction turns into an empty Optional.
        switch (actionId) {
            case 1:
                return new OpenScreenShareAction();
            case 2:
                return new CloseScreenShareAction();
            case 3:
                return new OpenCameraShareAction();
            case 4:
                return new CloseCameraShareAction();
            case 5:
                return new OpenPopUpShareAction();
            case 6:
                return new ClosePopUpShareAction();
            case 7:
                return new OpenWhiteboardAction();
            case 8:
                return new CloseWhiteboardAction();
            case 9:
                return new ClickHandWritingAction();
            default:
                return null;
        }
    }

    /**
     * get the action instance
     *
     * @param actionId action id
     * @return action instance
     */
    public Optional<ActionHandler> getAction(int actionId) {
        Logger.debug("ActionFactory", "getAction actionId: {0}", actionId);
        ActionHandler action = actionCache.get(actionId);
        if (action != null) {
            return Optional.of(action);
        }

        // If two threads miss the cache for the same id at once, each creates a handler, and the
        // later put replaces the earlier one in the cache.
        ActionHandler createdAction = createAction(actionId);
        if (createdAction == null) {
            Logger.warn("ActionFactory", "getAction unknown actionId: {0}", actionId);
            return Optional.empty();
        }

        // Only created handlers are cached, so an unknown id is looked up, logged and rejected
        // again on every call.
        actionCache.put(actionId, createdAction);
        return Optional.of(createdAction);
    }

    private ActionFactory() {
        // singleton
    }

    public static ActionFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it exactly once.
     */
    private static class InstanceHolder {
        private static final ActionFactory INSTANCE = new ActionFactory();
    }
}
