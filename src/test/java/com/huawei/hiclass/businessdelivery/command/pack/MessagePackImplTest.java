/*
 * Checks that a message split into pieces by one MessagePackImpl can be joined again by a second
 * one, even when the pieces arrive in reverse order. It also checks that a lone piece outside its
 * total is refused and that unzipping bytes that are not a zip stream yields nothing. Each piece
 * goes through overTheWire before reaching the receiver, so the receiver sees only what survives
 * encoding and zipping.
 */
package com.huawei.hiclass.businessdelivery.command.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoder;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZip;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessagePackImplTest {
    private final MessageEncoder encoder = new MessageEncoderImpl();

    private final MessageZip zip = new MessageZipImpl();

    /**
     * Encodes the message, zips the bytes, unzips them and decodes them back into a Message. A
     * piece's split, order and total fields must survive this round trip for pack to join the
     * pieces.
     */
    private Message overTheWire(Message message) {
        return encoder.decode(zip.unzip(zip.zip(encoder.encode(message))), Message.class);
    }

    @Test
    public void commandSplitZippedAndPackedBackInAnyOrder() {
        MessagePack sender = new MessagePackImpl();
        MessagePack receiver = new MessagePackImpl();
        // Both sides use the same 16-byte limit, and the JSON payload is far longer than that, so
        // split has to cut it into several pieces; the next assertion checks this.
        sender.setMaxLength(16);
        receiver.setMaxLength(16);
        byte[] payload = "{\"code\":5001,\"content\":\"feature list of this device\"}".getBytes(StandardCharsets.UTF_8);

        List<Message> pieces = sender.split(new Message((short) 7, payload));
        assertTrue(pieces.size() > 1);
        // With the list reversed, the last piece arrives first. pack must return null for every
        // piece until the final one, and only then return the whole message.
        Collections.reverse(pieces);
        Message packed = null;
        for (int i = 0; i < pieces.size(); i++) {
            packed = receiver.pack(overTheWire(pieces.get(i)));
            if (i < pieces.size() - 1) {
                assertNull(packed);
            }
        }

        assertEquals(7, packed.getMessageType());
        assertArrayEquals(payload, packed.getData());
    }

    @Test
    public void pieceOutsideItsTotalIsRefusedAndBadZipGivesNothing() {
        Message piece = new Message((short) 7, new byte[] {1, 2, 3});
        piece.setSplit(true);
        // An order equal to the total lies outside the range that pack accepts, so this single
        // piece gives null.
        piece.setOrder((short) 2);
        piece.setTotal((short) 2);

        assertNull(new MessagePackImpl().pack(piece));
        // Four arbitrary bytes are not a valid zip stream; unzip returns an empty array for them
        // rather than throwing.
        assertEquals(0, zip.unzip(new byte[] {1, 2, 3, 4}).length);
    }
}
