package com.huawei.hiclass.common.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 编解码工具类
 *
 */
public class CodecUtils {
    /**
     * Base64编码将字节数组转为字符串
     *
     * @param bytes 字节数组
     * @return 字符串
     * @throws UnsupportedEncodingException 被抛出表示不支持某种字符集
     */
    public static String encodeBase64String(byte[] bytes) throws UnsupportedEncodingException {
        // NO_WRAP keeps the output on one line; Base64 output never contains '@' or '#', which
        // KeyStoreEncryptUtils uses as separators.
        byte[] encodeBytes = Base64.encode(bytes, Base64.NO_WRAP);
        return bytesToUtf8(encodeBytes);
    }

    /**
     * UTF-8编码将字节数组转为字符串
     *
     * @param bytes 字节数组
     * @return 字符串
     * @throws UnsupportedEncodingException 被抛出表示不支持某种字符集
     */
    public static String bytesToUtf8(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * Base64解码将字符串转为字节数组
     *
     * @param base64String base64的字符串
     * @return 字节数据
     * @throws UnsupportedEncodingException 被抛出表示不支持某种字符集
     */
    public static byte[] decodeBase64(String base64String) throws UnsupportedEncodingException {
        // Null or empty input gives an empty array. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException, which is unchecked.
        byte[] nameBytes = utf8ToBytes(base64String);
        return Base64.decode(nameBytes, Base64.NO_WRAP);
    }

    /**
     * UTF-8解码将字符串转为字节数组
     *
     * @param string 字符串
     * @return 字节数组
     * @throws UnsupportedEncodingException 被抛出表示不支持某种字符集
     */
    public static byte[] utf8ToBytes(String string) throws UnsupportedEncodingException {
        byte[] bytes = new byte[0];
        // null and "" both give an empty array instead of throwing.
        if (TextUtils.isEmpty(string)) {
            return bytes;
        }
        bytes = string.getBytes("UTF-8");
        return bytes;
    }
}
