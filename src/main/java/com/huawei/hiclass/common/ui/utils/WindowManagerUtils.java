/*
 * Manages overlay windows through one cached system WindowManager. It builds overlay layout
 * parameters with a timestamped title, then adds, updates and removes views, logging and
 * swallowing the exceptions those calls raise. proxyPopupWindowManager applies the same title
 * scheme to a PopupWindow by swapping the popup's internal window manager for a proxy. The remove
 * methods work asynchronously, on the view's message queue.
 */
package com.huawei.hiclass.common.ui.utils;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.logging.Handler;

/**
 * Description: WindowManagerUtils
 *
 */
public final class WindowManagerUtils {
    private static final String TAG = "FloatWindowUtils";

    private static final String TITLE_PREFIX = "com.huawei.ScreenRecordFilter_%1$s";

    private static volatile WindowManager windowManager;

    /**
     * 创建LayoutParams对象
     *
     * @return WindowManager.LayoutParams对象
     */
    public static WindowManager.LayoutParams createLayoutParams() {
        // The overlay type needs the overlay permission on the device before addView can succeed.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);

        // Replaces the flags given to the constructor. FLAG_NOT_FOCUSABLE is kept in the new set,
        // so the window never takes key focus, while touches outside it are reported.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        // START | TOP makes the x and y offsets measure from the top start corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        String title = generateWindowTitle();
        layoutParams.setTitle(title);
        return layoutParams;
    }

    /**
     * 构建WindowTitle。
     *
     * @return WindowTitle。
     */
    public static String generateWindowTitle() {
        // Each call embeds the current millisecond time, so two calls within the same millisecond
        // give equal titles.
        return String.format(Locale.ROOT, TITLE_PREFIX, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 获取WindowManager。
     *
     * @return WindowManager对象。
     */
    private static synchronized WindowManager getWindowManager() {
        Logger.debug(TAG, "getWindowManager");
        // The first call fetches the service from the application and every later call returns
        // that instance; a null result is not cached and is fetched again next time.
        if (windowManager == null) {
            windowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        }
        return windowManager;
    }

    private static WindowManager getWindowManagerSafely() {
        Logger.debug(TAG, "getWindowManagerSafely");
        WindowManager manager = getWindowManager();
        // A null result triggers one more attempt before giving up.
        if (manager == null) {
            manager = getWindowManager();
        }
        return manager;
    }

    /**
     * 更新fv
     *
     * @param fv fv
     * @param layoutParams layoutParams
     */
    public static void updateView(View fv, WindowManager.LayoutParams layoutParams) {
        Logger.debug(TAG, "updateViewLayout");
        if (fv == null || layoutParams== null) {
            Logger.error(TAG, "updateViewLayout: view=null or layoutParams=null");
            return;
        }
        WindowManager manager = getWindowManagerSafely();
        if (manager == null) {
            Logger.error(TAG, "updateView：WindowManager is null");
            return;
        }
        // An IllegalStateException from the window manager is logged and dropped, so the caller
        // gets no signal of failure.
        try {
            manager.updateViewLayout(fv, layoutParams);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "updateViewLayout：IllegalStateException.");
        }
    }

    /**
     * 添加FV.
     *
     * @param fv 待添加的FV
     * @param layoutParams 布局lp
     */
    public static void addView(View fv, WindowManager.LayoutParams layoutParams) {
        Logger.debug(TAG, "addView");
        if (fv == null || layoutParams == null) {
            Logger.error(TAG, "addView：view=null or layoutParams=null");
            return;
        }
        WindowManager manager = getWindowManagerSafely();
        if (manager == null) {
            Logger.error(TAG, "updateView：WindowManager is null");
            return;
        }

        try {
            // Adding a view that is already attached makes addView throw IllegalStateException,
            // which is logged here.
            manager.addView(fv, layoutParams);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "addView：IllegalStateException.");
        }
    }

    /**
     * 移除fv
     *
     * @param fv 待移除的fv
     */
    public static void removeViewImmediate(View fv) {
        Logger.debug(TAG, "removeViewImmediate");
        if (fv == null) {
            Logger.error(TAG, "removeViewImmediate: view=null");
            return;
        }

        WindowManager manager = getWindowManagerSafely();
        if (manager == null) {
            Logger.error(TAG, "removeViewImmediate：WindowManager is null");
            return;
        }

        // Removal is posted to the view's queue, so it runs later on the view's thread and the
        // window is still present when this method returns. A view that was never added raises
        // IllegalArgumentException there, which is logged.
        fv.post(
            () -> {
                try {
                    manager.removeViewImmediate(fv);
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "removeViewImmediate: IllegalArgumentException.");
                }
            });
    }

    /**
     * 移除FV
     *
     * @param fv 待移除的FV
     */
    public static void removeView(View fv) {
        Logger.debug(TAG, "removeView");
        if (fv == null) {
            Logger.error(TAG, "removeView: view=null");
            return;
        }

        WindowManager manager = getWindowManagerSafely();
        if (manager == null) {
            Logger.error(TAG, "removeView：WindowManager is null");
            return;
        }

        // Uses the same posted pattern as removeViewImmediate, but calls removeView.
        fv.post(
            () -> {
                try {
                    manager.removeView(fv);
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "removeView：IllegalArgumentException.");
                }
            });
    }

    /**
     * proxy popupWindowManager
     *
     * @param popupWindow popupWindow
     */
    public static void proxyPopupWindowManager(PopupWindow popupWindow) {
        if (popupWindow == null) {
            Logger.error(TAG, "popupWindow == null");
            return;
        }
        try {
            // Reads the popup's private mWindowManager field by reflection; a missing field or
            // denied access is logged and leaves the popup unchanged.
            Field mWindowManagerField = PopupWindow.class.getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            final Object windowManager = mWindowManagerField.get(popupWindow);
            if (windowManager == null) {
                Logger.error(TAG, "mWindowManager == null");
                return;
            }
            // The proxy forwards every call to the original manager; only a two-argument addView
            // first has its LayoutParams title replaced by generateWindowTitle.
            mWindowManagerField.set(popupWindow, Proxy.newProxyInstance(Handler.class.getClassLoader(),
                new Class[]{WindowManager.class}, (Object proxy, Method method, Object[] args) -> {
                if (method == null || args == null) {
                    Logger.error(TAG, "method == null || args == null");
                    // Methods with no parameters arrive with null args and are forwarded
                    // unchanged.
                    return method == null ? null : method.invoke(windowManager, args);
                }
                if (!("addView".equals(method.getName()) && args.length == 2)) {
                    Logger.error(TAG, "method.getName() || args.length error");
                    return method.invoke(windowManager, args);
                }

                // A second argument that is not a LayoutParams is forwarded without a title
                // change.
                if (args[1] instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) args[1];
                    layoutParams.setTitle(generateWindowTitle());
                } else {
                    Logger.warn(TAG, "instanceof LayoutParams exception");
                }
                return method.invoke(windowManager, args);
            }));
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "newProxyInstance happen exception");
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "getDeclaredField happen exception");
        }
    }
}
