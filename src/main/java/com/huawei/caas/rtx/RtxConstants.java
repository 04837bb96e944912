/*
 * Holds the integer and string codes shared across the rtx package (media data modes, audio
 * switches, render modes, log levels, host types, encoder, room and service types, setup results),
 * plus two enums that map numeric video-action codes to readable text. Many groups reuse the same
 * small values, so 0 or 1 means something different in each group, and a constant should only be
 * compared with others from its own group. Each enum's getInstance turns a raw code back into a
 * constant by scanning its values, and falls back to INVALID_ACTION when no constant has that
 * code.
 */
package com.huawei.caas.rtx;

/**
 * RTX常量
 */
public class RtxConstants {
    /**
     * rtmp2rtp: Audio Data in Node.
     */
    public static final int MEDIA_AUDIO_DATA_NODE = 0;

    /**
     * playchain: Audio Data in Packet.
     */
    public static final int MEDIA_AUDIO_DATA_PACKET = 1;

    /**
     * 音频启动自适应降噪开关
     */
    public static final int AUDIO_HOWLING_CONTROL_ON = 1;

    /**
     * 音频关闭自适应降噪开关
     */
    public static final int AUDIO_HOWLING_CONTROL_OFF = 0;

    /**
     * 音频选择OPENSLES后端
     */
    public static final int MEDIA_AUDIO_OPENSL_ES = 0;

    /**
     * 保持现网的模式
     */
    public static final int AUDIO_ROUTE_USER_MODE = 0;

    /**
     * audio default StreamId.
     */
    public static final String MEDIA_AUDIO_STREAMID_DEFAULT = "DefaultAID";

    /**
     * rtmp2rtp: Vedio Data in Node.
     */
    public static final int MEDIA_VIDEO_DATA_NODE = 0;

    /**
     * playchain: Vedio Data in Packet.
     */
    public static final int MEDIA_VIDEO_DATA_PACKET = 1;

    /**
     * playchain: Vedio Data in Video Frame.
     */
    public static final int MEDIA_VIDEO_DATA_FRAME = 2;

    /**
     * video default StreamId.
     */
    public static final String MEDIA_VIDEO_STREAMID_DEFAULT = "DefaultVID";

    /**
     * 第三方视频数据加密
     */
    public static final int MEDIA_THIRD_PATY_ENCRYPT = 2;

    /**
     * render fit模式
     */
    public static final int MEDIA_VIDEO_RENDER_MODE_FIT = 1;

    /**
     * render crop模式(填充模式，不会拉伸，但是超出部分会被裁减)
     */
    public static final int MEDIA_VIDEO_RENDER_MODE_CROP = 2;

    /**
     * audio log level: none
     */
    public static final int MEDIA_AUDIO_LOG_LEVEL_NONE = 0;

    /**
     * video log level: none
     */
    public static final int MEDIA_VIDEO_LOG_LEVEL_NONE = 0;

    /**
     * audio log level: default
     */
    public static final int MEDIA_AUDIO_LOG_LEVEL_DEFAULT = 3;

    /**
     * video log level: all
     */
    public static final int MEDIA_VIDEO_LOG_LEVEL_ALL = 4;

    /**
     * 配置文件读取失败
     */
    public static final int RTC_ROOM_ERR_READ_CONF_FILE = 9;

    /**
     * host type: phone.
     */
    public static final int MEDIA_HOSTTYPE_PHONE = 0;

    /**
     * host type: watch.
     */
    public static final int MEDIA_HOSTTYPE_WATCH = 1;

    /**
     * host type: vision 16K.
     */
    public static final int MEDIA_HOSTTYPE_VISION_16K = 2;

    /**
     * host type: vision 48k.
     */
    public static final int MEDIA_HOSTTYPE_VISION_48K = 3;

    /**
     * host type: speaker.
     */
    public static final int MEDIA_HOSTTYPE_SPEAKER = 4;

    /**
     * host type: STB.
     */
    public static final int MEDIA_HOSTTYPE_STB = 5;

    /**
     * host type: default.
     */
    public static final int MEDIA_HOSTTYPE_DEFAULT = 6;

    /**
     * video encoder type: H264.
     */
    public static final int ROOM_VIDEO_ENCODER_TYPE_H264 = 1;

