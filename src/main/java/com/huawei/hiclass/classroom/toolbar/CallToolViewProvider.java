package com.huawei.hiclass.classroom.toolbar;

/**
 * Provide tool view layout information
 *
 */
public interface CallToolViewProvider {
}
