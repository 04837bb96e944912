package com.huawei.hiclass.common.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Fast json utils
 */
public class FastJsonUtil {
    private static final String TAG = "FastJsonUtil";

    /**
     * Convert to JSON string
     *
     * @param obj object
     * @return json string
     */
    public static String toJsonString(Object obj) {
        Logger.debug(TAG, "toJsonString");
        if (obj == null) {
            Logger.debug(TAG, "toJsonString: obj is NULL");
            return null;
        }
        try {
            return JSON.toJSONString(obj);
        } catch (JSONException exception) {
            Logger.error(TAG, "toJsonString failed");
            return null;
        }
    }

    /**
     * Get JSON file from asset
     *
     * @param fileName JSON File name in asset
     * @param classType class type
     * @param <T> general
     * @return object object
     */
    public static <T> T parseAssetJsonFile(String fileName, Class<T> classType) {
        AssetManager assetManager = ApplicationUtil.getApplication().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            return JSON.parseObject(inputStream, classType);
        } catch (IOException | JSONException exception) {
            Logger.warn(TAG, "parseAssetJsonFile failed");
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * JSON to object
     *
     * @param json json string
     * @param classType class type
     * @param <T> general
     * @return object object
     */
    public static <T> T parseObject(String json, Class<T> classType) {
        Logger.debug(TAG, "parseObject");
        if (TextUtils.isEmpty(json) || classType == null) {
            Logger.debug(TAG, "parseObject: json or clazz is NULL");
            return null;
        }
        try {
            return JSON.parseObject(json, classType);
        } catch (JSONException exception) {
            Logger.error(TAG, "parseObject failed");
            return null;
        }
    }

    /**
     * JSON to List
     *
     * @param json json string
     * @param classType class type
     * @param <T> general
     * @return list of objects
     */
    public static <T> List<T> parseArray(String json, Class<T> classType) {
        Logger.debug(TAG, "parseArray");
        if (TextUtils.isEmpty(json) || classType == null) {
            Logger.debug(TAG, "parseArray: json or clazz is NULL");
            return Collections.emptyList();
        }
        try {
            return JSON.parseArray(json, classType);
        } catch (JSONException exception) {
            Logger.error(TAG, "parseArray failed");
            return Collections.emptyList();
        }
    }

    /**
     * JSON stream to object
     *
     * @param json json stream
     * @param classType class type
     * @param <T> general
     * @return object object
     */
    public static <T> T parseObjectFromStream(InputStream json, Class<T> classType) {
        Logger.debug(TAG, "parseObject inputStream");
        if (json == null || classType == null) {
            Logger.debug(TAG, "parseObject inputStream: json or clazz is NULL");
            return null;
        }
        try {
            return JSON.parseObject(json, classType);
        } catch (JSONException | IOException exception) {
            Logger.error(TAG, "parseObject inputStream failed");
            return null;
        }
    }

    /**
     * JSON file to object
     *
     * @param logFile JSON File
     * @param classT class type
     * @param <T> general
     * @return object object
     */
    public static <T> T parseJsonFile(File logFile, Class<T> classT) {
        if (logFile == null || !logFile.exists()) {
            Logger.error(TAG, "parseJsonFile file is null or not exists");
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(logFile);
            return JSON.parseObject(fileInputStream, classT);
        } catch (IOException | JSONException exception) {
            Logger.debug(TAG, "parseJsonFile failed");
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return null;
    }
}
