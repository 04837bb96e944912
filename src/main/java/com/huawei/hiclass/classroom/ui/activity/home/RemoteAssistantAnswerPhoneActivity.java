package com.huawei.hiclass.classroom.ui.activity.home;

/**
 * Phone incoming answer activity
 */
public class RemoteAssistantAnswerPhoneActivity extends RemoteAssistantAnswerActivity {}
