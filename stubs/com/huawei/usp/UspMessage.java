// Stand-in for the native communication engine's message (com.huawei.usp.UspMessage): a UspBundle with its route;
// send() hands it to the module of the engine stand-in that it is addressed to.
package com.huawei.usp;

public class UspMessage extends UspBundle {
    private final int mInstanceId;
    private final int mSrcPid;
    private final int mSrcResId;
    private final int mDstPid;
    private final int mDstResId;
    private final int mDstObjId;
    private final int mMsg;

    /**
     * A request to module {@code dstPid}, for the object {@code dstObjId} that the module allocated.
     */
    public UspMessage(int instanceId, int dstPid, int dstResId, int dstObjId, int msg) {
        this(instanceId, 0, 0, dstPid, dstResId, dstObjId, msg);
    }

    UspMessage(int instanceId, int srcPid, int srcResId, int dstPid, int dstResId, int dstObjId, int msg) {
        mInstanceId = instanceId;
        mSrcPid = srcPid;
        mSrcResId = srcResId;
        mDstPid = dstPid;
        mDstResId = dstResId;
        mDstObjId = dstObjId;
        mMsg = msg;
    }

    /** A message from module {@code pid}'s object {@code objId} to the app, carrying the object's cookie. */
    static UspMessage fromModule(int pid, int objId, int msg) {
        return new UspMessage(UspSys.getInitialInstanceId(), pid, objId, 0, UspSys.cookieOf(objId), 0, msg);
    }

    public int getInstanceId() {
        return mInstanceId;
    }

    public int getSrcPid() {
        return mSrcPid;
    }

    public int getSrcResId() {
        return mSrcResId;
    }

    public int getDstPid() {
        return mDstPid;
    }

    public int getDstResId() {
        return mDstResId;
    }

    public int getDstObjId() {
        return mDstObjId;
    }

    public int getMsg() {
        return mMsg;
    }

    public int send() {
        return UspSys.send(this);
    }
}
