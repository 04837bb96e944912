/*
 * Exercises the static encoder API in one sequence: set the data callback, create an encoder,
 * encode, delete it, then encode again. Nothing runs the looper, so the single expected buffer
 * must be delivered synchronously during encode.
 */
package com.huawei.caas.messages.mts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Media handed to the encoder comes back to the registered data callback; after
 * deleteEncode nothing does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwMtsEncodeAPITest {
    @Test
    public void encodedDataReachesCallbackUntilDeleted() {
        // Collects every buffer handed to the callback, so a delivery after deletion would show up
        // as a second entry.
        List<byte[]> received = new ArrayList<>();
        HwMtsEncodeAPI.setEncodeCB(new ICaasEncodeDataCallback.Stub() {
            @Override
            public void onDataCallback(byte[] buffer, int size) {
                received.add(buffer);
            }
        });
        // 0 means the encoder for the given MIME type was created.
        assertEquals(0, HwMtsEncodeAPI.createEncoder("video/avc"));
        HwMtsEncodeAPI.encode(new byte[] {1, 2, 3});
        HwMtsEncodeAPI.deleteEncode();
        // This call comes after deleteEncode and must not reach the callback.
        HwMtsEncodeAPI.encode(new byte[] {4});

        assertEquals(1, received.size());
        // The delivered buffer holds the same three bytes that were passed in.
        assertArrayEquals(new byte[] {1, 2, 3}, received.get(0));
    }
}
