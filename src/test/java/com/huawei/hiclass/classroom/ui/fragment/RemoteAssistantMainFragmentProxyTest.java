package com.huawei.hiclass.classroom.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * In-call screen (J15): the pen kit's finger data reaches the in-call fragment from its own thread; data posted just
 * before the fragment goes is dropped.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class RemoteAssistantMainFragmentProxyTest {
    @Test
    public void fingerDataPostedJustBeforeTheFragmentGoesIsDropped() throws InterruptedException {
        RemoteAssistantMainActivityTest.acceptInvitation(RuntimeEnvironment.getApplication());
        Thread penKit = new Thread(() -> RemoteAssistantMainFragmentProxy.getInstance().acceptFingerData(new byte[8]));
        penKit.start();
        penKit.join();
        // the fragment is destroyed (its onDestroy releases the proxy) before the posted data runs
        RemoteAssistantMainFragmentProxy.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
