package com.huawei.caas.messages.rcsutil.urlhttp;

import java.util.List;

/**
 * holds a list of output file information
 *
 */
public class OutputEntity {
    /**
     * Null until set. The setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<OutputFileInfoEntity> outputFileInfoList;

    public OutputEntity() {}

    /**
     * get a list of OutputFileInfoEntity
     *
     * @return OutputFileInfoEntity collections
     */
    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    /**
     * set OutputFileInfoEntity list
     *
     * @param outputFileInfoList OutputFileInfoEntity
     */
    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        // Prints null when no list was set.
        return "OutputEntity{" + ", outputFileInfoList = "
            + (outputFileInfoList == null ? null : outputFileInfoList.toString())
            + '}';
    }
}
