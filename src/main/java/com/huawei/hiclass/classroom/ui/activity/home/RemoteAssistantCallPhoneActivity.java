/*
 * Phone variant that inherits all of RemoteAssistantCallActivity's behavior unchanged.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

public class RemoteAssistantCallPhoneActivity extends RemoteAssistantCallActivity {
}
