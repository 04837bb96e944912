/*
 * Holds the result for one forwarded file: a copy flag, the media entity with the reused file's id
 * and key, and its output file info, all read-only through getters.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class ForwardOutputFileInfoEntity {
    protected int fileCopyFlag;
    protected OutputMediaEntity outputMediaId;
    protected OutputFileInfoEntity outputFileInfo;

    public int getFileCopyFlag() {
        return fileCopyFlag;
    }

    public OutputMediaEntity getOutputMediaId() {
        return outputMediaId;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }
}
