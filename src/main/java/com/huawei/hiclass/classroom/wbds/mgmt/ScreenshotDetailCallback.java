/*
 * An interface with no members, so implementing it adds nothing.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

public interface ScreenshotDetailCallback {
}
