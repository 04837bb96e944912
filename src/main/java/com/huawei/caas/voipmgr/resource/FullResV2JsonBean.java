package com.huawei.caas.voipmgr.resource;

import java.util.List;

/**
 * Resource json info format corresponding to response json from resource http(V2)
 */
public class FullResV2JsonBean {
    /**
     * All three fields stay null until set, either by the setters or when the response is mapped
     * onto this bean, so check data before iterating.
     */
    String code;
    List<Data> data;
    String desc;

    /**
     * get errorCode
     *
     * @return String code
     */
    public String getCode() {
        return code;
    }

    /**
     * get data
     *
     * @return List<Data>
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * get desc
     *
     * @return String desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * set error code
     *
     * @param code errorCode
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * set Data data
     *
     * @param data Data
     */
    public void setData(List<Data> data) {
        // Keeps the caller's list itself, not a copy made here, so later changes to it show
        // through getData.
        this.data = data;
    }

    /**
     * set desc
     *
     * @param desc desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Entity in data
     */
    public static class Data {
        String fileName;
        /**
         * A primitive int, so an unset version reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        int versionId;
        /**
         * Null until set, so check it before reading its url, method or file id.
         */
        ResourceInfo resourceInfo;

        /**
         * get file name
         *
         * @return String fileName
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * get resource info
         *
         * @return ResourceInfo info
         */
        public ResourceInfo getResourceInfo() {
            return resourceInfo;
        }

        /**
         * get version id
         *
         * @return int versionId
         */
        public int getVersionId() {
            return versionId;
        }

        /**
         * set file name
         *
         * @param fileName fileName
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * set resource info
         *
         * @param resourceInfo resource info
         */
        public void setResourceInfo(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        /**
         * set version id
         *
         * @param versionId version id
         */
        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }
    }

    /**
     * Parameter represents the original resource related information
     */
    public static class ResourceInfo {
        /**
         * Plain strings with no checks; null or empty values pass through unchanged.
         */
        String fileId;
        String method;
        String url;

        /**
         * get file id
         *
         * @return String fileId
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * get method
         *
         * @return String method
         */
        public String getMethod() {
            return method;
        }

        /**
         * get url
         *
         * @return String url
         */
        public String getUrl() {
            return url;
        }

        /**
         * set file id
         *
         * @param fileId fileId
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * set method
         *
         * @param method method
         */
        public void setMethod(String method) {
            this.method = method;
        }

        /**
         * set url
         *
         * @param url url
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
