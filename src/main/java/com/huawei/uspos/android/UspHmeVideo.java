/*
 * Loads the video native libraries, then writes the screen's pixel size and diagonal inches into a
 * config store, then runs the native init with the context and an optional EGL context.
 * getScreenInch caches its result in mInch, so the screen is measured once per process unless
 * measuring fails.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.graphics.Point;
import android.opengl.EGLContext;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class UspHmeVideo {

	private static boolean m_bOpenGles = true;
	private static double mInch = 0;

	/**
	 * Rounds half-up to size decimal places through BigDecimal, built from the exact binary value
	 * of d; for example, 5.507 with size 1 gives 5.5.
	 */
	private static double formatDouble(double d, int size) {
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(size, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	/**
	 * 获取屏幕尺寸，不是分辨率
	 * @param context
	 * @return
	 */
	public static double getScreenInch(Context context) {

		// If an earlier call failed before storing a value, mInch is still 0 and the screen is
		// measured again.
		if (mInch != 0.0) {
			return mInch;
		}

		int widthPixels = 0;
		int heightPixels = 0;

		DisplayMetrics dm = null;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		try {
			Display display = null;
			display = wm.getDefaultDisplay();
			dm = new DisplayMetrics();
			display.getMetrics(dm);
			// API 17 and up give the full physical size, including system bars. Levels 14 to 16
			// reach the raw size through reflection. Older levels use the metrics size, which can
			// leave out decorations. The dpi comes from getMetrics in every branch.
			if (Build.VERSION.SDK_INT >= 17) {
				Point outPoint = new Point();
				display.getRealSize(outPoint);
				widthPixels = outPoint.x;
				heightPixels = outPoint.y;
			} else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
				Method mGetRawHeight = Display.class.getMethod("getRawHeight");
				Method mGetRawWidth = Display.class.getMethod("getRawWidth");
				widthPixels = (Integer) mGetRawWidth.invoke(display);
				heightPixels = (Integer) mGetRawHeight.invoke(display);
			} else {
				widthPixels = dm.widthPixels;
				heightPixels = dm.heightPixels;
			}

			// Pixels divided by dpi give the inches on each side, and the diagonal is their
			// hypotenuse: 1080 px at 400 xdpi is 2.7 in, 1920 px at 400 ydpi is 4.8 in, and
			// sqrt(7.29 + 23.04) ≈ 5.507, which is stored as 5.5.
			float x = (widthPixels / dm.xdpi) * (widthPixels / dm.xdpi);
			float y = (heightPixels / dm.ydpi) * (heightPixels / dm.ydpi);
			double screenInches = Math.sqrt(x + y);// 屏幕尺寸
			mInch = formatDouble(screenInches, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInch;
	}

	private static int getWindowHeigh(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	 * Writes width, height and inches times 100 under keys 24, 25 and 26 of config 40 for the
	 * initial instance, or instance 0 when none is set. A 5.5 inch screen is stored as 550.
	 */
	private static void getWindowScreen(Context context) {
		int widthPixels   = getWindowWidth(context);
		int heightPixels = getWindowHeigh(context);
		double mSInch       = getScreenInch(context);
		Integer instanceId = UspSys.getInitialInstanceId();
		instanceId = instanceId == null ? 0 : instanceId;
		UspCfg cfg = new UspCfg(instanceId, 40);
		cfg.setUint(24, widthPixels);
		cfg.setUint(25, heightPixels);
		cfg.setUint(26, (int)(mSInch * 100));
	}

	private static int getWindowWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;
	}
	public static int initial(Context context) {
		UspSys.loadLibrary("HME-Video");
		UspSys.loadLibrary("usphmevideo");
		getWindowScreen(context);
		return init(context, null);
	}
	
	public static int initial(Context context, EGLContext eglContext) {
		UspSys.loadLibrary("HME-Video");
		UspSys.loadLibrary("usphmevideo");
		getWindowScreen(context);
		return UspHmeVideo.init(context, eglContext);
	}
	
	/**
	 * 初始视频模块
	 * @param context
	 * @return 0：表示成功,//其他：失败
	 */
	private static native int init(Object context, Object eglContext);
	
	public static native long getHandle(Object renderer);
	
	/**
	 * 销毁视频模块
	 * @return 0：表示成功,//其他：失败
	 */
	public static native int destroy();

}
