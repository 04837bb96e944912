/*
 * Two screen-share applies: ask to share the screen, or stop sharing.
 */
package com.huawei.caas.mpc.message.model;

public enum ApplyType {
    REQUIRE_SCREEN_SHARE,
    EXIT_SCREEN_SHARE
}
