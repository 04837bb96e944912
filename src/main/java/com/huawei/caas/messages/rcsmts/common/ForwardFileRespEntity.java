/*
 * Carries the result of a forward request as two lists, one of OutputFileInfoEntity and one of
 * OutputMediaEntity. They are set and read independently, and no code here ties their sizes or
 * order together.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

/**
 * Forward file response information.
 *
 */
public class ForwardFileRespEntity {
    /**
     * Shared with the caller by reference and null until setOutputFileInfoList runs.
     */
    private List<OutputFileInfoEntity> outputFileInfoList;

    private List<OutputMediaEntity> outputMediaEntityList;

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public List<OutputMediaEntity> getOutputMediaEntityList() {
        return outputMediaEntityList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setOutputMediaEntityList(List<OutputMediaEntity> outputMediaEntityList) {
        this.outputMediaEntityList = outputMediaEntityList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ForwardFileRespEntity{");
        // The media list is printed under the label outputMediaIdList. A null list on either side
        // shows up as the text null.
        stringBuilder.append(", outputMediaIdList = ").append(
            (outputMediaEntityList == null) ? null : outputMediaEntityList.toString())
            .append(", outputFileInfoList = ").append(
            (outputFileInfoList == null) ? null : outputFileInfoList.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
