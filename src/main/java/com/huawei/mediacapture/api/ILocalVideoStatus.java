/*
 * Listener receiving local video status as a mutable holder of width, height and frame rate.
 */
package com.huawei.mediacapture.api;

public interface ILocalVideoStatus {
    void onLocalVideoStatusChange(LocalVideoStatus status);

    class LocalVideoStatus {
        public int width;
        public int height;
        public int frameRate;
    }
}
