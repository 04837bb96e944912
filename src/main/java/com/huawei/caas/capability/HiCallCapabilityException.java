package com.huawei.caas.capability;

/**
 * Thrown when a call feature is used that the cloud has switched off, or before the capabilities
 * are known.
 */
public class HiCallCapabilityException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HiCallCapabilityException(String message) {
        super(message);
    }

    public HiCallCapabilityException(HiCallCapabilityEnum capability) {
        super("call capability " + capability + " is off.");
    }
}
