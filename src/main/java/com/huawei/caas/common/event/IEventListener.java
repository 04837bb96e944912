package com.huawei.caas.common.event;

/**
 * Receives the events that EventReporter reports, with the module type they come from.
 */
public interface IEventListener {
    void handle(int type, EventEntity event);
}
