/*
 * Checks that CodecUtils' Base64 encoding contains no line breaks, that it decodes back to the
 * same bytes, and that decoding null gives an empty array.
 */
package com.huawei.hiclass.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecUtilsTest {
    @Test
    public void base64RoundTripKeepsBytesOnOneLine() throws Exception {
        // 100 bytes encode to 136 characters, more than one 76-character MIME line, so an encoder
        // that wraps lines would put a newline in.
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String text = CodecUtils.encodeBase64String(data);
        assertEquals(-1, text.indexOf('\n'));
        assertArrayEquals(data, CodecUtils.decodeBase64(text));
        assertEquals(0, CodecUtils.decodeBase64(null).length);
    }
}
