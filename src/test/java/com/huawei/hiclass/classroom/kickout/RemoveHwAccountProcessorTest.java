/*
 * Puts the student into an accepted call, initializes the account observer, and then simulates the
 * account being signed out with a removal broadcast. It expects the call to be disconnected, the
 * one-time removal flag to be stored, and StartServiceActivity to be among the launched
 * activities. The @After hook restores the signed-in state, because that state is set through a
 * static call and would otherwise carry into later tests.
 */
package com.huawei.hiclass.classroom.kickout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.observer.HwAccountObserver;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hwid.api.provider.AccountProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Account removal (J16): the account app removes the signed-in account during a call; the call is hung up and the
 * app returns to the consent screen.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class RemoveHwAccountProcessorTest {
    @After
    public void signInAgain() {
        AccountProvider.setSignedIn(true);
    }

    @Test
    public void accountRemovedInCallHangsUpAndReturnsToConsentScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the content provider under its authority so the app's queries to that
        // authority reach it.
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        RemoteAssistantMainActivityTest.acceptInvitation(app);
        // The session is held before the removal so its state can still be read after the call has
        // been torn down.
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        HwAccountObserver.getInstance().initialize();

        // Signing out before the broadcast means anything that checks the account while handling
        // the broadcast sees no signed-in account.
        AccountProvider.setSignedIn(false);
        // The permission is granted to the app before the broadcast is sent.
        shadowOf(app).grantPermissions("com.huawei.android.permission.INNER_RECEIVER");
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        RemoteAssistantMainActivityTest.settle();

        assertEquals(HwCallSession.STATUS_DISCONNECTED, call.getState());
        assertTrue(SharedPreferencesUtil.isHwAccountRemovedOnce());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other launches may come first, so the loop skips them until it finds
        // StartServiceActivity or empties the queue; a null result means it was never started.
        while (next != null && !StartServiceActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(next != null);
    }
}
