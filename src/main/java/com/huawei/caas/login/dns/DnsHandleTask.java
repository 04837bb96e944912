/*
 * Runnable that resolves one domain through DnsQueryHandler.queryDns and replies to the given
 * object id; its priority orders it in DnsThreadPool's queue, where the smaller value is taken
 * first.
 */
package com.huawei.caas.login.dns;

/**
 * dns handler task
 *
 */
public class DnsHandleTask implements Runnable {
    private static final String TAG = DnsHandleTask.class.getSimpleName();

    /**
     * Stays 0 unless setPriority is called before the task is queued.
     */
    private int mPriority;

    private String mDomain;

    private int mObjID;

    public DnsHandleTask(String domain, int objId) {
        mDomain = domain;
        mObjID = objId;
    }

    public int getPriority() {
        return mPriority;
    }

    @Override
    public void run() {
        DnsQueryHandler.queryDns(this.mDomain, this.mObjID);
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }
}
