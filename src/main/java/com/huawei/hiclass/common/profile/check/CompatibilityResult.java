/*
 * Holds the outcome of a version comparison: a Compatibility level and an optional Policy that
 * says which side should upgrade. VersionChecker creates these objects, and callers read them
 * through the two getters.
 */
package com.huawei.hiclass.common.profile.check;

import java.text.MessageFormat;

/**
 * 代表兼容性的结果
 *
 */
public class CompatibilityResult {
    private Compatibility mCompatibility;

    private Policy mPolicy;

    /**
     * Constructors
     *
     * @param compatibility compatibility
     */
    public CompatibilityResult(Compatibility compatibility) {
        // Delegates with a null policy, so getPolicy returns null for results that carry no
        // upgrade advice, such as COMPATIBLE.
        this(compatibility, null);
    }

    /**
     * Constructors
     *
     * @param compatibility compatibility
     * @param policy policy
     */
    public CompatibilityResult(Compatibility compatibility, Policy policy) {
        mCompatibility = compatibility;
        mPolicy = policy;
    }

    public Compatibility getCompatibility() {
        return mCompatibility;
    }

    public Policy getPolicy() {
        return mPolicy;
    }

    @Override
    public String toString() {
        return MessageFormat.format(" mCompatibility={0}, mPolicy={1}", mCompatibility, mPolicy);
    }
}
