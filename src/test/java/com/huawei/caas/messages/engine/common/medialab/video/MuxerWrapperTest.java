/*
 * Builds 500 MuxerWrappers on one output file, each told to expect audio and video. For each one
 * in turn, an audio thread's muxDone(true) races the main thread's muxDone(false). Two spinning
 * counters line up each round: the audio thread says it is ready, and the main thread releases it
 * and calls at once. Each listener adds 1 for state 10 and 100 for any other state, so a total of
 * exactly 1 means a single state-10 report and nothing else.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import static org.junit.Assert.assertEquals;

import android.media.MediaMuxer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MuxerWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The audio and the video thread call muxDone at the same moment, 500 times over. */
    @Test
    public void audioAndVideoFinishingTogetherReportCompletionOnce() throws Exception {
        int runs = 500;
        MuxerWrapper[] muxers = new MuxerWrapper[runs];
        AtomicInteger[] completions = new AtomicInteger[runs];
        String path = folder.newFile().getPath();
        for (int i = 0; i < runs; i++) {
            muxers[i] = new MuxerWrapper(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, true, true);
            AtomicInteger count = completions[i] = new AtomicInteger();
            muxers[i].setListener((wrapper, state) -> count.addAndGet(state == 10 ? 1 : 100));
        }
        AtomicInteger ready = new AtomicInteger();
        // Starting at -1 holds the audio thread back until the main thread opens round 0.
        AtomicInteger go = new AtomicInteger(-1);
        Thread audio = new Thread(() -> {
            for (int i = 0; i < runs; i++) {
                ready.incrementAndGet();
                // Busy waits with no sleep, so that both muxDone calls of a round land as close
                // together as possible.
                while (go.get() < i) {
                }
                muxers[i].muxDone(true);
            }
        });
        audio.start();
        for (int i = 0; i < runs; i++) {
            while (ready.get() <= i) {
            }
            go.set(i);
            muxers[i].muxDone(false);
        }
        // Joining first means every audio call has finished before the counts are checked.
        audio.join();
        for (int i = 0; i < runs; i++) {
            assertEquals("run " + i, 1, completions[i].get());
        }
    }
}