    /**
     * video encoder type: H265.
     */
    public static final int ROOM_VIDEO_ENCODER_TYPE_H265 = 2;

    /**
     * call type.
     */
    public static final int ROOM_MEDIA_AUDIO = 0;
    /**
     * Pairs with ROOM_MEDIA_AUDIO above: 0 is audio and 1 is video. ROOM_MEDIA_VIDEO2AUDIO also
     * uses 1, so the two cannot be told apart by value.
     */
    public static final int ROOM_MEDIA_VIDEO = 1;

    /**
     * camera suface texture.
     */
    public static final int ROOM_VIDEO_CAMERA1_SURFACETEXTURE = 102;

    /**
     * camera callback.
     */
    public static final int ROOM_VIDEO_CAMERA_WITH_INPUT_DATA = 1000;

    /**
     * 音视频呼叫
     */
    public static final int ROOM_MEDIA_VIDEO2AUDIO = 1;

    /**
     * 多方会议或呼叫
     */
    public static final int ROOM_TYPE_MULTISIDE = 1;

    /**
     * 双方会议或呼叫
     */
    public static final int ROOM_TYPE_BOTHSIDE = 4;

    /**
     * 分层媒体双方会议或呼叫
     */
    public static final int ROOM_TYPE_BOTHSIDE_MULTISTREAM = 5;

    /**
     * 帧模式双方会议或呼叫
     */
    public static final int ROOM_TYPE_BOTHSIDE_FRAME = 6;

    /**
     * video high stream
     */
    public static final int VIDEO_FLAG_HIGH_STREAM = 2;

    /**
     * video low stream
     */
    public static final int VIDEO_FLAG_LOW_STREAM = 1;

    /**
     * call service type: video.
     */
    public static final int SERVICE_TYPE_VIDEO = 0;

    /**
     * call service type: data channel.
     */
    public static final int SERVICE_TYPE_DATACHANNEL = 1;

    /**
     * call service type: home work.
     */
    public static final int SERVICE_TYPE_HOMEWORK = 2;

    /**
     * generate type. only userlist.
     */
    public static final int GENERATETYPE_USERIDLIST = 1;

    /**
     * capture id first
     */
    public static final int CAPTURE_ID_FIRST = 0;

    /**
     * capture id second
     */
    public static final int CAPTURE_ID_SECOND = 1;

    /**
     * generate type. token and appid.
     */
    public static final int GET_TOKEN_TYPE_APPID_AND_TOKEN = 2;

    /**
     * A static final primitive is a compile-time constant, so classes that read it hold the
     * inlined value and must be rebuilt if it changes.
     */
    public static final boolean IS_DEBUG_ON = false;

    public static final String DEBUG_AGORA_APPID = "";

    /**
     * setup fail.
     */
    public static final int SETUP_FAIL = 1;

    /**
     * setup success.
     */
    public static final int SETUP_SUCCESS = 0;

    /**
     * Max voice cache peroid ms.
     */
    public static final int MAX_VOICE_CACHE_PEROID_MS = 60000;

    /**
     * The private constructor keeps this class from being instantiated; it only holds constants
     * and the nested enums.
     */
    private RtxConstants() {
    }


    /**
     * 动作
     */
    public enum MpLocalVideoActionEnum {
        /**
         * 无效的动作选项
         */
        INVALID_ACTION(0, "Invalid Action", ""),

        /**
         * 指示高流关闭
         */
        HIGH_STREAM_CLOSED(1, "High-Stream is closed.", "The High-Stream's bindwidth is lack."),

        /**
         * 指示高流恢复
         */
        HIGH_STREAM_RESUMED(2, "High-Stream is resumed.", "The High-Stream's bindwidth is resumed."),

        /**
         * 指示低流状态差
         */
        LOW_STREAM_BAD(3, "Low-Stream is bad.", "The Low-Stream's bindwidth is lack.");

        /**
         * The numeric code that getInstance matches against; two constants in this enum never
         * share a code, so the lookup is unambiguous.
         */
        private int mCode;

        /**
         * The short text and the reason text below are read only through the getters and toString.
         */
        private String mDesc;

        private String mReason;

