/*
 * Checks the free space in the app's private files directory and shows a short toast when it is
 * low.
 */
package com.huawei.hiclass.common.utils.file;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

public class ProcessFlags {
    /**
     * 检查应用目录的存储空间，不足时弹出提示
     *
     * @return true-空间不足,false-空间充足
     */
    public static boolean checkDiskAndToast() {
        // The result is the inverse of hasEnoughSpace: true means space is short, including when
        // the free size could not be read.
        if (!FileSpaceChecker.hasEnoughSpace(ApplicationUtil.getApplication().getFilesDir().getPath())) {
            showDiskSpaceToast();
            Logger.warn("FileSpaceInsufficientToast", "checkDiskAndToast disk_space_not_avaliable");
            return true;
        }
        return false;
    }

    public static void showDiskSpaceToast() {
        ToastUtils.showShortToastRes(R.string.videocallshare_disk_space_not_avaliable);
    }
}
