package com.huawei.caas.messages.msn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J37: a group request reaches the engine's group module through the service; an invalid one is
 * refused to the client's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaasGroupServiceImplTest {
    private final List<String> mFailures = new ArrayList<>();

    private final ISdkRequestCallback mCallback = new ISdkRequestCallback.Stub() {
        @Override
        public void onRequestFailure(int errorCode, String errorDescription) {
            mFailures.add(errorCode + ":" + errorDescription);
        }

        @Override
        public void onRequestSuccess(int code, Bundle bundle) {
        }
    };

    @Test
    public void createGroupIsSent() {
        GroupApi.init(RuntimeEnvironment.getApplication());
        CreateGroupEntity group = new CreateGroupEntity();
        group.setDeviceType(1);
        group.setGroupName("class 3");
        group.setGroupUserInfoList(Collections.singletonList(new AccountInfoEntity()));

        assertEquals(0, CaasGroupServiceImpl.createGroup(group, mCallback));
        assertEquals(0, mFailures.size());
    }

    @Test
    public void groupWithoutMembersIsRefused() {
        CreateGroupEntity group = new CreateGroupEntity();
        group.setDeviceType(1);

        assertEquals(1, CaasGroupServiceImpl.createGroup(group, mCallback));
        assertEquals(Collections.singletonList("1:invalid request"), mFailures);
    }
}
