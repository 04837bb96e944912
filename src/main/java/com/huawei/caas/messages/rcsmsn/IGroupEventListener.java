package com.huawei.caas.messages.rcsmsn;

import com.huawei.caas.messages.rcsmsn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyUpdateGroupEntity;

/**
 * Use this handler to receive RCS group update events.
 * The listener will receive events related with group.
 *
 */
public interface IGroupEventListener {
    /**
     * Call back when user creates group
     *
     * @param entity NotifyNewGroupEntity instance
     */
    void onGroupCreate(NotifyNewGroupEntity entity);

    /**
     * Call back when user invite other join group
     *
     * @param entity NotifyInviteGroupEntity instance
     */
    void onGroupInvite(NotifyInviteGroupEntity entity);

    /**
     * Call back when other join group
     *
     * @param entity NotifyAddGroupEntity instance
     */
    void onGroupMemberAdd(NotifyAddGroupEntity entity);

    /**
     * Call back when other quit group
     *
     * @param entity NotifyQuitGroupEntity instance
     */
    void onGroupMemberQuit(NotifyQuitGroupEntity entity);

    /**
     * Call back when master delete member
     *
     * @param entity NotifyDeleteMemberGroupEntity instance
     */
    void onGroupMemberDelete(NotifyDeleteMemberGroupEntity entity);

    /**
     * Call back when group update group info
     *
     * @param entity NotifyUpdateGroupEntity instance
     */
    void onUpdataGroupInfo(NotifyUpdateGroupEntity entity);

    /**
     * Call back when group was dismissed by master
     *
     * @param entity NotifyDismissGroupEntity instance
     */
    void onGroupDismiss(NotifyDismissGroupEntity entity);
}
