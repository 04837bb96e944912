package com.huawei.hiclass.classroom.wbds.print;

import androidx.core.content.FileProvider;

/**
 * 打印使用的FileProvider
 */
public class PrintProvider extends FileProvider {
}
