/*
 * Caps the total length of an editable text at maxLength characters. filter works out how much
 * room is left once the replaced range is removed. If the insert fits, it is accepted unchanged.
 * If there is no room, it is rejected. Otherwise truncateToLength trims the inserted text to the
 * room left. Whenever the insert does not fully fit, a short toast shows the limit, formatted into
 * the prompt string.
 */
package com.huawei.hiclass.common.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.ui.utils.ToastUtils;

import java.util.Locale;

/**
 * max length input filter
 *
 */
public class MaxLengthInputFilter implements InputFilter {
    private int maxLength;

    private Context context;

    /**
     * Constructor MaxLengthInputFilter
     *
     * @param context context
     * @param maxLength maxLength
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public MaxLengthInputFilter(Context context, int maxLength) {
        if (context == null) {
            throw new IllegalArgumentException("invalid param");
        }

        this.context = context;
        this.maxLength = maxLength;
    }

    /**
     * Cuts the source at start to at most max chars without splitting a surrogate pair. For
     * example, with source "ab" plus one emoji (4 chars), start 0 and max 3, codePointCount(0,3)
     * is 3 because the lone high surrogate counts once. Stepping 3 code points then lands at 4, so
     * no substring is taken. The while loop then drops whole trailing code points, leaving "ab",
     * so the result can be shorter than max.
     */
    private CharSequence truncateToLength(CharSequence source, int start, int max) {
        String filteredStringAsString = String.valueOf(source);
        if ((start >= 0) && (max >= 0) && (start + max < filteredStringAsString.length())) {
            int stop = start + max;
            int endPoint = filteredStringAsString.offsetByCodePoints(start,
                filteredStringAsString.codePointCount(start, stop));
            if ((endPoint < filteredStringAsString.length()) && (endPoint >= start)) {
                filteredStringAsString = filteredStringAsString.substring(start, endPoint);
            }
        }
        if (filteredStringAsString.length() == max) {
            return filteredStringAsString;
        }
        while (filteredStringAsString.length() > max) {
            int chLen = filteredStringAsString.codePointCount(0,
                filteredStringAsString.length());
            if (chLen == 0) {
                return "";
            }
            filteredStringAsString = filteredStringAsString.substring(0,
                filteredStringAsString.offsetByCodePoints(0, chLen - 1));
        }
        return filteredStringAsString;
    }

    /**
     * filter
     *
     * @param source source
     * @param sourceStart sourceStart
     * @param sourceEnd sourceEnd
     * @param dest dest
     * @param destStart destStart
     * @param destEnd destEnd
     * @return CharSequence CharSequence
     */
    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart,
                               int destEnd) {
        // A null source or dest drops the inserted text entirely.
        if (source == null || dest == null) {
            return "";
        }

        // This is the room left after the replaced range is removed. For example, with maxLength
        // 10, dest length 8 and 2 chars being replaced: 10 - (8 - 2) = 4. Inserting 5 chars then
        // shows the toast and keeps 4.
        int newAvailable = maxLength - (dest.length() - (destEnd - destStart));
        int orgAvailable = sourceEnd - sourceStart;
        // The toast also fires when the room is zero or negative, so a user typing into a full
        // field sees the prompt.
        if (newAvailable < orgAvailable) {
            ToastUtils.showShortToast(
                String.format(Locale.ROOT, context.getString(R.string.hiclassroom_max_length_prompt), maxLength));
        }
        // Per the InputFilter contract, returning "" discards the insert, and returning null below
        // keeps the source as is.
        if (newAvailable <= 0) {
            return "";
        } else if (newAvailable >= orgAvailable) {
            // Accept the input.
            return null;
        } else {
            // Accept what we can and drop the rest.
            return truncateToLength(source, sourceStart, newAvailable);
        }
    }
}
