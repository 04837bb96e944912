/*
 * Starts P2P links through the manager with a listener built as a dynamic proxy that records the
 * reason text of each onTraversalFailed call and answers every other listener method with null.
 */
package com.huawei.caas.p2p;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * P2P link start: bad ids and a second start on a busy tunnel are reported as traversal failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Hip2pManagerTest {
    @Test
    public void startRefusesBadIdsAndBusyTunnel() {
        List<String> reasons = new ArrayList<>();
        Hip2pManager.init();
        Hip2pManager.setP2pStateListener((P2pStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{P2pStateListener.class}, (proxy, method, args) -> {
                    // The reason is the third argument of onTraversalFailed; calls to any other
                    // method are not recorded.
                    if ("onTraversalFailed".equals(method.getName())) {
                        reasons.add((String) args[2]);
                    }
                    return null;
                }));

        // An empty local id fails with "params error.", the first valid start reports no failure,
        // and repeating it on the same pair fails with "p2p working.", giving two reasons in that
        // order.
        Hip2pManager.start("", "acc.dev-b");
        Hip2pManager.start("acc.dev-a", "acc.dev-b");
        Hip2pManager.start("acc.dev-a", "acc.dev-b");

        assertEquals(2, reasons.size());
        assertEquals("params error.", reasons.get(0));
        assertEquals("p2p working.", reasons.get(1));
        // Stopping the link to acc.dev-b ends the tunnel that the repeated start was refused on.
        Hip2pManager.stop("acc.dev-b");
    }
}
