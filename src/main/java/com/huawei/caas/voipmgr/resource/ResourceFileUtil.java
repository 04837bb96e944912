package com.huawei.caas.voipmgr.resource;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Files of the resources that the cloud serves (call tones), kept under the app's files folder,
 * one folder per language: files/HuaweiToneResource/&lt;language&gt;/.
 */
public final class ResourceFileUtil {
    /** Languages whose tones are downloaded; others play the built-in tones. */
    public static final List<String> TONE_SUPPORT_LANGUAGE = Arrays.asList("en", "fr", "de", "es", "it", "pt", "ru");

    private static final String TONE_FOLDER = "/HuaweiToneResource/";

    private static final Pattern VALID_NAME = Pattern.compile("[0-9A-Za-z_\\-]+(\\.[0-9A-Za-z]+)?");

    private ResourceFileUtil() {
    }

    public static File getOriginalResourceFile(Context context, String relativePath) {
        if (context == null || relativePath == null) {
            return null;
        }
        return new File(context.getFilesDir(), relativePath);
    }

    /** Whether the tones of the device's language are on the device; languages without download count as present. */
    public static boolean checkToneResExist(Context context) {
        if (context == null) {
            return false;
        }
        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ROOT);
        if (!TONE_SUPPORT_LANGUAGE.contains(language)) {
            return true;
        }
        File[] files = new File(context.getFilesDir(), TONE_FOLDER + language).listFiles();
        return files != null && files.length > 0;
    }

    public static boolean isJsonArray(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** A plain file name: no folder and no parent reference. */
    public static boolean isValidName(String fileName) {
        return fileName != null && VALID_NAME.matcher(fileName).matches();
    }
}
