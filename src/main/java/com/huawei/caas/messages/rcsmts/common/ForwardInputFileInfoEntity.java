package com.huawei.caas.messages.rcsmts.common;

public class ForwardInputFileInfoEntity {
    protected String mediaId;
    protected int contentIndex;
    protected String originalContentSha256;
    protected String hashVal;
    protected long length;
    protected String suffix;
    protected String type;
    protected ForwardInputFileInfoEntity thumbInputFile;

    public void setMediaId(String arg0) {
        this.mediaId = arg0;
    }

    public void setContentIndex(int arg0) {
        this.contentIndex = arg0;
    }

    public void setOriginalContentSha256(String arg0) {
        this.originalContentSha256 = arg0;
    }

    public void setHashVal(String arg0) {
        this.hashVal = arg0;
    }

    public void setLength(long arg0) {
        this.length = arg0;
    }

    public void setSuffix(String arg0) {
        this.suffix = arg0;
    }

    public void setType(String arg0) {
        this.type = arg0;
    }

    public void setThumbInputFile(ForwardInputFileInfoEntity arg0) {
        this.thumbInputFile = arg0;
    }
}
