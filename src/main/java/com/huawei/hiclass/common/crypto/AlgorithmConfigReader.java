/*
 * Loads cipher settings from a JSON asset of the running application once, in the constructor, and
 * exposes them as a map keyed by alias plus the name of the default alias. The asset text is read
 * line by line and parsed as an object whose "setting" member holds a "default" string and an
 * "algorithms" array. Each entry of that array becomes a CryptoAlgorithm. If the asset cannot be
 * read, the result is an empty string, which the parser rejects; the map then stays empty and the
 * default alias stays null.
 */
package com.huawei.hiclass.common.crypto;

import android.content.Context;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Algorithm Config Reader
 *
 */
public class AlgorithmConfigReader {
    private static final String ALIAS = "alias";
    private static final String ALGORITHM = "algorithm";
    private static final String BLOCK_MODE = "blockMode";
    private static final String CIPHER_INSTANCE = "cipherInstance";
    private static final String ALGORITHMS = "algorithms";
    private static final String ENCRYPTION_PADDING = "encryptionPadding";
    private static final String KEY_SIZE = "keySize";
    private static final String SETTING = "setting";
    private static final String DEFAULT = "default";
    private static final String ALGORITHM_CONFIG_FILE = "encrypt_algorithm_config.json";
    private static final String TAG = "AlgorithmReader";
    /**
     * Filled only by loadConfig; getAlgorithms hands out this same map, not a copy.
     */
    private Map<String, CryptoAlgorithm> algorithms = new HashMap<>();
    private String defaultAlias;

    /**
     * AlgorithmConfigReader
     */
    public AlgorithmConfigReader() {
        loadConfig();
    }

    private void loadConfig() {
        String algorithmJson = readAlgorithmJson(ApplicationUtil.getApplication());
        try {
            // getJSONObject, getString and getJSONArray throw when "setting", "default" or
            // "algorithms" is missing, which stops the load before any entry is added.
            JSONObject jsonObject = new JSONObject(algorithmJson).getJSONObject(SETTING);
            defaultAlias = jsonObject.getString(DEFAULT);
            JSONArray algorithmsArray = jsonObject.getJSONArray(ALGORITHMS);
            for (int i = 0; i < algorithmsArray.length(); i++) {
                JSONObject algorithmJsonObject = algorithmsArray.optJSONObject(i);
                CryptoAlgorithm algorithm = new CryptoAlgorithm();
                // Missing fields in an entry become an empty string (optString) or 0 (optInt)
                // rather than failing the whole load.
                algorithm.setAlias(algorithmJsonObject.optString(ALIAS));
                algorithm.setAlgorithm(algorithmJsonObject.optString(ALGORITHM));
                algorithm.setBlockMode(algorithmJsonObject.optString(BLOCK_MODE));
                algorithm.setEncryptionPadding(algorithmJsonObject.optString(ENCRYPTION_PADDING));
                algorithm.setCipherInstance(algorithmJsonObject.optString(CIPHER_INSTANCE));
                algorithm.setKeySize(algorithmJsonObject.optInt(KEY_SIZE));
                // Entries that share an alias overwrite earlier ones, so the last one in the array
                // wins.
                algorithms.put(algorithm.getAlias(), algorithm);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "initAlgorithmData failed");
        }
    }

    public Map<String, CryptoAlgorithm> getAlgorithms() {
        return algorithms;
    }

    public String getDefaultAlias() {
        return defaultAlias;
    }

    private String readAlgorithmJson(Context context) {
        String json = "";
        if (context == null) {
            Logger.error(TAG, "getAlgorithmJsonFromFile context is null.");
            return json;
        }
        InputStreamReader in = null;
        BufferedReader br = null;
        try {
            in = new InputStreamReader(context.getAssets().open(ALGORITHM_CONFIG_FILE), StandardCharsets.UTF_8);
            br = new BufferedReader(in);
            String rLine = "";
            StringBuffer sb = new StringBuffer(1024);
            while ((rLine = br.readLine()) != null) {
                sb.append(rLine);
            }
            json = sb.toString();
        } catch (IOException e) {
            Logger.error(TAG, "getAlgorithmJsonFromFile occurs some exception.");
        } finally {
            // Closes the buffered reader first and then the underlying reader, whether or not
            // reading succeeded.
            IoUtils.close(br);
            IoUtils.close(in);
        }
        Logger.info(TAG, "getJsonFromFile result:{0}", json);
        return json;
    }
}
