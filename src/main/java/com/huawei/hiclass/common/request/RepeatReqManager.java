/*
 * Tracks pending request ids per RequestModule, so a second request with the same id is caught
 * while the first is still outstanding. checkAndRecordRequest records an id, and
 * removeRequestEntry, removeRequest or clearModule drop it once it is handled. One shared instance
 * holds the map.
 */
package com.huawei.hiclass.common.request;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 判断当前请求是否为重复请求
 *
 */
public class RepeatReqManager implements RepeatReqMarker {
    private static final String TAG = "RepeatReqManager";

    /**
     * ConcurrentHashMap rejects null keys, so a null module makes get, put and remove throw
     * NullPointerException.
     */
    private Map<RequestModule, List<String>> mPendingRequests = new ConcurrentHashMap<>();

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static RepeatReqManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存请求，并判断是否是重复请求
     *
     * @param module 模块
     * @param uid 唯一标识
     * @return 是否是重复请求
     */
    public boolean checkAndRecordRequest(RequestModule module, String uid) {
        // Returns true without recording when the id is already pending, so this method adds each
        // id at most once per module.
        if (mPendingRequests.get(module) != null && mPendingRequests.get(module).contains(uid)) {
            Logger.debug(TAG, "repeat request, module={0}", module.getValue());
            return true;
        }
        if (mPendingRequests.get(module) == null) {
            // The double-brace initializer creates an anonymous ArrayList subclass seeded with the
            // first id.
            mPendingRequests.put(module, new ArrayList<String>() {
                {
                    add(uid);
                }
            });
        } else {
            mPendingRequests.get(module).add(uid);
        }
        return false;
    }

    /**
     * removeRequestEntry
     *
     * @param module 模块
     * @param uid 唯一标识
     */
    public void removeRequestEntry(RequestModule module, String uid) {
        if (mPendingRequests.get(module) != null) {
            // List.remove(Object) drops the id if it is present; the module's emptied list stays
            // in the map until clearModule.
            mPendingRequests.get(module).remove(uid);
        }
    }

    /**
     * Constructors
     */
    private RepeatReqManager() {
    }

    /**
     * clearModule
     *
     * @param module 模块
     */
    public void clearModule(RequestModule module) {
        mPendingRequests.remove(module);
    }

    /**
     * removeRequest
     *
     * @param module module
     * @param uid uid
     */
    public void removeRequest(RequestModule module, String uid) {
        if (mPendingRequests.get(module) != null) {
            mPendingRequests.get(module).remove(uid);
        }
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built when InstanceHolder is first loaded, on the first
         * getInstance call.
         */
        private static final RepeatReqManager INSTANCE = new RepeatReqManager();
    }
}
