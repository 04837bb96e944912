/*
 * Runs the in-call test on a custom runner that overrides two system properties before each test.
 * acceptInvitation signs in, raises an invitation, accepts it on the answer screen and builds the
 * in-call screen. The test finds the call toolbar among the window manager's views and locates its
 * items by visible text through findText. It then checks that mute sets the media manager's muted
 * state and that a confirmed hang-up disconnects the call and finishes the screen. The fragment
 * proxy test reuses this runner and acceptInvitation.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.toolbar.view.CallToolbarMenuView;
import com.huawei.usp.UspHiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.List;

/**
 * In-call screen (J15): an accepted invitation connects, the in-call screen shows the call menu of the menu
 * configuration, mute mutes the call's audio, and hang up ends the call and closes the screen.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class RemoteAssistantMainActivityTest {
    /**
     * The host is a phone on a chip that the product configuration lists: the app reads the device type, which picks
     * the call menu, and the chip, which picks the capture sizes, before it starts.
     */
    public static class PhoneHost extends RobolectricTestRunner {
        public PhoneHost(Class<?> type) throws InitializationError {
            super(type);
        }

        /**
         * The overrides go through sandbox.bootstrappedClass and reflection because the runner
         * itself lives outside the sandbox's class loader. A direct call would change a copy of
         * ShadowSystemProperties that app code never reads. Both are set before super.beforeTest,
         * which sets up the application.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method test) throws Throwable {
            sandbox.bootstrappedClass(ShadowSystemProperties.class).getMethod("override", String.class, String.class)
                .invoke(null, "ro.build.characteristics", "default");
            sandbox.bootstrappedClass(ShadowSystemProperties.class).getMethod("override", String.class, String.class)
                .invoke(null, "ro.board.platform", "kona");
            super.beforeTest(sandbox, method, test);
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches the
     * string character for character, or null if none matches. contentEquals accepts any
     * CharSequence, so styled text still matches. For a view that is neither a match nor a
     * ViewGroup, the loop condition fails at once and the branch ends.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the call's threads and the main looper run. */
    public static void settle() {
        CommonCallActivityTest.settle();
    }

    /** A signed-in student accepts a teacher's invitation; returns the in-call screen that opens. */
    public static RemoteAssistantMainActivity acceptInvitation(Application app) {
        CommonCallActivityTest.signIn(app);
        // Compared with the answer test's invitation, this one carries an extra last argument and
        // a different number, 78.
        UspHiCall.raiseInvite("8613800000001.1", "8613800000001", "+8613800000001", "1001.dev1", 78, "room78");
        CommonCallActivityTest.settle();
        Intent answerScreen = shadowOf(app).getNextStartedActivity();
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        Robolectric.buildActivity(RemoteAssistantAnswerPhoneActivity.class, answerScreen).setup().get()
            .findViewById(R.id.button_accept).performClick();
        CommonCallActivityTest.settle();
        // The accept must already have made the call active before the launch queue is searched.
        assertEquals(HwCallSession.STATUS_ACTIVE, call.getState());
        Intent inCallScreen = shadowOf(app).getNextStartedActivity();
        // Accepting can queue several launches, so launches are popped until the in-call screen's.
        // If the queue runs dry, getNextStartedActivity returns null and the loop throws on the
        // null intent.
        while (!RemoteAssistantMainActivity.class.getName().equals(inCallScreen.getComponent().getClassName())) {
            inCallScreen = shadowOf(app).getNextStartedActivity();
        }

        RemoteAssistantMainActivity screen =
            Robolectric.buildActivity(RemoteAssistantMainActivity.class, inCallScreen).setup().get();
        CommonCallActivityTest.settle();
        return screen;
    }

    @Test
    public void acceptedCallShowsTheCallMenuMutesAndHangsUp() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteAssistantMainActivity screen = acceptInvitation(app);
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        // The toolbar is looked up among the views that the shadow window manager holds for this
        // application.
        List<View> windows =
            ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // findFirst().get() throws NoSuchElementException if no CallToolbarMenuView window was
        // added.
        View toolbar = windows.stream().filter(CallToolbarMenuView.class::isInstance).findFirst().get();
        assertTrue(findText(toolbar, app.getString(R.string.hiclassroom_loud_speaker)) != null);
        View mute = findText(toolbar, app.getString(R.string.hiclassroom_mute_voice));
        assertFalse(MediaManager.getInstance().isMuted());
        ((View) mute.getParent()).performClick();
        CommonCallActivityTest.settle();
        assertTrue(MediaManager.getInstance().isMuted());

        toolbar.findViewById(R.id.toolbar_hang_up_image).performClick();
        // Hang-up asks for confirmation, which the positive button of the latest alert dialog
        // gives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CommonCallActivityTest.settle();
        assertEquals(HwCallSession.STATUS_DISCONNECTED, call.getState());
        assertTrue(screen.isFinishing());
    }
}
