/*
 * Receives each trace report as a trace id and its stats string.
 */
package com.huawei.caas.trace;

public interface ICaasTraceCallback {
    void onTraceString(String traceId, String statsString);
}
