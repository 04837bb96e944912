/*
 * Passes the result of an own-devices lookup to a contact-edit callback, unless the screen that
 * started it is gone or the callback reports it was cancelled. Success and failure take the same
 * path. Each checks the target and the callback, clears the repeat-request entry keyed by the
 * local device ID, and shows then hides loading. It then delivers either the own call devices read
 * from EnContactInfoUtil or an error. The received DevInfoEntity itself is not read, and a timeout
 * does nothing.
 */
package com.huawei.hiclass.classroom.contact.callback;

import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.classroom.contact.phone.EditContactActivity;
import com.huawei.hiclass.classroom.contact.tablet.EditContactDialog;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;

/**
 * Request the own device callback
 *
 * @param <T> Target of the request callback
 */
public class OwnDevRequestCallback<T> implements OwnDevicesListener {
    /**
     * Held so that late results for a closed screen can be dropped. Only EditContactActivity and
     * EditContactDialog are checked.
     */
    private T target;

    private ContactRequestHandler.ContactEditCallback callback;

    public OwnDevRequestCallback(T target, ContactRequestHandler.ContactEditCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    /**
     * An activity counts as gone once destroyed, and a dialog once it is no longer showing. A
     * target of any other type is never treated as destroyed, so its results are always delivered
     * unless the callback is cancelled.
     */
    private boolean isTargetDestroyed() {
        if (target instanceof EditContactActivity) {
            return ((EditContactActivity) target).isDestroyed();
        } else if (target instanceof EditContactDialog) {
            return !((EditContactDialog) target).isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void onDevicesReceived(DevInfoEntity devInfoEntity) {
        // Dropping the result here also leaves the repeat-request entry in place, because the
        // removal below is skipped.
        if (isTargetDestroyed() || callback.isCancelled()) {
            Logger.debug("OwnDevRequestCallBack", "no need to handle success");
            return;
        }
        callback.showLoading();
        // The entry is keyed by the local device ID under CONTACT_EDIT, so removing it lets the
        // same own-device request be made again.
        RepeatReqManager.getInstance().removeRequestEntry(
            RequestModule.CONTACT_EDIT, EnContactInfoUtil.getLocalDeviceId());
        callback.hideLoading();
        // The device list comes from local storage, not from the entity passed in.
        callback.onDevicesLoaded(EnContactInfoUtil.getOwnCallDevices());
    }

    @Override
    public void onFailure() {
        if (isTargetDestroyed() || callback.isCancelled()) {
            Logger.debug("OwnDevRequestCallBack", "no need to handle success");
            return;
        }
        callback.showLoading();
        RepeatReqManager.getInstance().removeRequestEntry(
            RequestModule.CONTACT_EDIT, EnContactInfoUtil.getLocalDeviceId());
        callback.hideLoading();
        callback.onError();
    }

    @Override
    public void onTimeout() {
    }
}