        /**
         * Enum constructors run once for each constant when the enum is initialised, so these
         * fields are set once and are not changed by any shown code.
         */
        MpLocalVideoActionEnum(int code, String desc, String reason) {
            mCode = code;
            mDesc = desc;
            mReason = reason;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code matches.
         * For example, 2 gives HIGH_STREAM_RESUMED, while an unknown code such as 9 gives
         * INVALID_ACTION instead of null, so callers need no null check. Passing 0 also returns
         * INVALID_ACTION, because that constant owns code 0.
         */
        public static MpLocalVideoActionEnum getInstance(int code) {
            for (MpLocalVideoActionEnum videoAction : values()) {
                if (videoAction.getCode() == code) {
                    return videoAction;
                }
            }
            return INVALID_ACTION;
        }

        public int getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getReason() {
            return mReason;
        }

        @Override
        public String toString() {
            // Builds text such as "MpLocalVideoActionEnum: code = 3, desc = Low-Stream is bad.,
            // reason = The Low-Stream's bindwidth is lack."
            StringBuffer str = new StringBuffer("MpLocalVideoActionEnum: ");
            str.append("code = " + mCode)
                    .append(", desc = " + mDesc)
                    .append(", reason = " + mReason);
            return str.toString();
        }
    }

    /**
     * 动作
     */
    public enum MpRemoteVideoActionEnum {
        /**
         * 无效的动作选项
         */
        INVALID_ACTION(0, "Invalid Action", ""),

        /**
         * 指示对端从高流切低流接收
         */
        SWITCH_H_TO_L_FOR_LOCAL(1, "Switch High-Stream to Low-Stream.",
                "The High-Stream's extract-status is bad."),

        /**
         * 指示对端从低流切高流接收
         */
        SWITCH_L_TO_H_FOR_LOCAL(2, "Switch Low-Stream to High-Stream.",
                "The Low-Stream's bindwidth is enough."),

        /**
         * 指示对端码流正常
         */
        SCALE_LEVEL_NORMAL_FOR_LOCAL(3, "Extract-status is well.",
                "Downlink bandwidth is enough."),

        /**
         * 指示对端码流轻度抽帧
         */
        SCALE_LEVEL_SCALING_FOR_LOCAL(4, "Stream is extracting frames.",
                "Downlink bandwidth is not enough."),

        /**
         * 指示对端码流重度抽帧
         */
        SCALE_LEVEL_BW_LACK_FOR_LOCAL(5, "The stream's extract-status is bad.",
                "Downlink bandwidth is not enough."),

        /**
         * 指示本端从高流切低流发送
         */
        SWITCH_H_TO_L_FOR_SENDER(6, "Switch High-Stream to Low-Stream.",
                "The sender's upstream bindwidth is lack."),

        /**
         * 指示本端从低流切高流发送
         */
        SWITCH_L_TO_H_FOR_SENDER(7, "Switch Low-Stream to High-Stream.",
                "The sender's upstream bindwidth is resumed.");

        /**
         * The code that getInstance compares, from 0 to 7. Codes 1 to 5 are for the receiving side
         * and 6 and 7 are for the sender.
         */
        private int mCode;

        private String mDesc;

        private String mReason;

        /**
         * Runs once for each constant; the three fields are set only here.
         */
        MpRemoteVideoActionEnum(int code, String desc, String reason) {
            mCode = code;
            mDesc = desc;
            mReason = reason;
        }

        /**
         * Returns the first constant with a matching code, so 7 gives SWITCH_L_TO_H_FOR_SENDER.
         * Any code outside 0 to 7, such as 8 or -1, gives INVALID_ACTION and never null.
         */
        public static MpRemoteVideoActionEnum getInstance(int code) {
            for (MpRemoteVideoActionEnum videoAction : values()) {
                if (videoAction.getCode() == code) {
                    return videoAction;
                }
            }
            return INVALID_ACTION;
        }

        public int getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getReason() {
            return mReason;
        }

        @Override
        public String toString() {
            // Gives text such as "MpRemoteVideoActionEnum: code = 1, desc = Switch High-Stream to
            // Low-Stream., reason = The High-Stream's extract-status is bad."
            StringBuffer str = new StringBuffer("MpRemoteVideoActionEnum: ");
            str.append("code = " + mCode)
                    .append(", desc = " + mDesc)
                    .append(", reason = " + mReason);
            return str.toString();
        }
    }
}
