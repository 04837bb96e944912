/*
 * An Application subclass that publishes itself and its application context as statics once
 * onCreate has run, and adjusts the resource configuration on every getResources call. In night
 * mode it forces the day UI mode. In oversized mode it resets the font scale to 1 and applies the
 * real density. On a fold-screen device that is not expanded it applies the default display
 * density. Before onCreate both static getters return null.
 */
package com.huawei.hiclass.videocallshare.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.hiclass.classroom.FaApplication;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

public class BaseApplication extends FaApplication {
    /**
     * Written only through the synchronized setInstance from onCreate; volatile so readers on
     * other threads see the stored reference.
     */
    protected static volatile BaseApplication instance;

    /**
     * Stays null until onCreate runs, so early callers get null.
     */
    protected static Context appContext;

    /**
     * getAppContext
     *
     * @return Context instance.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The configuration object is changed in place and then pushed back with
        // updateConfiguration; when neither mode is active it is returned untouched.
        Configuration config = res.getConfiguration();
        boolean isNightMode = CommonUtils.isNightMode(config);
        boolean isOverSize = CommonUtils.isOverSizedMode(config);
        if (isNightMode || isOverSize) {
            if (isOverSize) {
                config.fontScale = 1.0f;
                int dpi = CommonUtils.getRealDensityDpi();
                // A result of 0 means no real density was found, so the current densityDpi is
                // kept.
                if (dpi != 0) {
                    config.densityDpi = dpi;
                }
            }

            // This check runs only inside the night-or-oversize branch and after the oversize
            // step, so on a folded screen its density overrides the real density set above.
            if (CommonUtils.isFoldScreen() && !CommonUtils.isFoldScreenExpanded(this)) {
                Logger.debug("BaseApplication", "fold screen set default dpi on fold state");
                int defaultDpi = CommonUtils.getDefaultDisplayDensity();
                if (defaultDpi != -1) {
                    config.densityDpi = defaultDpi;
                }
            }

            if (isNightMode) {
                // Clears only the night bits and sets them to NIGHT_NO, keeping the UI mode type
                // bits; for example a night television configuration stays a television
                // configuration.
                config.uiMode = config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK | Configuration.UI_MODE_NIGHT_NO;
            }

            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, so the parent application is set up before the statics are
        // published.
        setInstance(this);
        appContext = getApplicationContext();
    }

    private static synchronized void setInstance(BaseApplication instance) {
        BaseApplication.instance = instance;
    }
}
