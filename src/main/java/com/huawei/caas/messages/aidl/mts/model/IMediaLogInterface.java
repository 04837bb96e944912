package com.huawei.caas.messages.aidl.mts.model;

/**
 * Lets an implementer supply a MediaLogEntity, given a flag named isThumbPicture.
 */
public interface IMediaLogInterface {
    MediaLogEntity getMediaLog(boolean isThumbPicture);
}
