/*
 * Pairs one forwarded file's OutputFileInfoEntity with its OutputMediaEntity and an integer flag
 * saying whether a local copy exists. The flag is meant to hold one of the two constants declared
 * here.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

/**
 * Forwarding file response information.
 *
 */
public class ForwardOutputFileInfoEntity {
    // The forwarded file has a local save file.
    public static final int FILE_COPY_FLAG_TRUE = 2;

    // The forwarded file does not have any local file.
    public static final int FILE_COPY_FLAG_FALSE = 1;

    private OutputFileInfoEntity outputFileInfo;

    private OutputMediaEntity outputMediaId;

    /**
     * Starts at 0, which matches neither FILE_COPY_FLAG_TRUE (2) nor FILE_COPY_FLAG_FALSE (1)
     * until setFileCopyFlag is called. The setter accepts any int unchecked.
     */
    private int fileCopyFlag;

    public int getFileCopyFlag() {
        return fileCopyFlag;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public OutputMediaEntity getOutputMediaId() {
        return outputMediaId;
    }

    public void setFileCopyFlag(int fileCopyFlag) {
        this.fileCopyFlag = fileCopyFlag;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setOutputMediaId(OutputMediaEntity outputMediaId) {
        this.outputMediaId = outputMediaId;
    }

    @Override
    public String toString() {
        // Plain concatenation calls each nested object's toString, and null fields appear as null.
        // Unlike the request entities, nothing here goes through MoreStrings.
        return "ForwardOutputFileInfoEntity{" + ", fileCopyFlag=" + fileCopyFlag +
            ", outputFileInfo=" + this.outputFileInfo + ", outputMediaId=" + this.outputMediaId + "}";
    }
}
