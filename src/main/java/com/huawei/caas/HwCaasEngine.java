/*
 * Provides a single process-wide engine, created once through init under a class lock, that brings
 * up the native stack and prepares its config files. The constructor keeps the context and starts
 * the modules in a fixed order: system, protocol, optional TLS, key management, HTTP, REST. It
 * then refreshes DNS and network info on a background thread and copies the root certificate and
 * GSLB config from assets into the app's conf directory. The instance and solution ids read from
 * the system module, and the context, are static and are served through static getters. destroy
 * shuts the modules down in reverse order and clears the singleton, so a later init builds and
 * initialises a new engine.
 */
package com.huawei.caas;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.ThreadExecutor;
import com.huawei.rtc.RtcConfig;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspKmc;
import com.huawei.usp.UspLogCfg;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * HwCaasEngine
 *
 * Here, Initialize the base of common: system, protocol, tls, kmc, http, rest
 *
 */
public class HwCaasEngine {
    private static final String LOG_TAG = "HwCaasEngine";

    private static final String CAAS_KIT_VERSION = "caaskit-android-3.0.0.107";

    private static final String ROOT_PEM_CER = "conf/rootcert.pem";

    private static final String GSLB_CONF_FILE = "conf/conf.json";

    /**
     * Static and written by the constructor, so getContext returns the context of the most
     * recently constructed engine, or null before any.
     */
    private static Context sContext;

    /**
     * Written only inside init's class lock and cleared by destroy; volatile so getInstance sees
     * the latest value from any thread.
     */
    private static volatile HwCaasEngine sInstance;

    private boolean mInitTls;

    /**
     * Stays 0 until UspSys.initial succeeds, so the getters report 0 before initialisation or when
     * the system module fails.
     */
    private static volatile int instanceId;

    private static volatile int solutionId;

