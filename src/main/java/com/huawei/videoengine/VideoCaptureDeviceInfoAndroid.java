/*
 * Enumerates at most two cameras through the legacy Camera API, caches them in a static list, and
 * answers name, index, orientation and capability lookups against that list. numberOfDevices must
 * run first, since it alone creates the list, and each call rebuilds it, discarding cached
 * capabilities. getCapabilityArray fills a device's capabilities on first request by opening the
 * camera on a CameraThread, waiting for its parameters, then crossing every preview format with
 * every preview size. Later requests return the cached array, and camera opens are spaced at least
 * one second apart through mLastOpenCameraTime.
 */
package com.huawei.videoengine;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoCaptureDeviceInfoAndroid {
    private static final String TAG = "HmeCameraCapability";

    public static class AndroidVideoCaptureDevice {
        public String deviceUniqueName;
        /**
         * Null until getCapabilityArray fills it; then one entry per preview format and size pair.
         */
        public CaptureCapabilityAndroid[] captureCapabilies;
        public int orientation;
        /**
         * Camera id passed to Camera.open; it differs from the position in mDeviceList when an
         * earlier camera failed to enumerate.
         */
        public int index;

        AndroidVideoCaptureDevice() {}
    }

    private static List<AndroidVideoCaptureDevice> mDeviceList;
    /**
     * Time in ms of the last successful parameter read, 0 before any; drives the one-second
     * spacing in getCapabilityArray.
     */
    private static long mLastOpenCameraTime = 0;

    public static int numberOfDevices() {
        Log.i(TAG, "Enter numberOfDevices. Update camera count");
        mDeviceList = new ArrayList<AndroidVideoCaptureDevice>();

        int numberOfCamera = Camera.getNumberOfCameras();
        // Cameras beyond the first two are never listed.
        if (numberOfCamera > 2) {
            numberOfCamera = 2;
        }

        for (int i = 0; i < numberOfCamera; ++i) {
            try {
                AndroidVideoCaptureDevice newDevice = new AndroidVideoCaptureDevice();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                newDevice.index = i;
                newDevice.orientation = info.orientation;
                // Example: a front camera at id 1 with orientation 270 becomes "Camera 1, Facing
                // front, Orientation 270"; any facing other than back is labelled front. This
                // string is the key every lookup matches on.
                newDevice.deviceUniqueName =
                        "Camera " + i +", Facing " +
                        (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ?
                                "back" : "front") +
                        ", Orientation "+ info.orientation;
                mDeviceList.add(newDevice);
            } catch (Exception ex) {
                if (LogFile.isOpenLogcat()) {
                    Log.e(TAG, "Failed to init VideoCaptureDeviceInfo ex::" +
                            ex.getLocalizedMessage());
                }
            }
        }
        return mDeviceList.size();
    }

    public static String getDeviceUniqueName(int index) {
        // Takes a list position, not a camera id; out-of-range positions give null.
        if ((index < 0) || (index >= mDeviceList.size())) {
            return null;
        }
        return mDeviceList.get(index).deviceUniqueName;
    }

    public static int getIndex(String deviceName) {
        for (AndroidVideoCaptureDevice device : mDeviceList) {
            if (device.deviceUniqueName.equals(deviceName)) {
                return device.index;
            }
        }
        return 0;    // just return 0 when can't find device
    }

    public static int getOrientation(String deviceName) {
        for (AndroidVideoCaptureDevice device : mDeviceList) {
            if (device.deviceUniqueName.equals(deviceName)) {
                if (LogFile.isOpenLogcat()) {
                    Log.d("rotation", "java_GetOrientation device.orientation: "
                        + device.orientation);
                }
                return device.orientation;
            }
        }
        // -1 marks a name that matches no listed device.
        return -1;
    }

    public static CaptureCapabilityAndroid[] getCapabilityArray(String deviceUniqueId) {
        Log.i(TAG, "Enter getCapabilityArray " + deviceUniqueId);
        AndroidVideoCaptureDevice deviceEntry = null;
        for (AndroidVideoCaptureDevice device : mDeviceList) {
            if (device.deviceUniqueName.equals(deviceUniqueId)) {
                deviceEntry = device;
                // if get capabilies, name and index is valid. return directly.
                if (deviceEntry.captureCapabilies != null) {
                    return deviceEntry.captureCapabilies;
                }
                break;
            }
        }
        // Also what callers get when the name matches no device or the camera thread times out.
        CaptureCapabilityAndroid[] result = new CaptureCapabilityAndroid[0];	//return zero length array for no found

        if (deviceEntry != null) {
            Log.i(TAG, "getCapabilityArray get null, create it");

            // open camera for get its parameters
            CameraThread cameraThread = new CameraThread(deviceEntry.index);

            // Example: if the last read was 400 ms ago, the call sleeps 600 ms before opening; an
            // interrupt cuts the sleep short and opening goes ahead.
            long OpenCameraGap = System.currentTimeMillis() - mLastOpenCameraTime;
            if (OpenCameraGap < 1000) {
                Log.w(TAG, "open camera too freq");
                try {
                    Thread.sleep(1000 - OpenCameraGap);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }

            }

            int IntervalTime = 10;
            int ThreadRunTime = 0;

            Log.i(TAG, "Create thread to get Camera attr");
            cameraThread.start();

            while (cameraThread.mCameraParameters == null) {
                try {
                    Thread.sleep(IntervalTime);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
                ThreadRunTime++;

                // ThreadRunTime counts 10 ms sleeps, so the limit of 200 gives up after about two
                // seconds; a timeout leaves mLastOpenCameraTime unchanged and the thread still
                // running.
                if (ThreadRunTime > 20 * IntervalTime) {
                    if (LogFile.isOpenLogcat()) {
                        Log.d(TAG, "Open Camera for attr failed");
                    }
                    return result;
                }
            }

            mLastOpenCameraTime = System.currentTimeMillis();


            // parser parameters to attr.
            Camera.Parameters cameraParameters = cameraThread.mCameraParameters;

            List<Integer> fpsList = cameraParameters.getSupportedPreviewFrameRates();
            if (fpsList == null) {
                Log.e(TAG, "fps list is null");
            }

            List<Integer> previewFormats = cameraParameters.getSupportedPreviewFormats();
            List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();


            // Example: 2 formats and 5 sizes give 10 entries, format-major, so entries 0 to 4
            // share the first format; each gets maxFPS 30.
            deviceEntry.captureCapabilies = new CaptureCapabilityAndroid[
                    previewFormats.size() * previewSizes.size()];
            int index = 0;
            for (Integer format : previewFormats) {
                for (Camera.Size size : previewSizes) {
                    deviceEntry.captureCapabilies[index] = new CaptureCapabilityAndroid();
                    deviceEntry.captureCapabilies[index].height = size.height;
                    deviceEntry.captureCapabilies[index].width = size.width;
                    deviceEntry.captureCapabilies[index].maxFPS = 30;
                    deviceEntry.captureCapabilies[index].VRawType = format;
                    ++index;
                }
            }
            // The filled array stays cached on the device until numberOfDevices rebuilds the list.
            result = deviceEntry.captureCapabilies;
        }

        return result;
    }

    /**
     * Opens a camera only long enough to copy its parameters, then releases it; if opening or
     * reading throws, mCameraParameters stays null and the caller's wait times out.
     */
    private static class CameraThread extends Thread {

        /**
         * Volatile so the polling loop in getCapabilityArray sees the write made on this thread.
         */
        public volatile Camera.Parameters mCameraParameters;
        public int mIndex;

        public CameraThread(int index) {
            mIndex = index;
            mCameraParameters = null;
        }


        public void run() {
            try {
                // open camera just for get attr
                Camera camera = Camera.open(mIndex);
                mCameraParameters = camera.getParameters();
                camera.release();
            } catch (Exception localException) {
                if (LogFile.isOpenLogcat()) {
                    Log.e(TAG, "Failed to open camera"
                        + localException.getLocalizedMessage());
                }
            }
        }
    }
}
