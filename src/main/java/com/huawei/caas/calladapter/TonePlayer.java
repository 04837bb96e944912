/*
 * Plays call-progress tones chosen by a toneType constant, preferring audio bundled with the app
 * and otherwise a downloaded file for the device language. For each type, startTone picks a file
 * name under /HuaweiToneResource/<language>/ and a bundled resource name. That name has a cn_
 * prefix for Chinese and an en_ prefix for every other language, except mpc_join, which has no
 * prefix. Only CALL_WAITING is played in a loop. mapResDesc turns a tone type into a readable
 * label.
 */
package com.huawei.caas.calladapter;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * for player tone.
 */
public class TonePlayer extends BasePlayer {
    private static final String TAG = TonePlayer.class.getSimpleName();

    private static final String[] TONE_DESC = {
        "Peer is calling",
        "No answer",
        "Unreachable",
        "Call waiting",
        "Peer disabled",
        "Mpc call active",
        "Mpc new party added"
    };

    /**
     * Tone response enum
     */
    public static final int PEER_IS_CALLING_TONE = 0;
    public static final int NO_ANSWER_TONE = 1;
    public static final int UNREACH_ADBLE= 2;
    public static final int CALL_WAITING = 3;
    public static final int PEER_HICALL_DISABLE = 4;
    public static final int MPC_CALL_ACTIVE = 5;
    public static final int MPC_CALL_NEW_PARTY_ADDED = 6;
    public static final int REMOTE_DEVICE_WORK_STATE = 7;

    private static final String CHINESE_LANGUAGE_CODE = "zh";
    private static final String ENGLISH_LANGUAGE_CODE = "en";

    /**
     * Indexes TONE_DESC, which has seven entries for types 0 to 6. Any other value, including
     * REMOTE_DEVICE_WORK_STATE (7) and negatives, returns "invalid tone".
     */
    public static String mapResDesc(int toneType) {
        if (toneType < TONE_DESC.length && toneType >= 0) {
            return TONE_DESC[toneType];
        } else {
            return "invalid tone";
        }
    }

    @Override
    public void startTone(Context context, int toneType, BasePlayer.OnCompletionListener listener) throws IOException {
        // A null context ends the call without playing anything.
        if (context == null) {
            return;
        }

        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only "zh" counts as Chinese and only "en" as the default language. Any other language,
        // such as "fr", tries the downloaded file first and falls back to the en_ bundled
        // resource.
        boolean isChineseLanguage = CHINESE_LANGUAGE_CODE.equals(language);
        boolean isDefaultCountry = ENGLISH_LANGUAGE_CODE.equals(language);
        boolean isLoop = false;

        String attServerPath = "/HuaweiToneResource/" + language + "/";
        String attServerFileName;
        int toneSrcId;
        switch (toneType) {
            case PEER_IS_CALLING_TONE:
                attServerFileName = "0001_busy.ogg";
                toneSrcId = getResId(context, isChineseLanguage ? "cn_0001_busy" : "en_0001_busy");
                break;
            case NO_ANSWER_TONE:
                attServerFileName = "0080_no_response.ogg";
                toneSrcId = getResId(context, isChineseLanguage ? "cn_0080_no_response" : "en_0080_no_response");
                break;
            case UNREACH_ADBLE:
                attServerFileName = "0020_unreachable.ogg";
                toneSrcId = isChineseLanguage ? getResId(context, "cn_0020_unreachable")
                    : getResId(context, "en_0020_unreachable");
                break;
            case CALL_WAITING:
                attServerFileName = "3_waiting.ogg";
                toneSrcId = getResId(context, isChineseLanguage ? "cn_3_waiting" : "en_3_waiting");
                isLoop = true;
                break;
            case PEER_HICALL_DISABLE:
                attServerFileName = "1_peer_hicall_disable.ogg";
                toneSrcId = isChineseLanguage ? getResId(context, "cn_1_peer_hicall_disable")
                    : getResId(context, "en_1_peer_hicall_disable");
                break;
            case MPC_CALL_ACTIVE:
            case MPC_CALL_NEW_PARTY_ADDED:
                attServerFileName = "mpc_join.ogg";
                toneSrcId = getResId(context, "mpc_join");
                break;
            case REMOTE_DEVICE_WORK_STATE:
                attServerFileName = "power_off.ogg";
                toneSrcId = getResId(context,isChineseLanguage ? "cn_power_off":"en_power_off");
                break;
            // Unknown tone types are logged as an error but still play the unreachable tone.
            default:
                attServerFileName = "0020_unreachable.ogg";
                toneSrcId = isChineseLanguage ? getResId(context, "cn_0020_unreachable")
                    : getResId(context, "en_0020_unreachable");
                HwLogUtil.e(TAG, "You should not do it");
                break;
        }

        // Chinese or English with a resolvable bundled resource plays it directly. For other
        // languages, or when the resource id is 0, a downloaded file is looked up; if it is
        // absent, the bundled id is used when non-zero, and otherwise nothing plays. For "de" and
        // NO_ANSWER_TONE the path checked is /HuaweiToneResource/de/0080_no_response.ogg.
        if ((isChineseLanguage || isDefaultCountry) && toneSrcId != 0) {
            startTone(context, toneSrcId, listener, isLoop);
        } else {
            File tonePathFile = ResourceFileUtil.getOriginalResourceFile(context, attServerPath + attServerFileName);
            if (tonePathFile == null || !tonePathFile.exists()) {
                if (toneSrcId != 0) {
                    startTone(context, toneSrcId, listener, isLoop);
                }
            } else {
                // Plays from the app's files directory joined with the same relative path that was
                // checked; getCanonicalPath may throw IOException, which propagates to the caller.
                startTone(context.getFilesDir().getCanonicalPath() + attServerPath + attServerFileName, listener, isLoop);
            }
        }
    }
}
