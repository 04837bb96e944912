package com.huawei.featurelayer.sharedfeature.stylus.throwable;

/**
 * <P>
 * VersionNotCompatibleException, thrown when a version does not support the requested feature.
 */
public class VersionNotCompatibleException extends Exception {
    /**
     * Construction.
     */
    public VersionNotCompatibleException() {
    }

    /**
     * Construction with string.
     *
     * @param message string
     */
    public VersionNotCompatibleException(String message) {
        // Checked exception, so callers must catch or declare it; the message-and-cause
        // constructor keeps the underlying failure available through getCause().
        super(message);
    }

    /**
     * Construction with string and cause.
     *
     * @param message string
     * @param cause Throwable
     */
    public VersionNotCompatibleException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Construction with throwable.
     *
     * @param cause Throwable
     */
    public VersionNotCompatibleException(Throwable cause) {
        super(cause);
    }
}
