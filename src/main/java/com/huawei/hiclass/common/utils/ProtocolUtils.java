package com.huawei.hiclass.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiclass.common.callback.TaskCallback;
import com.huawei.hiclass.common.ui.utils.SafeUtil;

import java.util.Locale;

/**
 * Agreement Tool Class
 */
public class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";
    private static final String DEFAULT_LANGUAGE = "zh-CN";

    /**
     * Get the label of the current language
     *
     * @param context context
     * @return Label of the current language
     */
    public static String getLocaleTag(Context context) {
        if (context == null) {
            return DEFAULT_LANGUAGE;
        }
        String languageCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        // The script overrides the country. zh-Hans-SG gives "zh-CN" and zh-Hant-MO gives "zh-TW",
        // while zh-Hant-HK stays "zh-HK".
        if (isSimplifiedChinese(context)) {
            countryCode = "CN";
        }
        if (isTraditionalChinese(context) && !countryCode.equals("TW") && !countryCode.equals("HK")) {
            countryCode = "TW";
        }
        return languageCode + "-" + countryCode;
    }

    /**
     * Check whether it is Simplified Chinese
     *
     * @param context context
     * @return true（is Simplified Chinese）or false（is not Simplified Chinese）
     */
    private static boolean isSimplifiedChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean isSimplifiedChinese = false;
        // Only Chinese locales whose tag carries an explicit Hans script count. A plain "zh-CN"
        // tag has no script and gives false.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isSimplifiedChinese = locale.toLanguageTag().contains("zh-Hans");
        }
        return isSimplifiedChinese;
    }

    /**
     * Check whether is Traditional Chinese
     *
     * @param context context
     * @return true（is Traditional Chinese）or false（is not Traditional Chinese）
     */
    private static boolean isTraditionalChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean isTraditionalChinese = false;
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isTraditionalChinese = locale.toLanguageTag().contains("zh-Hant");
        }
        return isTraditionalChinese;
    }

    /**
     * App Full screen Hole
     *
     * @param activity activity
     */
    public static void adaptHoleScreen(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "activity is null.");
            return;
        }
        Logger.debug(TAG, "start adapterHoleScreen");
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowManager.LayoutParams params = window.getAttributes();
        // Allow content to be displayed in the notch area.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * Set up the WebView privacy agreement
     *
     * @param context     context
     * @param webView   webView
     * @param url     url
     * @param callback task callback
     */
    public static void setWebViewForPrivacy(Context context, WebView webView, String url, TaskCallback callback) {
        if (null == webView || null == context || TextUtils.isEmpty(url)) {
            Logger.error(TAG, "setWebViewForPrivacy : webView is null or context or originUrl is empty.");
            return;
        }
        Logger.debug(TAG, "start setWebViewForPrivacy url:{0}", url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (view == null || request == null) {
                    Logger.error(TAG, "shouldOverrideUrlLoading:view or request is null.");
                    return false;
                }
                Logger.debug(TAG, "start shouldOverrideUrlLoading");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = request.getUrl();
                intent.setData(uri);
                SafeUtil.startActivitySafely(intent, context);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, java.lang.String url) {
                if (view == null) {
                    return;
                }
                Logger.debug(TAG, "start onPageFinished");
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once per load, so the callback may run
                // repeatedly.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Check whether the device has finished the setup wizard (OOBE)
     *
     * @return true if the device is provisioned, false otherwise
     */
    public static boolean isDeviceProvisioned() {
        Logger.debug(TAG, "check whether the current status is in the oobe");
        // A missing setting reads as 0, so the device counts as not provisioned.
        return 1 == Settings.Global.getInt(ApplicationUtil.getApplication().getContentResolver(),
            Settings.Global.DEVICE_PROVISIONED, 0);
    }

    /**
     * Destroy webView
     *
     * @param webView webview to be destroyed
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            Logger.error(TAG, "webiview is null");
            return;
        }
        Logger.debug(TAG, "destory webView");
        // A WebView without a ViewGroup parent is destroyed without being removed from a parent.
        ViewGroup parent = webView.getParent() instanceof ViewGroup
            ? (ViewGroup) webView.getParent() : null;
        if (parent == null) {
            Logger.error(TAG, "parent is null");
        } else {
            parent.removeView(webView);
        }
        // destroy() is called last, after the view is removed from its parent and both clients are
        // cleared.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();
    }
}
