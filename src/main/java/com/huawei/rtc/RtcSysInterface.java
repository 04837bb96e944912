package com.huawei.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.usp.UspSys;

/**
 * Host interface of the engine: messages that the engine posts are run on the main thread.
 */
public class RtcSysInterface implements com.huawei.usp.UspSysInterface {
    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public RtcSysInterface(Context context) {
        this.context = context;
    }

    @Override
    public String getLibPath() {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    @Override
    public int sendMessage(final int type, final Object obj) {
        return handler.post(() -> UspSys.driveMsg(type, obj)) ? 0 : 1;
    }

    @Override
    public String getLibIgnore() {
        return "";
    }

    @Override
    public void loadThirdLibrary() {
    }
}
