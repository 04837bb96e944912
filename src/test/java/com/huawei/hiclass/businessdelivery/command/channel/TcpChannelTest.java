/*
 * Sends a command through the app's command manager over an accepted call, then replays what
 * reached the peer device into a command manager on the teacher's side. PeerEnd undoes the sending
 * steps in reverse: it unzips the byte array, decodes a Message, packs it and hands it to
 * onMessageReceived. Its own sendMessage does nothing, so the teacher's end only receives. The
 * loop drains the custom commands taken for the peer device and checks that each names this device
 * as sender before replaying it.
 */
package com.huawei.hiclass.businessdelivery.command.channel;

import static org.junit.Assert.assertEquals;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl;
import com.huawei.hiclass.businessdelivery.command.impl.CommandManagerImpl;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePackImpl;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Command channel, send half (J29): a command that the app's command manager sends over a connected call goes out as
 * the call's custom command and reaches the command handler at the call's other end.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class TcpChannelTest {
    /** The teacher's end of the call: reads what reached the teacher's device with its own channel. */
    private static class PeerEnd extends AbstractChannel {
        void receive(UspMessage customCmd) {
            // The byte array under key 141 is unzipped, then decoded, which is the reverse of how
            // the sending end zips its encoded message.
            Message message = mMessageEncoder.decode(mMessageZip.unzip(customCmd.getByteArray(141)), Message.class);
            onMessageReceived(mMessagePack.pack(message));
        }

        @Override
        public void sendMessage(Message message) {
        }
    }

    @Test
    public void commandSentOverTheCallReachesTheOtherEndsHandler() throws Exception {
        RemoteAssistantMainActivityTest.acceptInvitation(RuntimeEnvironment.getApplication());
        PeerEnd peerEnd = new PeerEnd();
        // The encoder, zip and pack are set before receive is called, since receive reads all
        // three fields.
        peerEnd.setMessageEncoder(new MessageEncoderImpl()).setMessageZip(new MessageZipImpl())
            .setMessagePack(new MessagePackImpl());
        CommandManagerImpl teacher = new CommandManagerImpl().setMessageZip(new MessageZipImpl())
            .setMessageEncoder(new MessageEncoderImpl()).setChannel(peerEnd);
        teacher.init();
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        teacher.addOnCommandReceived((short) 5302, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String content) {
                commands.add(content);
            }
        });

        // The code 5302 equals the code the teacher's handler is registered for; any other code
        // would leave the queue empty and the poll would time out.
        CommandFactory.getMessageManager().sendCommand((short) 5302, "board-page-2");
        RemoteAssistantMainActivityTest.settle();
        // Commands are taken for the peer device until null is returned; each one's first string
        // must be 1001.dev1, the sender.
        for (UspMessage cmd = UspHiCall.takePeerCustomCmd("8613800000001.1"); cmd != null;
            cmd = UspHiCall.takePeerCustomCmd("8613800000001.1")) {
            assertEquals("1001.dev1", cmd.getString(0));
            peerEnd.receive(cmd);
        }

        // poll waits up to two seconds and returns null on timeout, which fails the equality.
        assertEquals("board-page-2", commands.poll(2, TimeUnit.SECONDS));
        teacher.release();
    }
}
