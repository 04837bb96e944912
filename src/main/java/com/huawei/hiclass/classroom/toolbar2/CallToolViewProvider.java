package com.huawei.hiclass.classroom.toolbar2;

/**
 * Provide tool view layout information
 *
 */
public interface CallToolViewProvider {
}
