/*
 * Creates files/config/<parsed version> if it is missing, then writes each map entry as
 * "<key>.json" in UTF-8. It reports once to the callback: onFailure with the folder on the first
 * IO error, otherwise onSuccess after every entry is written.
 */
package com.huawei.hiclass.common.data.productcfg;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes fetched product configs as "<key>.json" into the config folder of their version, the
 * folder ProductCfgManager.getConfigDirPath() reads once that version is stored.
 */
public class CfgSaveTask implements Runnable {
    private static final String TAG = "CfgSaveTask";

    private final FileCallback callback;

    private final Map<String, String> configs;

    private final String version;

    public CfgSaveTask(FileCallback callback, Map<String, String> configs, String version) {
        this.callback = callback;
        this.configs = configs;
        this.version = version;
    }

    @Override
    public void run() {
        File dir = new File(ApplicationUtil.getApplication().getFilesDir(),
            "config" + File.separator + ProductCfgManager.parseVersionNumber(version));
        try {
            // The isDirectory check comes first because mkdirs returns false for a folder that
            // already exists, which would otherwise count as a failure.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                // Files.write creates the file or truncates an existing one, so a rerun overwrites
                // the same keys and leaves files for other keys in place.
                Files.write(new File(dir, entry.getKey() + ".json").toPath(),
                    entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Logger.error(TAG, "save config failed");
            // Files written before the failing entry stay in this folder.
            callback.onFailure(dir);
            return;
        }
        callback.onSuccess();
    }
}
