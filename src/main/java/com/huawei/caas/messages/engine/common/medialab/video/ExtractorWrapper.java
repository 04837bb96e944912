/*
 * Owns a MediaExtractor opened on a file path or a content URI and remembers which track was
 * selected. Both factory methods release the extractor if opening fails, so callers only receive a
 * wrapper whose data source is set. selectTrackIndex picks the first audio or video track, and
 * close releases the extractor at most once.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;

class ExtractorWrapper {
    private final MediaExtractor mExtractor;

    /**
     * Guards close so release runs at most once.
     */
    private boolean mIsClosed = false;

    /**
     * Stays null until selectTrackIndex finds a matching track.
     */
    private MediaFormat mSelectFormat = null;

    private ExtractorWrapper(MediaExtractor mediaExtractor) {
        this.mExtractor = mediaExtractor;
    }

    static ExtractorWrapper createExtractor(String path) throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            // The extractor is released before rethrowing, so a failed open leaves no native
            // extractor behind.
            mediaExtractor.release();
            throw e;
        }
        return new ExtractorWrapper(mediaExtractor);
    }

    void close() {
        MediaExtractor mediaExtractor = this.mExtractor;
        if (mediaExtractor != null && !this.mIsClosed) {
            mediaExtractor.release();
            this.mIsClosed = true;
        }
    }

    MediaExtractor getExtractor() {
        return this.mExtractor;
    }

    MediaFormat getSelectFormat() {
        return this.mSelectFormat;
    }

    String getSelectMimeType() {
        MediaFormat mediaFormat = this.mSelectFormat;
        // Gives an empty string when no track has been selected.
        return mediaFormat == null ? "" : mediaFormat.getString("mime");
    }

    ExtractorWrapper selectTrackIndex(boolean isAudio) {
        int trackCount = this.mExtractor.getTrackCount();
        // Only the first matching track is selected. When none matches, nothing is selected and
        // the wrapper is still returned, which callers can detect through a null getSelectFormat.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = this.mExtractor.getTrackFormat(i);
            if (isAudio ? MediaUtils.isAudioFormat(trackFormat) : MediaUtils.isVideoFormat(trackFormat)) {
                this.mExtractor.selectTrack(i);
                this.mSelectFormat = trackFormat;
                return this;
            }
        }
        return this;
    }

    static ExtractorWrapper createExtractor(Context context, Uri uri) throws IOException {
        // The resolver may return a null descriptor; that case is turned into an
        // IllegalArgumentException after the extractor is released.
        AssetFileDescriptor openAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        MediaExtractor mediaExtractor = new MediaExtractor();
        if (openAssetFileDescriptor == null) {
            mediaExtractor.release();
            throw new IllegalArgumentException("invalid fileUri");
        }
        try {
            // Start offset and length are passed so that content stored inside a larger file is
            // read from the right range.
            mediaExtractor.setDataSource(openAssetFileDescriptor.getFileDescriptor(), openAssetFileDescriptor.getStartOffset(), openAssetFileDescriptor.getLength());
        } catch (IOException | RuntimeException e) {
            mediaExtractor.release();
            throw e;
        } finally {
            // The extractor no longer needs the descriptor once setDataSource returns, so the
            // descriptor is closed whether or not opening succeeded.
            FileUtils.closeQuietly(openAssetFileDescriptor);
        }
        return new ExtractorWrapper(mediaExtractor);
    }
}
