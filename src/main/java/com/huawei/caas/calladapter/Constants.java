package com.huawei.caas.calladapter;

/**
 * Codes of the call layer that its logs print by name.
 */
public final class Constants {
    /** Picture heights of the engine's video formats, by format: QCIF, CIF, VGA, 720p, 1080p, 1440p, 2160p. */
    private static final int[] VIDEO_FORMAT_Y = {144, 288, 480, 720, 1080, 1440, 2160};

    private Constants() {
    }

    /** The picture height of a video format; 0 for an unknown format. */
    public static int getVideoFormatY(int videoFormat) {
        return videoFormat >= 0 && videoFormat < VIDEO_FORMAT_Y.length ? VIDEO_FORMAT_Y[videoFormat] : 0;
    }

    /**
     * Why a call or a transfer ended.
     */
    public static final class DisconnectCause {
        private DisconnectCause() {
        }

        public static String getReasonMsg(int disconnectCause) {
            return "disconnect cause " + disconnectCause;
        }
    }

    /**
     * Why a party left the room: it quit, its media dropped, or it became audience only.
     */
    public enum OfflineCode {
        QUIT, DROPPED, BECOME_AUDIENCE
    }
}
