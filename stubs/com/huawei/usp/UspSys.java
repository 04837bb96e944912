// Stand-in for the native communication engine's system entry (com.huawei.usp.UspSys): one engine instance whose
// modules answer the messages sent to them through the callbacks the app registers, posted via the app's UspSysInterface.
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UspSys {
    private static final int INITIAL_INSTANCE_ID = 1;

    private static final Map<Integer, UspSysCb> CALLBACKS = new ConcurrentHashMap<>();

    private static final Map<Integer, Module> MODULES = new ConcurrentHashMap<>();

    private static final Map<Integer, Integer> OBJECT_COOKIES = new ConcurrentHashMap<>();

    private static final AtomicInteger NEXT_OBJECT_ID = new AtomicInteger(1);

    private static volatile UspSysInterface sSysInterface;

    private static volatile UspLogCfg sLogCfg;

    /** A module of the engine: answers the requests addressed to its pid. */
    interface Module {
        void onRequest(UspMessage request);
    }

    private UspSys() {
    }

    public static int getInitialInstanceId() {
        return INITIAL_INSTANCE_ID;
    }

    public static int instanceSolutionGet(int instanceId) {
        return instanceId;
    }

    /**
     * This stub loads no native library; the name is only logged.
     */
    public static void loadLibrary(String name) {
        UspLog.d("UspSys", "no native library to load: " + name);
    }

    public static void setLogConfig(UspLogCfg logCfg) {
        sLogCfg = logCfg;
    }

    public static int initial(String appPath, String logPath, UspSysInterface sysInterface) {
        sSysInterface = sysInterface;
        return 0;
    }

    public static void deactivate() {
        sSysInterface = null;
        CALLBACKS.clear();
        OBJECT_COOKIES.clear();
    }

    public static void keepAlive() {
        UspLog.d("UspSys", "keep alive");
    }

    /**
     * This stub keys callbacks by pid alone and ignores solutionId, so a second registration for
     * the same pid replaces the first.
     */
    public static int registerCallBack(int pid, int solutionId, UspSysCb callback) {
        if (callback == null) {
            return 1;
        }
        CALLBACKS.put(pid, callback);
        return 0;
    }

    public static int unregisterCallBack(int pid, int solutionId) {
        CALLBACKS.remove(pid);
        return 0;
    }

    /** Runs a message that the engine posted through UspSysInterface.sendMessage. */
    public static void driveMsg(int what, Object obj) {
        if (obj instanceof UspMessage) {
            UspSysCb callback = CALLBACKS.get(what);
            if (callback != null) {
                callback.onRecvMsg((UspMessage) obj);
            }
        }
    }

    static void registerModule(int pid, Module module) {
        MODULES.put(pid, module);
    }

    static int objAlloc(int cookie) {
        int objId = NEXT_OBJECT_ID.getAndIncrement();
        OBJECT_COOKIES.put(objId, cookie);
        return objId;
    }

    static void objFree(int objId) {
        OBJECT_COOKIES.remove(objId);
    }

    static int cookieOf(int objId) {
        Integer cookie = OBJECT_COOKIES.get(objId);
        return cookie == null ? 0 : cookie;
    }

    static int send(UspMessage request) {
        Module module = MODULES.get(request.getDstPid());
        if (module == null) {
            UspLog.d("UspSys", "no module " + request.getDstPid() + " for msg " + request.getMsg());
            return 0;
        }
        module.onRequest(request);
        return 0;
    }

    /** Hands a message from module {@code pid} to the callback registered for that pid. */
    static void post(int pid, UspMessage message) {
        UspSysInterface sysInterface = sSysInterface;
        if (sysInterface == null || sysInterface.sendMessage(pid, message) != 0) {
            driveMsg(pid, message);
        }
    }
}