    private HwCaasEngine(Context context, boolean initTls) {
        if (context == null) {
            Log.e(LOG_TAG, "HwCaasEngine context is null.");
            return;
        }
        this.sContext = context;
        this.mInitTls = initTls;
        // Must run before the asset copies, because copyCertFromAssets passes the instance id that
        // this step reads from the system module into UspCfg.
        initialBaseModules();
        HwLogUtil.setLogMask();
        // fresh for the first time
        ThreadExecutor.getInstance().execute(() -> NetUtils.freshDnsAndNetInfos(context, null, null));
        // Only file-creation errors reach this catch; read and write failures are caught and
        // logged inside each copy helper.
        try {
            copyCertFromAssets(context);
            copyGSLBConfFromAssets(context);
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "copyFilesFassets happened error.");
        }
    }

    /**
     * Get instance of engine
     *
     * @return instance of engine
     */
    public static HwCaasEngine getInstance() {
        // Returns null before the first init and after destroy, so callers must check the result.
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * getInitialInstanceId
     *
     * @return instance id
     */
    public static int getInitialInstanceId() {
        return instanceId;
    }

    /**
     * getSolutionId
     *
     * @return solution id
     */
    public static int getSolutionId() {
        return solutionId;
    }

    /**
     * Initial host context.
     *
     * @param context sdk context
     * @param initTls whether the tls module is initialized
     * @return engine instance
     */
    public static HwCaasEngine init(Context context, boolean initTls) {
        // The lock ensures that concurrent first calls construct only one engine. Later calls
        // return the existing one and ignore their arguments, so the first caller's initTls value
        // wins.
        synchronized (HwCaasEngine.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "new HwCaasEngine");
                sInstance = new HwCaasEngine(context, initTls);
            }
            return sInstance;
        }
    }

    /**
     * getContext
     *
     * @return sdk context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * copyCertFromAssets
     *
     * @param context sdk context
     */
    private void copyCertFromAssets(Context context) throws IOException {
        // Fixed-size chunk buffer; the asset is streamed through it until read returns -1.
        byte[] buffer = new byte[1300];
        String confDirName = HwCaasUtil.getAppPath(context) + "/conf";
        File confDir = new File(confDirName);
        // conf lives under the app path, which is the parent of the files dir.
        if (!confDir.exists()) {
            confDir.mkdir();
        }

        String certFilePath = confDirName + "/" + "rootcert.pem";
        File targetFile = new File(certFilePath);
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        try {
            InputStream is = context.getAssets().open(ROOT_PEM_CER);
            // FileOutputStream truncates, so the certificate is rewritten on every engine
            // construction, unlike the GSLB config, which is copied only when absent.
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "copyCertFromAssets fail");
        }
        // The cert path is configured even when the copy failed
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 8, 5, certFilePath);
    }

    /**
     * Copies only when conf.json does not exist, so an existing local file is kept across starts.
     * On a copy failure the partial file is deleted so a later call retries. It relies on the conf
     * directory that copyCertFromAssets creates, which the constructor runs first.
     */
    private void copyGSLBConfFromAssets(Context context) throws IOException {
        byte[] buffer = new byte[1300];
        String confDirName = HwCaasUtil.getAppPath(context) + "/conf";
        String gslbFilePath = confDirName + "/" + "conf.json";
        File targetFile = new File(gslbFilePath);
        if (!targetFile.exists()) {
            targetFile.createNewFile();
            try {
                InputStream is = context.getAssets().open(GSLB_CONF_FILE);
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "copy GSLB config fail, just delete it");
                targetFile.delete();
            }
        }
    }

    /**
     * Each module starts only if the previous one returned 0. A failure before REST returns early
     * and leaves RtcConfig's flag untouched. If REST itself fails, the flag is set to false.
     */
    private void initialBaseModules() {
        Log.i(LOG_TAG, "initialBaseModules " + getVersion());
        HwLogFileInfo logInfo = HwLogUtil.getLogFileInfo();
        // The log limits are handed to the system module before UspSys.initial is called.
        UspLogCfg usplog = new UspLogCfg(logInfo.getFileCount(), logInfo.getFileSize(), logInfo.getCacheSize());
        UspSys.setLogConfig(usplog);

        HwCaasSysInterface sysInterface = new HwCaasSysInterface(sContext);
        int ret = UspSys.initial(HwCaasUtil.getAppPath(sContext), logInfo.getFileDir(), sysInterface);
        if (ret != 0) {
            Log.e(LOG_TAG, "UspSys initial fail.");
            return;
        }
        HwLogUtil.setUspLogInit();
        // Ids are read only after the system module starts successfully.
        instanceId = UspSys.getInitialInstanceId();
        solutionId = UspSys.instanceSolutionGet(instanceId);

        ret = UspProtocol.initial();
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspProtocol initial fail.");
            return;
        }

        // TLS is skipped entirely when init was called with initTls false.
        if (mInitTls == true) {
            ret = UspTls.initial();
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "UspTls initial fail.");
                return;
            }
        }

        ret = UspKmc.initial();
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspKmc initial fail.");
            return;
        }

        ret = UspHttp.initial();
        if (0 != ret) {
            HwLogUtil.e(LOG_TAG,"UspHttp initial fail.");
            return;
        }

        ret = UspRest.initial();
        if (0 != ret) {
            HwLogUtil.e(LOG_TAG,"UspRest initial fail.");
        }
        // An RTC engine created in this process then uses this stack as it is.
        RtcConfig.setIsInitial(ret == 0);
    }

    /**
     * Get sdk version
     *
     * @return sdk version
     */
    public static String getVersion() {
        return CAAS_KIT_VERSION;
    }

    /**
     * Free all resources
     */
    public void destroy() {
        // Modules are torn down in the reverse of their start order. TLS is deactivated only if it
        // was started. Clearing sInstance lets the next init build a fresh engine.
        HwLogUtil.i(LOG_TAG, "destroy engine.");
        UspRest.deactivate();
        UspHttp.deactivate();
        UspKmc.deactivate();
        if (mInitTls) {
            UspTls.deactivate();
        }
        UspProtocol.deactivate();
        UspSys.deactivate();
        RtcConfig.setIsInitial(false);
        CaasCookieManager.reset();
        mInitTls = false;
        sInstance = null;
    }

    /**
     * Deletes the file first because copyGSLBConfFromAssets writes only when the target is
     * missing; this forces a fresh copy from assets.
     */
    public void repairGSLBConf(Context context) {
        String confDirName = HwCaasUtil.getAppPath(context) + "/conf";
        String gslbFilePath = confDirName + "/" + "conf.json";
        File targetFile = new File(gslbFilePath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            copyGSLBConfFromAssets(context);
        } catch (IOException e) {
            Log.e(LOG_TAG, "repairGSLBConf fail");
        }
    }
}
