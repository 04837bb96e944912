/*
 * Stores an encrypted RCS token with a one-minute expiry, initialises RcsGroupApi and creates a
 * group whose creator and only member differ. The success callback stores the raw result, which is
 * cast to the group info reply after the looper drains.
 */
package com.huawei.caas.messages.rcsmsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsmsn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.CreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.GroupInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * RCS groups: a group created through RcsGroupApi comes back to the callback with its new id, its name and
 * the creator as its manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcsGroupApiTest {
    /**
     * Typed as Object because the callback is generic over Object; the test casts it to
     * GetUserGroupInfoRespEntity afterwards.
     */
    private Object mResult;

    @Test
    public void createdGroupGetsIdAndManager() {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        // The RCS token and expiry are stored separately from the ordinary session token used by
        // other modules.
        SharedPreferencesUtils.saveRcsComToken(context, CaasSecurityManager.encrypt("token"));
        SharedPreferencesUtils.saveRcsComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        // 0 means the group module started.
        assertEquals(0, RcsGroupApi.init(context));
        // The creator (1001) and the member (1002) are separate accounts, so the manager check
        // below can tell them apart.
        AccountInfoEntity creator = new AccountInfoEntity();
        creator.setAccountId("1001");
        AccountInfoEntity member = new AccountInfoEntity();
        member.setAccountId("1002");
        CreateGroupEntity group = new CreateGroupEntity();
        group.setMessageServiceType(RcsGroupApi.RCS_MESSAGE_SERVICETYPE);
        group.setAccountInfo(creator);
        group.setGroupName("class 3");
        group.setGroupUserInfoList(Collections.singletonList(member));

        // 0 means the request was accepted; the reply arrives only after the looper is idled.
        assertEquals(0, RcsGroupApi.createGroup(group, new IRequestCallback<Object>() {
            @Override
            public void onRequestSuccess(int statusCode, Object result) {
                mResult = result;
            }

            @Override
            public void onRequestFailure(int statusCode, String result) {
            }
        }));
        ShadowLooper.idleMainLooper();

        GroupInfoEntity created = ((GetUserGroupInfoRespEntity) mResult).getGroupInfoList().get(0);
        assertNotNull(created.getGroupId());
        assertEquals("class 3", created.getGroupName());
        // The manager is the creator's account, 1001, not the listed member.
        assertEquals("1001", created.getGroupManagerInfo().getAccountId());
    }
}
