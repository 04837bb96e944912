package com.huawei.hiclass.classroom.ui.fragment;

import androidx.fragment.app.Fragment;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.share.ShareController;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.common.utils.Logger;

import java.util.function.Consumer;

/**
 * Process-wide singleton that forwards call events to whichever main fragment is bound. Most
 * forwards do nothing when no fragment is bound or it has no activity. They post to the UI thread,
 * so they may be called from any thread; a posted forward is dropped when release() ran first.
 */
public class RemoteAssistantMainFragmentProxy {
    private RemoteAssistantMainFragment remoteAssistantMainFragment;

    private RemoteAssistantMainFragmentProxy() {
    }

    public static RemoteAssistantMainFragmentProxy getInstance() {
        return ProxyHolder.INSTANCE;
    }

    /**
     * set fragment
     *
     * @param remoteAssistantMainFragment RemoteAssistantMainFragment
     */
    public void setFragment(RemoteAssistantMainFragment remoteAssistantMainFragment) {
        // The same fragment is bound to ShareController as well. release() clears both, so the two
        // bindings must change together.
        this.remoteAssistantMainFragment = remoteAssistantMainFragment;
        ShareController.getInstance().bindFragment(remoteAssistantMainFragment);
    }

    /**
     * notify the fragment visibility changed
     *
     * @param visibility the visibility of the page
     */
    public void notifyVisibilityChanged(boolean visibility) {
        // getActivity() returns null once the fragment is detached. Without this check,
        // runOnUiThread would throw instead of the event being dropped silently.
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity().
                    runOnUiThread(() -> forwardIfBound(fragment -> fragment.setWritingEnabled(visibility)));
        }
    }

    /**
     * in order to release <code>remoteAssistantMainFragment</code>
     */
    public void release() {
        // Dropping the reference lets the fragment be collected even though this singleton lives
        // on. Every forward becomes a no-op until setFragment is called again.
        remoteAssistantMainFragment = null;
        ShareController.getInstance().unbindFragment();
    }

    /**
     * showing the pending status
     */
    public void showPendingState() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity()
                .runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::releaseHandwriting));
        }
    }

    /**
     * clear the remote display
     */
    public void clearDisplay() {
        // Unlike the other forwards, this one runs on the caller's thread and needs no attached
        // activity.
        if (remoteAssistantMainFragment != null) {
            remoteAssistantMainFragment.unbindRemoteTextureView();
        }
    }

    /**
     * the function to hide the current handwriting
     */
    public void hideRemoteControl() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity().
                    runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::releaseHandwritingView));
        }
    }

    /**
     * create remote surface according to the <code>streamId</code>
     *
     * @param streamId the id of stream
     */
    public void onSetupRemoteSurface(String streamId) {
        Logger.info("RemoteAssistantMainFragmentProxy", "onSetupRemoteSurface, streamId: {0}", streamId);
        // The portrait stream goes to the fragment and is dropped when none is bound. The three
        // share streams go to ShareController. Unknown IDs are only logged. The share tips and
        // fill-status update below still run for every ID, unknown ones included.
        if ("portraitStream".equals(streamId)) {
            if (remoteAssistantMainFragment != null) {
                remoteAssistantMainFragment.onRemoteStreamSetup(streamId, true);
            }
        } else if ("screenShareStream".equals(streamId)
            || "extendCameraStream".equals(streamId)
            || "popUpCameraStream".equals(streamId)) {
            ShareController.getInstance().changeUi2Receiver(streamId);
        } else {
            Logger.error("RemoteAssistantMainFragmentProxy", "streamId is not exists");
        }
        CallUiManager.getInstance().showShareRoleTips();
        ToolViewManager.getInstance().showFillStatusView(false);
    }

    /**
     * update the surface of remote
     */
    public void hideLoading() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            // Despite the method name, this only forwards a texture view resize to the fragment.
            remoteAssistantMainFragment.getActivity()
                .runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::updateTextureViewSize));
        }
    }

    /**
     * clear handwriting
     */
    public void updateUi() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity()
                .runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::clearHandwriting));
        }
    }

    public void restoreLayout() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity()
                .runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::showHandwritingView));
        }
    }

    /**
     * receive the touch data
     *
     * @param fingerData the touch data of finger
     */
    public void acceptFingerData(byte[] fingerData) {
        // This is the only forward that logs when it has nowhere to deliver. The finger data is
        // then discarded.
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity()
                    .runOnUiThread(() -> forwardIfBound(fragment -> fragment.onAcceptFingerData(fingerData)));
        } else {
            Logger.error("RemoteAssistantMainFragmentProxy", "acceptFingerData fragment is invalid");
        }
    }

    /**
     * hide/show the remote handwriting state
     *
     * @param state the remote handwriting state
     */
    public void setHandState(boolean state) {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity()
                    .runOnUiThread(() -> forwardIfBound(fragment -> fragment.setHandwritingVisible(state)));
        }
    }

    public void hideToolbar() {
        if (remoteAssistantMainFragment != null && remoteAssistantMainFragment.getActivity() != null) {
            remoteAssistantMainFragment.getActivity().
                    runOnUiThread(() -> forwardIfBound(RemoteAssistantMainFragment::refreshHandwritingView));
        }
    }

    /**
     * Holder idiom: class initialisation creates INSTANCE lazily on the first getInstance() and
     * makes that creation thread-safe without locking.
     */
    /**
     * Runs a posted forward on the bound fragment; it is dropped when release() ran first.
     */
    private void forwardIfBound(Consumer<RemoteAssistantMainFragment> forward) {
        RemoteAssistantMainFragment fragment = remoteAssistantMainFragment;
        if (fragment != null) {
            forward.accept(fragment);
        }
    }

    private static class ProxyHolder {
        private static final RemoteAssistantMainFragmentProxy INSTANCE = new RemoteAssistantMainFragmentProxy();
    }
}
