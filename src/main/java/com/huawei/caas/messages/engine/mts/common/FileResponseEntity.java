/*
 * Holds the two lists a file response carries: results for forwarded files and plain output file
 * infos. No method here sets them, and the getters return them as stored, possibly null.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class FileResponseEntity {
    protected List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList;
    protected List<OutputFileInfoEntity> outputFileInfoList;

    public List<ForwardOutputFileInfoEntity> getForwardOutputFileInfoList() {
        return forwardOutputFileInfoList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }
}
