package com.huawei.caas.voipmgr.common;

/**
 * GetRemoteDevInfoEntityV3
 */
public class GetRemoteDevInfoEntityV3 {
    public boolean isValid() {
        return true;
    }
}

