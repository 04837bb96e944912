// Stand-in for the awareness engine's request callback (com.huawei.hiai.awareness.service).
package com.huawei.hiai.awareness.service;

public interface IRequestCallBack {
    void onRequestResult(RequestResult requestResult);

    /**
     * Base of the callbacks handed to the engine.
     */
    abstract class Stub implements IRequestCallBack {
    }
}
