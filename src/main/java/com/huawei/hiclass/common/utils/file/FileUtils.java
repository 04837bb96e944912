/*
 * Copies files from the app's bundled assets onto the filesystem through AssetManager streams. The
 * model-file method first creates the target folder. It then rewrites the destination only when
 * that file is missing or its SHA-256 differs from the asset's, and otherwise keeps the existing
 * copy. The plain asset copy overwrites without checking. I/O errors are logged and end the copy.
 */
package com.huawei.hiclass.common.utils.file;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.crypto.StreamDigestUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

public class FileUtils {
    /**
     * 将模型文件从asset文件夹下拷贝到应用目录下。
     *
     * @param context context
     * @param modelFileName modelFileName
     * @param targetSandbox targetSandbox
     */
    public static void copyAlgorithmModelFile(@NonNull Context context, String modelFileName, String targetSandbox) {
        String destFileName = targetSandbox + File.separator + modelFileName;
        File targetFolder = new File(targetSandbox);
        if (!targetFolder.exists()) {
            // mkdir creates only the last path segment, so the parent of targetSandbox must
            // already exist, or the method returns without copying.
            boolean isFolderMaked = targetFolder.mkdir();
            Logger.debug("FileUtil", "copyAlgorithmModelFileToAppFolder: make algorithm model dir result {0}",
                    isFolderMaked);
            if (!isFolderMaked) {
                Logger.warn("FileUtil", "copyAlgorithmModelFileToAppFolder: copy algorithm model file failed.");
                return;
            }
        }

        AssetManager assetManager = context.getResources().getAssets();
        // This stream stays unread during the hash check and is the one copied from later, so the
        // hash reads a second stream of the same asset.
        try (InputStream ins = assetManager.open(modelFileName)) {
            File file = new File(destFileName);
            boolean shouldReplaceModelFile = !file.exists();

            if (file.exists()) {
                try (InputStream destFileIns = new FileInputStream(new File(destFileName));
                    InputStream assetHashIns = assetManager.open(modelFileName)) {
                    Optional<String> destSha256 = StreamDigestUtils.sha256Hex(destFileIns);
                    Optional<String> tarSha256 = StreamDigestUtils.sha256Hex(assetHashIns);
                    // If either hash cannot be computed, the existing file is kept; only two
                    // present digests that differ force a replacement.
                    if (destSha256.isPresent() && tarSha256.isPresent() && !destSha256.equals(tarSha256)) {
                        Logger.info("FileUtil", "copyAlgorithmModelFileToAppFolder: model file need to be replaced.");
                        shouldReplaceModelFile = true;
                    }
                }
            }

            Logger.debug("FileUtil", "copyAlgorithmModelFileToAppFolder: should replace model file? {0}",
                    shouldReplaceModelFile);
            if (shouldReplaceModelFile) {
                // The delete result is only logged, because opening with append set to false
                // truncates any file left behind.
                boolean isCurrentModelDeleted = file.delete();
                Logger.debug("FileUtil", "copyAlgorithmModelFileToAppFolder: delete current model result: {0}",
                        isCurrentModelDeleted);
                try (FileOutputStream fos = new FileOutputStream(destFileName, false)) {
                    byte[] buffer = new byte[7 * 1024];
                    int byteCount;
                    // InputStream.read returns -1 at the end of the stream, which ends the loop;
                    // each pass moves up to 7 KiB.
                    while ((byteCount = ins.read(buffer)) > 0) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }
        } catch (IOException e) {
            Logger.error("FileUtil", "copyAlgorithmModelFileToAppFolder: copy model file failed, "
                    + "effect may not initialize properly.");
        }
    }

    /**
     * Copies an asset to the given file path, replacing what is there.
     *
     * @param context context
     * @param assetName asset file name
     * @param dstPath destination file path
     * @return true if the asset was copied
     */
    public static boolean copyAssetFile(@NonNull Context context, String assetName, String dstPath) {
        // Unlike copyAlgorithmModelFile, this neither creates missing folders nor compares
        // content, so a missing parent directory fails with a logged IOException.
        try (InputStream ins = context.getAssets().open(assetName);
            FileOutputStream fos = new FileOutputStream(dstPath, false)) {
            byte[] buffer = new byte[7 * 1024];
            int byteCount;
            while ((byteCount = ins.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            Logger.error("FileUtil", "copyAssetFile failed.");
            return false;
        }
    }
}
