/*
 * Holds the three result lists of a file request: forwarded-file outputs, plain file outputs and
 * media outputs. Each list is stored and returned as given by its setter and getter, with no
 * checks, so any list may be null until set. toString joins all three for logging.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.messages.rcsmts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.common.OutputMediaEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

/**
 * 文件请求的响应实体类
 */
public class FileResponseEntity {
    private List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList;
    private List<OutputFileInfoEntity> outputFileInfoList;
    private List<OutputMediaEntity> outputMediaEntityList;

    public List<ForwardOutputFileInfoEntity> getForwardOutputFileInfoList() {
        return forwardOutputFileInfoList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public List<OutputMediaEntity> getOutputMediaEntityList() {
        return outputMediaEntityList;
    }

    public void setForwardOutputFileInfoList(
            List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList) {
        this.forwardOutputFileInfoList = forwardOutputFileInfoList;
    }

    public void setOutputFileInfoList(
            List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setOutputMediaEntityList(
            List<OutputMediaEntity> outputMediaEntityList) {
        this.outputMediaEntityList = outputMediaEntityList;
    }

    @Override
    public String toString() {
        // Each list is printed through its own toString, and an unset list prints as the word
        // null, so a partly filled response still logs without throwing.
        return "ForwardFileRespEntity{" +
                ", outputMediaIdList = " + (outputMediaEntityList == null ? null
                : outputMediaEntityList.toString()) +
                ", outputFileInfoList = " + (outputFileInfoList == null ? null
                : outputFileInfoList.toString()) +
                ", forwardOutputFileInfoList = " + (forwardOutputFileInfoList == null ? null
                : forwardOutputFileInfoList.toString()) + '}';
    }
}
