/*
 * Calls the user service through the interface built on its binder and checks which callbacks saw
 * a failure once the main looper has run, then writes an emoticon add entity to a Parcel and reads
 * it back. The Result callback records only a failure code and ignores success, so a null failure
 * means no failure reached that callback.
 */
package com.huawei.caas.messages.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user request through the service's binder is sent to the engine; one without a body
 * fails its callback. An emoticon add request crosses the binder whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaasUserServiceTest {
    /**
     * The failure code stays null until onRequestFailure runs; onRequestSuccess leaves it
     * untouched.
     */
    private static final class Result extends ISdkRequestCallback.Stub {
        Integer failure;

        @Override
        public void onRequestFailure(int errorCode, String errorDescription) {
            failure = errorCode;
        }

        @Override
        public void onRequestSuccess(int code, Bundle bundle) {
        }
    }

    @Test
    public void requestIsSentOrFailsItsCallback() throws Exception {
        ICaasMsgUserService service = ICaasMsgUserService.Stub.asInterface(CaasUserService.getBinder());
        service.init();
        Result sent = new Result();
        Result empty = new Result();
        // A default query request is expected to raise no failure, while an empty string passed to
        // the upload report is expected to fail its callback with code 1.
        service.customEmoticonQuery(new SdkCustomEmoticonQueryReq(), sent);
        service.reportUploadImage("", empty);
        // Idling the main looper runs the work queued on it, so both callbacks have had their
        // chance to fire before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent.failure);
        assertEquals(Integer.valueOf(1), empty.failure);
    }

    @Test
    public void emoticonAddKeepsItsFileSizeLimitThroughTheParcel() {
        SdkUserEmoticonAddEntity entity = new SdkUserEmoticonAddEntity();
        entity.setMediaUrl("/sdcard/smile.gif");
        entity.setFileSizeLimit(2048);
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Resetting the position to 0 makes createFromParcel read from the start of what
        // writeToParcel wrote; without it the read would begin past the written data.
        parcel.setDataPosition(0);
        SdkUserEmoticonAddEntity received = SdkUserEmoticonAddEntity.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the entity has been read from it, and the checks below
        // use the read entity alone.
        parcel.recycle();
        assertEquals("/sdcard/smile.gif", received.getMediaUrl());
        assertEquals(2048, received.getFileSizeLimit());
    }
}
