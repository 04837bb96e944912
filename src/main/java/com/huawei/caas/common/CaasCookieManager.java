/*
 * Hands out integer cookies, preferring ones returned through freeCookie over fresh values from a
 * counter that starts at Integer.MIN_VALUE. All three methods lock FREE_COOKIES, so reuse,
 * allocation and reset do not interleave.
 */
package com.huawei.caas.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CaasCookieManager {
    private static AtomicInteger cookie = new AtomicInteger(Integer.MIN_VALUE);
    private static final List<Integer> FREE_COOKIES = Collections.synchronizedList(new ArrayList());

    private CaasCookieManager() {
    }

    /**
     * Duplicates are ignored, so one freed cookie cannot be handed out twice from the list.
     */
    public static void freeCookie(int i) {
        synchronized (FREE_COOKIES) {
            if (!FREE_COOKIES.contains(Integer.valueOf(i))) {
                FREE_COOKIES.add(Integer.valueOf(i));
            }
        }
    }

    public static int next() {
        synchronized (FREE_COOKIES) {
            if (!FREE_COOKIES.isEmpty()) {
                return FREE_COOKIES.remove(0).intValue();
            }
            // Wraps back to Integer.MIN_VALUE after Integer.MAX_VALUE.
            return cookie.getAndIncrement();
        }
    }

    public static void reset() {
        synchronized (FREE_COOKIES) {
            cookie = new AtomicInteger(Integer.MIN_VALUE);
            FREE_COOKIES.clear();
        }
    }
}
