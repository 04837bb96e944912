package com.huawei.hiclass.businessdelivery.command.zip;

/**
 * message压缩解压缩接口
 */
public interface MessageZip {
    /**
     * 解压
     *
     * @param data 被解压的字节数组
     * @return 解压后的字节数组
     */
    byte[] unzip(byte[] data);

    /**
     * 压缩
     *
     * @param data 被压缩的字节数组
     * @return 压缩后的字节数组
     */
    byte[] zip(byte[] data);
}
