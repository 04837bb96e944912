/*
 * Empty application subclass that adds nothing to HarmonyApplication.
 */
package com.huawei.hiclass.classroom;

import ohos.abilityshell.HarmonyApplication;

public class FaApplication extends HarmonyApplication {}
