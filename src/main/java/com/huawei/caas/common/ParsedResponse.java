package com.huawei.caas.common;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a cloud response: business status code, message and data. The numeric code and the
 * typed result are filled in by the parser that reads the data.
 */
public class ParsedResponse {
    private String statusCode;

    private String message;

    @SerializedName("data")
    private Object jsonData;

    private transient int numbericStatusCode;

    private transient Object responseResult;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getJsonData() {
        return jsonData;
    }

    public int getNumbericStatusCode() {
        return numbericStatusCode;
    }

    public void setNumbericStatusCode(int numbericStatusCode) {
        this.numbericStatusCode = numbericStatusCode;
    }

    public Object getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(Object responseResult) {
        this.responseResult = responseResult;
    }
}
