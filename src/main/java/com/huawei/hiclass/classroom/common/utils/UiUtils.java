/*
 * Small UI helpers: dp-to-pixel conversion using the application's display density, name initials
 * for avatars, and three parallel lookups. The lookups map a list position to one of six colour
 * resources, so items at the same position get a matching tint, colour and background.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.hiclass.videocallshare.common.BaseApplication;

/**
 * ui utils
 *
 */
public class UiUtils {
    /**
     * dp To px
     *
     * @param dpValue dpValue
     * @return px
     */
    public static int dpToPx(float dpValue) {
        final DisplayMetrics metrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10.5 dp at density 2.0 gives 21, and at 1.5 gives
        // round(15.75) = 16.
        return Math.round(dpValue * (metrics.density));
    }

    /**
     * get userAvatar tint color resource id
     *
     * @param index component position in list
     * @return color resource id
     */
    public static int getAvatarTintRes(int index) {
        int tintRes = 0;
        // index % 6 cycles positions through six cases, so index 7 uses case 1. A negative index
        // gives a negative remainder, matches no case and returns 0.
        switch (index % 6) {
            case 0:
                tintRes = 2131100771;
                break;
            case 1:
                tintRes = 2131100763;
                break;
            case 2:
                tintRes = 2131100767;
                break;
            case 3:
                tintRes = 2131100775;
                break;
            case 4:
                tintRes = 2131100765;
                break;
            case 5:
                tintRes = 2131100769;
                break;
        }
        return tintRes;
    }

    /**
     * get userAvatar color resource id
     *
     * @param index component position in list
     * @return color resource id
     */
    public static int getAvatarColorRes(int index) {
        int colorRes = 0;
        // Uses the same six-way cycle as getAvatarTintRes, so a position's colour pairs with its
        // tint.
        switch (index % 6) {
            case 0:
                colorRes = 2131100772;
                break;
            case 1:
                colorRes = 2131100764;
                break;
            case 2:
                colorRes = 2131100768;
                break;
            case 3:
                colorRes = 2131100778;
                break;
            case 4:
                colorRes = 2131100766;
                break;
            case 5:
                colorRes = 2131100770;
                break;
        }
        return colorRes;
    }

    /**
     * get nameInitial
     *
     * @param name name
     * @return nameInitial
     */
    public static String getNameInitial(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Keeps only characters in the CJK ideograph range U+4E00 to U+9FA5, and if any remain,
        // the last of them becomes the initial. Otherwise the first character is upper-cased when
        // it is a letter, so "alice" gives "A" and "1bob" gives "".
        String chineseName = name.replaceAll("[^\u4e00-\u9fa5]", "");
        if (!TextUtils.isEmpty(chineseName)) {
            return chineseName.substring(chineseName.length() - 1);
        }
        char firstChar = name.charAt(0);
        if (!Character.isLetter(firstChar)) {
            return "";
        } else {
            return String.valueOf(Character.toUpperCase(firstChar));
        }
    }

    /**
     * get userAvatar background color resource id
     *
     * @param index component position in list
     * @return color resource id
     */
    public static int getAvatarBackgroundRes(int index) {
        int backgroundRes = 0;
        // Uses the same six-way cycle as the tint and colour lookups, so the background matches
        // them for the same position.
        switch (index % 6) {
            case 0:
                backgroundRes = 2131100287;
                break;
            case 1:
                backgroundRes = 2131100289;
                break;
            case 2:
                backgroundRes = 2131100290;
                break;
            case 3:
                backgroundRes = 2131100288;
                break;
            case 4:
                backgroundRes = 2131100292;
                break;
            case 5:
                backgroundRes = 2131100291;
                break;
        }
        return backgroundRes;
    }
}
