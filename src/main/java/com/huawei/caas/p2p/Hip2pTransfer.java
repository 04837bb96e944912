package com.huawei.caas.p2p;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspMessage;

/**
 * Sends data over the P2P link of one engine object; its received data comes back while the
 * receiver is set.
 */
class Hip2pTransfer {
    private final int mObjId;

    private boolean mIsReceiving;

    Hip2pTransfer(int objId) {
        mObjId = objId;
    }

    void setDataReceiverCallBack() {
        mIsReceiving = UspHip2p.setDataReceiver(mObjId, true) == 0;
    }

    void removeDataReceiverCallBack(int objId) {
        UspHip2p.setDataReceiver(objId, false);
        mIsReceiving = false;
    }

    int sendData(int dataType, byte[] data) {
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), UspHip2p.PID, 0, mObjId,
                UspHip2p.MSG_SEND_DATA);
        msg.addUint(UspHip2p.TAG_DATA_TYPE, dataType);
        msg.addByteArray(UspHip2p.TAG_DATA, data);
        return msg.send();
    }
}
