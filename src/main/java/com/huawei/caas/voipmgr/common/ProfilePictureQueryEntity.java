package com.huawei.caas.voipmgr.common;

/**
 * One entry of a profile picture query; the list is only passed on.
 */
public class ProfilePictureQueryEntity {
}
