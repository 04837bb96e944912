/*
 * Holds the app context and a shared EGL context for the video engine, and pushes device data to
 * native code each time they change. The data is the bundled TF model assets, the package name,
 * and the encoder type and resolution levels. setObjects is the entry point, and the methods that
 * read mAppContext rely on it having run. The encoder data comes from an XML resource section that
 * findTargetParser locates by matching a text node against the chip platform. The platform is read
 * from a system property through reflection. parseEncType and parseEncResLev each open a fresh
 * parser through findTargetParser and read the tags that follow the match.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.opengl.EGLContext;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class DeviceInfo {
	/**
	 * Number of rows in the resolution-level table; each row holds width, height, min and max fps,
	 * and min and max bitrate.
	 */
	private static final int RESLEV_MAX_NUM = 8;
	private static final String CLASSNAME_PRPT = "android.os.SystemProperties";
	private static final String CLASSNAME_PRPT_HW = "com.huawei.android.os.SystemPropertiesEx";
	/**
	 * Sentinel returned when the platform property cannot be read; callers compare it
	 * case-insensitively.
	 */
	private static final String UNKNOWN = "unkown";
	private static final String TAG = "HmeDeviceInfo";

	/**
	 * Set to true only by findTargetParser when the platform text is found, and reset by
	 * setObjects. It decides whether encoder settings are sent to native code.
	 */
	private static boolean mIsConfiged = false;
	private static EGLContext mSharedEglContext = null;
	private static Context mAppContext = null;
	private static SensorStatusMonitor mSensorStatusMonitor = null;
	
	
	/**
	 * Accepts names made of "cpu" followed only by digits: "cpu0" and "cpu12" pass, "cpufreq"
	 * fails, and a bare "cpu" passes because the digit loop never runs.
	 */
	private static final FileFilter CPU_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			String path = pathname.getName();
			
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) > '9' || path.charAt(i) < '0') {
						return false;
					}
				}
				return true;
			}
			
			return false;
		}
	};
	
	/**
	 * All fields are static, so every instance shares one set of values, and values left by an
	 * earlier parse remain until overwritten.
	 */
	public static class EncTypeParams  {
		public static String chipsetName;
		public static String codingType;
		public static String codingProtocol;
	}
	
	/**
	 * Returns the parser stopped on the first text node equal to the platform name, such as a
	 * platform tag's body. If no node matches, the parser comes back at END_DOCUMENT, and callers
	 * reject it because it is not on TEXT. A missing hw_encoding_cfg resource makes getIdentifier
	 * return 0, which getXml rejects with Resources.NotFoundException.
	 */
	private static XmlResourceParser findTargetParser() throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
		if ((DeviceInfo.mAppContext.getPackageManager()) == null) {
			Log.e(TAG, "context getPackageManager null");
			return null;
		}
		
		Resources res = DeviceInfo.mAppContext.getPackageManager().getResourcesForApplication(DeviceInfo.mAppContext.getPackageName());
		if (res == null) {
			Log.e(TAG, "context resources null");
			return null;
		}
		XmlResourceParser xmlParser = res.getXml(
				res.getIdentifier("hw_encoding_cfg", "xml", 
				DeviceInfo.mAppContext.getPackageName()));
		if (null == xmlParser) {
			Log.i(TAG, "getXml error!");
			return null;
		}
		
		String platForm = DeviceInfo.getChipPlatform();
		int eventType = xmlParser.getEventType();
		
		Log.i(TAG, "Enter findTargetParser. platform: " + platForm);
		while (eventType != XmlResourceParser.END_DOCUMENT) 
		{
			switch (eventType) {
				case XmlResourceParser.TEXT:
					if (xmlParser.getText().equals(platForm)) {
						DeviceInfo.mIsConfiged = true;
						return xmlParser;
					}
					break;
			}
			
			eventType = xmlParser.next();
		}
		
		return xmlParser;
	}
	
	/**
	 * Each resolutin_width tag starts a new row, and the other tags write into the current row.
	 * The read stops at the closing resolution_arch_config tag. Rows with no data stay zero. A
	 * value tag before any width, or more than RESLEV_MAX_NUM widths, indexes out of range; the
	 * general catch then returns the rows filled so far.
	 */
	private static int[][] parseEncResLev(EncTypeParams encTypeParams) {
		Log.i(TAG, "Enter ParseEncResLev.");
		
		//(RESLEV_MAX_NUM, 
		// res_width, res_height, framerate_min, framerate_max, bitrate_min, bitrate_max)
		int[][] resLevArray = new int[RESLEV_MAX_NUM][6];
		
		int dataMember = -1;
		try {
			XmlResourceParser xmlParser = findTargetParser();
			if (xmlParser == null) {
				Log.i(TAG, "xmlParser is null!");
				return resLevArray;
			}
			
			int eventType = xmlParser.getEventType();
			String tagName = "";
			// Anything other than TEXT means the platform section was not found.
			if (eventType != XmlResourceParser.TEXT) {
				Log.i(TAG, "eventType is wrong!");
				xmlParser.close();
				return resLevArray;
			}
			
			try {
				eventType = xmlParser.next();
		        while (eventType != XmlResourceParser.END_DOCUMENT) 
		        {
					switch (eventType) {
						case XmlResourceParser.START_TAG:
							tagName = xmlParser.getName();
							if (tagName.equals("resolutin_width")) {
								dataMember++;
								resLevArray[dataMember][0] = Integer.parseInt(xmlParser.nextText());
							} else if (tagName.equals("resolutin_height")) {
								resLevArray[dataMember][1] = Integer.parseInt(xmlParser.nextText());
							} else if (tagName.equals("fps_min")) {
								resLevArray[dataMember][2] = Integer.parseInt(xmlParser.nextText());
							} else if (tagName.equals("fps_max")) {
								resLevArray[dataMember][3] = Integer.parseInt(xmlParser.nextText());
							} else if (tagName.equals("bitrate_min")) {
								resLevArray[dataMember][4] = Integer.parseInt(xmlParser.nextText());
							} else if (tagName.equals("bitrate_max")) {
								resLevArray[dataMember][5] = Integer.parseInt(xmlParser.nextText());
							}
							
							break;
							
						case XmlResourceParser.END_TAG:
							tagName = xmlParser.getName();
							if (tagName.equals("resolution_arch_config")) {
								// Returning inside the try still runs the finally block, so the
								// parser is closed on this path too.
								return resLevArray;
							}
							break;
							
						default:
							break;
					}
					
					eventType = xmlParser.next();
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "FileNotFoundException");
			} finally {
				xmlParser.close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException");
		} catch (XmlPullParserException e) {
			Log.e(TAG, "XmlPullParserException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		} catch (Exception e) {
			Log.e(TAG, "Exception");
		}
		
		return resLevArray;
	}

	/**
	 * Records the matched platform text as chipsetName and reads coding_type until coding_protocol
	 * is found. The loop runs while isFinish is true, and reading coding_protocol clears it.
	 */
	private static void parseEncType(EncTypeParams encTypeParams) {
		Log.i(TAG, "Enter ParseEncType. ");
		
		try {
			XmlResourceParser xmlParser = findTargetParser();
			if (xmlParser == null) {
				Log.i(TAG, "xmlParser is null!");
				return;
			}
			
			int eventType = xmlParser.getEventType();
			String tagName = "";
			boolean isFinish = true;
			if (eventType != XmlResourceParser.TEXT) {
				Log.i(TAG, "eventType is wrong!");
				xmlParser.close();
				return;
			}
			
			try {
				EncTypeParams.chipsetName = xmlParser.getText();
				eventType = xmlParser.next();
				while ((eventType != XmlResourceParser.END_DOCUMENT) && isFinish)
				{
					switch (eventType) {
						case XmlResourceParser.START_TAG:
							tagName = xmlParser.getName();
							if (tagName.equals("coding_type")) {
								EncTypeParams.codingType = xmlParser.nextText();
							}
							else if (tagName.equals("coding_protocol")) {
								EncTypeParams.codingProtocol = xmlParser.nextText();
								isFinish = false;
							}
							
							break;
						
						default:
							break;
					}
					
					eventType = xmlParser.next();
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "FileNotFoundException");
			} finally {
				xmlParser.close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException");
		} catch (XmlPullParserException e) {
			Log.e(TAG, "XmlPullParserException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		} catch (Resources.NotFoundException e) {
			// When the resource is missing, the native side is still given the type. mIsConfiged
			// is normally false at this point, because findTargetParser sets it only after the
			// resource has loaded.
			Log.e(TAG, "NotFoundException");
			setEncType(DeviceInfo.mIsConfiged, 
				EncTypeParams.codingType, EncTypeParams.codingProtocol);
		} catch (Exception e) {
			Log.e(TAG, "Exception");
		}
	}
	
	/**
	 * Calls the static get(String) of the named class for ro.board.platform; the null receiver is
	 * allowed because the method is static. A missing class or method, or a non-String result,
	 * gives UNKNOWN.
	 */
	public static String getChipPlatform(String className) {
		Class<?> property_class = null;
		try {
			property_class = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			Log.e(TAG, "getClass catch exception");
			return UNKNOWN;
		}
		
		Method method = null;
		try {
			method = property_class.getMethod("get", String.class);
		} catch (SecurityException | NoSuchMethodException e2) {
			Log.e(TAG, "getMethod catch exception");
			return UNKNOWN;
		}
		
		Object chipPlatform_mtk = null;
		
		try {
			chipPlatform_mtk = method.invoke(null, "ro.board.platform");
		} catch (IllegalAccessException | IllegalArgumentException 
				| InvocationTargetException e3) {
			Log.e(TAG, "invoke catch exception");
		}
		
		if (chipPlatform_mtk instanceof String) {
			return (String) chipPlatform_mtk;
		} else {
			return UNKNOWN;
		}
	}

	public static int getNumAvailableCores() 
	{
		return Runtime.getRuntime().availableProcessors();
	}

	public static native void setAppName(String name);
	public static native void processTfModel(byte[] data, int size, int type);
	public static native void setEncType(boolean isConfiged, String codingType, String codingProtocol);
	public static native void setEncResLevs(int[][] resLevArray);
	
	/**
	 * Each model is read until end of stream or a full reused 128 KiB buffer; only the first bytesRead
	 * bytes are passed on.
	 */
	public static void copyTfModelToNative() {
		Pattern pattern;
		int modelCount;
		int bytesRead = 0;
		// One buffer is reused for every model, so each model overwrites the bytes of the one
		// before it.
		byte[] allModels = new byte[1024 * 128];

		AssetManager assetManager = DeviceInfo.mAppContext.getAssets();
		// For example, "3_v_12.tflite" gives type 3 and version 12. find() matches anywhere in the
		// name, and a name with no match keeps type 0.
		String modelNamePattern = "(\\d+)_v_(\\d+)";
		pattern = Pattern.compile(modelNamePattern);
		try {
			// Lists the file names under the models asset folder; with no files the loop does
			// nothing.
			String[] models = assetManager.list("models");
			modelCount = models.length;
			Log.i("Model", "modelCount: " + modelCount);
			for (String model : models) {
				InputStream inputStream = null;
				try {
					inputStream = assetManager.open("models" + File.separator + model);
					bytesRead = 0;
					int chunk;
					while (bytesRead < allModels.length
							&& (chunk = inputStream.read(allModels, bytesRead, allModels.length - bytesRead)) > 0) {
						bytesRead += chunk;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Resets the count so that a model which fails part-way is skipped rather than
					// sent half-read.
					bytesRead = 0;
				} finally {
					if (inputStream != null) {
						// If close throws, the outer catch ends the loop, and the remaining models
						// are not processed.
						inputStream.close();
					}
				}

				Matcher tfModelMatcher = pattern.matcher(model);
				int modelType = 0;
				if (tfModelMatcher.find()) {
					modelType = Integer.valueOf(tfModelMatcher.group(1));
					Log.i("Model", "name: " + model + " type: " + modelType
							+ " version:" + tfModelMatcher.group(2));
				}
				
				// A model of 500 bytes is sent with size 500. A model of 131072 bytes or more
				// fills the buffer and is not sent, and neither is an empty one.
				if (bytesRead > 0 && bytesRead < allModels.length) {
					processTfModel(allModels, bytesRead, modelType);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs mAppContext from setObjects; setObjects tears the monitor down again when the context
	 * changes.
	 */
	public static void InitAwarenessMonitor() {
		DeviceInfo.mSensorStatusMonitor = new SensorStatusMonitor(DeviceInfo.mAppContext);
		DeviceInfo.mSensorStatusMonitor.init();
	}
	public static Context getAppContext() {
		return mAppContext;
	}
	
	/**
	 * Tries android.os.SystemProperties first and falls back to the vendor class only when the
	 * first lookup yields UNKNOWN.
	 */
	public static String getChipPlatform() {
		String chipPlatform = getChipPlatform(CLASSNAME_PRPT);
		if (chipPlatform.equalsIgnoreCase(UNKNOWN)) {
			chipPlatform = getChipPlatform(CLASSNAME_PRPT_HW);
		}
		
		return chipPlatform;
	}
	
	public static EGLContext getEglContext() {
		return mSharedEglContext;
	}
	
	/**
	 * Returns false only for platforms beginning with lowercase "kirin": "kirin970" gives false,
	 * while "Kirin970" or "msm8998" give true. The length check keeps substring from throwing on
	 * names shorter than five characters.
	 */
	public static boolean isNeedClearScene() {
		boolean isNeedClear = true;
		String platForm = DeviceInfo.getChipPlatform();
		if (platForm.length() >= 5
				&& "kirin".equals(platForm.substring(0,5))) {
			isNeedClear = false;
		}
		Log.i(TAG, "platForm: " + platForm
			+ "; isNeedClear: " + isNeedClear);
		return isNeedClear;
	}
	
	/**
	 * 根据名字判断是否是软件编码器
	 * @param codecName
	 * @return true:是软件编码器 false:不是软件编码器
	 */
	public static boolean isSWCodec(String codecName) 
	{	
		//OMX.google.开头的是软件编码器
		if (codecName.startsWith("OMX.google.")) {
			return true;
		}
		
		//不以OMX.开头的也当做软件编码器
		if (!codecName.startsWith("OMX.")) {
			return true;
		}
		
		// "OMX.qcom.video.encoder.avc" reaches here and counts as hardware, while
		// "c2.android.avc.encoder" returned true above.
		return false;
	}
	
	/**
	 * 个性化优化
	 * @return true:支持个性化 false:不支持个性化
	 */
	public static boolean isSupportPersonalized() 
	{
		// Both a HiSilicon codec, as reported by KirinMediaCodecEncoder, and an EmuiVersion value
		// of at least 25 are required.
		if (!KirinMediaCodecEncoder.isHisiCodec()) {
			Log.e("Personalized", "not hisi codec");
			return false;
		}
		
		if ((EmuiVersion.GetEmuiVersion() >= 25)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void setAppNameToNative() {
		String appName = DeviceInfo.mAppContext.getPackageName();
		DeviceInfo.setAppName(appName);
	}
	
	/**
	 * parseEncType must run first, because its call to findTargetParser is what sets mIsConfiged.
	 * Only when the platform matched is a second parser opened for the resolution levels, and only
	 * then are both the type and the levels sent to native code.
	 */
	public static void setCodecTypeToNative() {
		EncTypeParams encTypeParams = new EncTypeParams();
		DeviceInfo.parseEncType(encTypeParams);
		
		Log.i(TAG, "chipset_name: " + encTypeParams.chipsetName);
		Log.i(TAG, "coding_type: " + encTypeParams.codingType);
		Log.i(TAG, "coding_protocol: " + encTypeParams.codingProtocol);
		Log.i(TAG, "mIsConfiged: " + DeviceInfo.mIsConfiged);
		if (DeviceInfo.mIsConfiged) {
			int[][] resLevArray = DeviceInfo.parseEncResLev(encTypeParams);
			for (int i = 0; i < RESLEV_MAX_NUM; i++) {
				Log.i(TAG, "resLevArray:" + i + "-" + resLevArray[i][0] + "-"
						+ resLevArray[i][1] + "-" + resLevArray[i][2] + "-"
						+ resLevArray[i][3] + "-" + resLevArray[i][4] + "-"
						+ resLevArray[i][5]);
			}

			DeviceInfo.setEncType(DeviceInfo.mIsConfiged,
					EncTypeParams.codingType, EncTypeParams.codingProtocol);
			DeviceInfo.setEncResLevs(resLevArray);
		}
	}
	
	/**
	 * Does nothing when both references are unchanged. Otherwise it stops any old sensor monitor,
	 * clears mIsConfiged and stores the new objects. The casts throw if the arguments are not a
	 * Context and an EGLContext.
	 */
	public static void setObjects(Object context, Object objectEglContext) {
		if ((context == DeviceInfo.mAppContext)
				&& (objectEglContext == DeviceInfo.mSharedEglContext)) {
			return;
		}

		if ((DeviceInfo.mAppContext != null) 
				&& (DeviceInfo.mSensorStatusMonitor != null)) {
			DeviceInfo.mSensorStatusMonitor.uninit();
			DeviceInfo.mSensorStatusMonitor = null;
		}
		DeviceInfo.mIsConfiged = false;
		
		DeviceInfo.mAppContext = (Context)context;
		DeviceInfo.mSharedEglContext = (EGLContext)objectEglContext;
		Log.i(TAG, "mSharedEglContext " + DeviceInfo.mSharedEglContext);
		// With a null context, the objects are only cleared. Otherwise the models, the app name
		// and the codec settings are pushed in that order, each reading the newly stored
		// mAppContext.
		if (context != null) {
			DeviceInfo.copyTfModelToNative();
			DeviceInfo.setAppNameToNative();
			DeviceInfo.setCodecTypeToNative();
		}
	}
}
