/*
 * Thin client for the remote ICaasFtsService binder that performs peer-to-peer file transfers. One
 * shared instance holds the current binder. init reuses the instance when given the same binder;
 * otherwise updateService runs the service's init and swaps the binder in place, so existing
 * references follow the new service. Transfer calls pack their arguments into a Bundle, attach a
 * ParcelFileDescriptor for the file, and turn a missing service or a RemoteException into result
 * code 1001. Listener setters and isServer forward directly to the service and log any
 * RemoteException.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.IP2PEventListener;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HwFtsApi {
    private static final String TAG = "HwFtsApi";

    private static volatile HwFtsApi sInstance;

    /**
     * Binder used by every call, replaced in place by updateService rather than by creating a new
     * instance.
     */
    private ICaasFtsService mFtsService = null;

    private HwFtsApi(ICaasFtsService service) {
        mFtsService = service;
    }

    /**
     * MODE_READ_WRITE carries no create flag, so for writes a missing file is created first. A
     * failed creation or open yields null, which callers still put in the Bundle.
     */
    private ParcelFileDescriptor getParcelFile(File file, int mode) {
        ParcelFileDescriptor pFile = null;
        try {
            if (mode == ParcelFileDescriptor.MODE_READ_WRITE && !file.exists()) {
                if (!FileUtils.safetyCreateNewFile(file)) {
                    Log.e(TAG, "getParcelFile create fail!");
                    return null;
                }
                Log.i(TAG, "getParcelFile create new one.");
            }
            pFile = ParcelFileDescriptor.open(file, mode);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getParcelFile fail FileNotFoundException.");
        }
        return pFile;
    }

    /**
     * Fast path: if the held instance already uses this exact binder, nothing is reinitialised.
     * Otherwise the new binder is initialised and installed.
     */
    static HwFtsApi init(ICaasFtsService service) {
        synchronized (HwFtsApi.class) {
            if (sInstance != null && sInstance.mFtsService == service) {
                return sInstance;
            }
        }
        updateService(service);
        return sInstance;
    }

    /**
     * The remote init runs before the swap. A RemoteException from it is only logged, so the
     * binder is installed anyway.
     */
    static void updateService(ICaasFtsService service) {
        try {
            service.init();
        } catch (RemoteException remoteException) {
            Log.w(TAG, "updateService fail");
        }
        synchronized (HwFtsApi.class) {
            if (sInstance == null) {
                sInstance = new HwFtsApi(service);
            } else {
                sInstance.mFtsService = service;
            }
        }
    }

    /**
     * Returns the service's own result code, or 1001 when there is no service or the call throws
     * RemoteException.
     */
    int connect(String remoteComId) {
        int result;
        if (mFtsService == null) {
            Log.e(TAG, "connect fail as no service");
            return 1001;
        }
        try {
            result = mFtsService.connect(remoteComId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "prepareDownload fail.");
            result = 1001;
        }
        return result;
    }

    /**
     * Sends a control code for one file, with appId fixed at 1. Returns 0 once the call is
     * delivered and 1001 otherwise.
     */
    int controlTask(String remoteComId, int fileId, int cmd, boolean isServer) {
        if (mFtsService == null) {
            Log.e(TAG, "downloadFile fail as no service");
            return 1001;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putInt("fileId", fileId);
        bundle.putInt("controlCode", cmd);
        bundle.putInt("appId", 1);
        try {
            mFtsService.controlTask(bundle);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "downloadFile fail.");
            return 1001;
        }
        return 0;
    }

    /**
     * Prepares the target before the handover. It opens or creates the file read-write for the
     * descriptor in the Bundle, sizes it to fileLen with RandomAccessFile, and only then asks the
     * service to download into it.
     */
    int downloadFile(String remoteComId, String filePath, int fileId, long fileLen, String jwt,
                     IFtsStateListener listener) {
        RandomAccessFile fp = null;
        int result;
        if (mFtsService == null) {
            Log.e(TAG, "downloadFile fail as no service");
            return 1001;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putString("filePath", filePath);
        bundle.putInt("fileId", fileId);
        bundle.putLong("fileLen", fileLen);
        bundle.putString("secKey", jwt);
        File file = new File(filePath);
        ParcelFileDescriptor parcelFile = getParcelFile(file, ParcelFileDescriptor.MODE_READ_WRITE);
        bundle.putParcelable("p2pParcelFile", parcelFile);
        Log.w(TAG, "start to downloadFile." + fileId + " parcelFile = " + parcelFile);
        try {
            fp = new RandomAccessFile(file, "rw");
            // setLength extends or truncates the file to fileLen before the remote call; an
            // IOException here skips the download and returns 1001.
            fp.setLength(fileLen);
            result = mFtsService.downloadFile(bundle, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "fail to downloadFile RemoteException. " + fileId);
            return 1001;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "fail to downloadFile FileNotFoundException. " + fileId);
            return 1001;
        } catch (IOException e) {
            Log.e(TAG, "fail to downloadFile IOException. " + fileId);
            return 1001;
        } finally {
            // Closes the RandomAccessFile used for sizing on both the success and the error paths.
            FileUtils.closeQuietly(fp);
        }
        return result;
    }

    int generateFileId(String remoteComId) {
        int result;
        if (mFtsService == null) {
            Log.e(TAG, "generateFileId fail as no service");
            return 1001;
        }
        try {
            result = mFtsService.generateFileId(remoteComId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "downloadFile fail.");
            result = 1001;
        }
        return result;
    }

    /**
     * A RemoteException is reported as false, the same answer as a non-server side.
     */
    public boolean isServer(String remoteId) {
        try {
            return mFtsService.isServer(remoteId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to check isServer");
            return false;
        }
    }

    int prepareConnect(String remoteComId) {
        int result;
        if (mFtsService == null) {
            Log.e(TAG, "prepareConnect fail as no service");
            return 1001;
        }
        try {
            result = mFtsService.prepareConnect(remoteComId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "prepareSend fail.");
            result = 1001;
        }
        return result;
    }

    /**
     * A missing source file returns 1001 before anything is sent. The length sent is the file's
     * current size, and the descriptor is read-only.
     */
    int sendFile(String remoteComId, String filePath, int fileId, String jwt, IFtsStateListener listener) {
        int result;
        if (mFtsService == null) {
            Log.e(TAG, "sendFile fail as no service");
            return 1001;
        }
        File file = new File(filePath);
        boolean fileExist = file.exists();
        if (!fileExist) {
            return 1001;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putString("filePath", filePath);
        bundle.putInt("fileId", fileId);
        bundle.putString("secKey", jwt);
        bundle.putLong("fileLen", file.length());
        ParcelFileDescriptor parcelFile = getParcelFile(file, ParcelFileDescriptor.MODE_READ_ONLY);
        bundle.putParcelable("p2pParcelFile", parcelFile);
        try {
            result = mFtsService.sendFile(bundle, listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "sendFile fail.");
            result = 1001;
        }
        return result;
    }

    /**
     * Registration failures are only logged, so callers cannot tell whether the listener was
     * installed.
     */
    void setChannelStateListener(IChannelStateListener listener) {
        try {
            mFtsService.setChannelStateListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setChannelStateListener");
        }
    }

    void setFtsStateListener(IFtsStateListener listener) {
        try {
            mFtsService.setFtsStateListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setFtsStateListener");
        }
    }

    void setP2PEventListener(IP2PEventListener listener) {
        try {
            mFtsService.setP2PEventListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setP2PEventListener");
        }
    }
}
