package com.huawei.caas.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One point of a call trace: its kind, name, the function it was taken in, a description and the
 * values put on it, in the order they were put.
 */
public class CaasTracePoint {
    private final TypeEnum mType;

    private final String mName;

    private String mFuncName;

    private String mDesc;

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    /**
     * Kinds of trace point.
     */
    public enum TypeEnum {
        BEGIN, END, NORMAL, RECV, OPEN, CLOSE
    }

    private CaasTracePoint(TypeEnum type, String name) {
        mType = type;
        mName = name;
    }

    public static CaasTracePoint build(TypeEnum type, String name) {
        return new CaasTracePoint(type, name);
    }

    /** The point where a trace is opened. */
    public static CaasTracePoint buildOpenTracePoint() {
        return new CaasTracePoint(TypeEnum.OPEN, "open");
    }

    /** The point where a trace is closed. */
    public static CaasTracePoint buildCloseTracePoint() {
        return new CaasTracePoint(TypeEnum.CLOSE, "close");
    }

    public CaasTracePoint setFuncName(String funcName) {
        mFuncName = funcName;
        return this;
    }

    public CaasTracePoint setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    public CaasTracePoint putValue(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public TypeEnum getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getFuncName() {
        return mFuncName;
    }

    public String getDesc() {
        return mDesc;
    }

    public Map<String, Object> getValues() {
        return mValues;
    }
}
