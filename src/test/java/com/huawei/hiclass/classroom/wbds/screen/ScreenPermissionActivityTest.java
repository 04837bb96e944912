/*
 * Checks that ScreenPermissionActivity passes the consent outcome, together with the request type
 * from its launch intent, to the static callback. It also checks that the activity reports cancel
 * when destroyed without an answer. The launch helper registers the callback before building the
 * activity, so every outcome lands in the results list.
 */
package com.huawei.hiclass.classroom.wbds.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenPermissionActivityTest {
    /**
     * Each callback call is stored as {requestCode, resultCode, type}; the tests read indexes 1
     * and 2.
     */
    private final List<int[]> results = new ArrayList<>();

    /**
     * Runs only create, which is enough for the screen to have started its consent request, as the
     * first test checks. The request type is passed in the requestType extra.
     */
    private ActivityController<ScreenPermissionActivity> launch(int requestType) {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        ScreenPermissionActivity.setCallback((requestCode, resultCode, data, type) ->
                results.add(new int[] {requestCode, resultCode, type}));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenPermissionActivity.class)
                .putExtra("requestType", requestType);
        return Robolectric.buildActivity(ScreenPermissionActivity.class, intent).create();
    }

    @Test
    public void consentResultIsHandedOnWithTheRequestType() {
        ScreenPermissionActivity activity = launch(2).get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);

        // Answering the consent request with RESULT_OK gives one callback carrying that result and
        // type 2, and the activity finishes.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, results.size());
        assertEquals(Activity.RESULT_OK, results.get(0)[1]);
        assertEquals(2, results.get(0)[2]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWithoutAnswerReportsCancel() {
        // Destroying right after create, with no result delivered, still gives exactly one
        // callback: RESULT_CANCELED with the launch type 1.
        launch(1).destroy();
        assertEquals(1, results.size());
        assertEquals(Activity.RESULT_CANCELED, results.get(0)[1]);
        assertEquals(1, results.get(0)[2]);
    }
}
