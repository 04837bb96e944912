/*
 * Holds the three values that HiTransDataBaseManager.findCaasFileSync matches, each by equality,
 * to pick out a stored transfer.
 */
package com.huawei.caas.hitrans.provider;

/**
 * Finds the stored transfer of a file to a peer by its path and hash.
 */
public class FindFtsFileEntity {
    private String remoteComId;
    private String filePath;
    /**
     * Compared with the stored hash_file_path column, so it must be in the same form as
     * CaasFtsFile's hash path.
     */
    private String shaFileTag;

    public String getRemoteComId() {
        return remoteComId;
    }

    public void setRemoteComId(String remoteComId) {
        this.remoteComId = remoteComId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShaFileTag() {
        return shaFileTag;
    }

    public void setShaFileTag(String shaFileTag) {
        this.shaFileTag = shaFileTag;
    }

    @Override
    public String toString() {
        return "FindFtsFileEntity{" + "remoteComId=" + remoteComId + ", " + "filePath=" + filePath + ", " + "shaFileTag=" + shaFileTag + "}";
    }
}
