/*
 * A single yes-or-no check, shouldBeBlocked, that MediaConverter passes to its muxer.
 */
package com.huawei.caas.messages.engine.common.medialab;

public interface AutoStopCheck {
    boolean shouldBeBlocked();
}
