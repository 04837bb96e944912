/*
 * Copies bundled asset trees into the app's private files directory and records where they live in
 * a UspCfg. init checks for the GRS directory and the CA certificate file. If either is missing,
 * it copies the "nk-grs" tree through copyAllAssets and removes a partly copied tree with
 * deleteAll, then copies the "websocket" tree. copyAssetsToDst walks asset paths recursively,
 * making a folder for each path that lists entries and streaming any other path into a file.
 * Either way both paths are written to cfg, and init returns true only when every copy it tried
 * succeeded.
 */
package com.huawei.caas.rtx.utils;

import android.content.Context;

import com.huawei.usp.UspCfg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GRSUtil {
    private static final String TAG = GRSUtil.class.getSimpleName();

    /**
     * Copies the "nk-grs" asset tree into a folder of the same name under rootPath; init passes
     * the app's files directory.
     */
    private static boolean copyAllAssets(Context context, String rootPath) {
        return copyAssetsToDst(context, "nk-grs", rootPath
                + "/nk-grs");
    }

    /**
     * A path whose asset listing has entries is treated as a directory and recursed into; any
     * other path is opened as one asset and written to dstPath. So an asset folder with no entries
     * reaches open, fails with IOException and returns false. Example: listing "websocket" as
     * ["a.cer"] copies asset "websocket/a.cer" to dstPath + "/a.cer".
     */
    private static boolean copyAssetsToDst(Context context, String srcPath, String dstPath) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            String[] fileNames = context.getAssets().list(srcPath);
            // A null listing is counted as a failed copy rather than an empty folder.
            if (fileNames == null) {
                HwLogUtil.e(TAG, "copy grs files failed");
                return false;
            }
            if (fileNames.length > 0) {
                File file = new File(dstPath);
                if (!file.exists() && !file.mkdirs()) {
                   HwLogUtil.w(TAG, "make dir fail");
                   return false;
                }
                // A failed nested copy makes this level return false.
                boolean isAllCopied = true;
                for (String fileName : fileNames) {
                    // An empty srcPath stands for the asset root, so child names are used without
                    // a leading slash.
                    if (!srcPath.equals("")) {
                        isAllCopied &= copyAssetsToDst(context, srcPath + "/" + fileName, dstPath + "/" + fileName);
                    } else {
                        isAllCopied &= copyAssetsToDst(context, fileName, dstPath + "/" + fileName);
                    }
                }
                if (!isAllCopied) {
                    return false;
                }
            } else {
                is = context.getAssets().open(srcPath);
                fos = new FileOutputStream(new File(dstPath));
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }
            return true;
        } catch (IOException ex) {
            HwLogUtil.w(TAG, "copyAssetsToDst IOException: " + ex.getMessage());
            return false;
        } catch (Exception e) {
            HwLogUtil.w(TAG, "copyAssetsToDst exception: " + e.getMessage());
            return false;
        } finally {
            // Streams are closed on success and failure alike; close errors are only logged, so
            // they never change the returned result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    HwLogUtil.w(TAG, "failed to close is.");
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    HwLogUtil.w(TAG, "failed to close fos.");
                }
            }
        }
    }

    /**
     * Deletes children depth-first before the entry itself, because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or a missing path, which ends
     * the recursion.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        if (file.exists() && !file.delete()) {
            HwLogUtil.w(TAG, "delete fail");
        }
    }

    public static boolean init(Context context, UspCfg cfg) throws IOException {
        // getCanonicalPath gives an absolute, link-resolved path and may throw the IOException
        // that init declares.
        String rootPath = context.getFilesDir().getCanonicalPath();
        String grsPath = rootPath + "/nk-grs";
        String caPath = rootPath + "/websocket" + "/"
                + "012-DigiCert-Global-Root-CA.cer";
        File grsDiretoryPath = new File(grsPath);
        File caFilepath = new File(caPath);
        // copy grs config and ca cert file from assets when either is missing
        boolean isGrsSuccess = true;
        boolean isCASuccess = true;
        // Both trees are copied again when either check fails, and FileOutputStream overwrites any
        // files already there.
        if (!grsDiretoryPath.exists() || !caFilepath.exists()) {
            HwLogUtil.d(TAG, "start copy grsFiles");
            isGrsSuccess = copyAllAssets(context, rootPath);
            HwLogUtil.d(TAG, "copy grsFiles ok:" + isGrsSuccess);
            // A failed copy leaves no GRS directory behind, so the next init copies it again.
            if (!isGrsSuccess) {
                deleteAll(grsDiretoryPath);
            }

            HwLogUtil.d(TAG, "start copy caFile");
            isCASuccess = copyAssetsToDst(context, "websocket",
                    rootPath + "/websocket");
            HwLogUtil.d(TAG, " copy caFile ok:" + isCASuccess);
        } else {
            HwLogUtil.d(TAG, "file all exit");
        }
        // The paths are stored even when a copy failed, so callers must check the returned flag.
        cfg.setString(10, grsPath);
        cfg.setString(11, caPath);
        HwLogUtil.d(TAG, "init grsRootPath:" + grsPath);
        HwLogUtil.d(TAG, "init caFilePath:" + caPath);
        return isGrsSuccess && isCASuccess;
    }
}
