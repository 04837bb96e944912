package com.huawei.hiclass.classroom.myqrcode;

import androidx.core.content.FileProvider;

/**
 * qr code file provider, which used for saving qr bitmap
 *
 */
public class MyQrCodeFileProvider extends FileProvider {
}
