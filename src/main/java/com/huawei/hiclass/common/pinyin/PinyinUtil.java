package com.huawei.hiclass.common.pinyin;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Converts strings to pinyin with PinyinDict's readings in force.
 */
public class PinyinUtil {
    /**
     * 字符串转换拼音
     *
     * @param inputString 输入字符串
     * @param separator 分隔符 可以是空格
     * @return String 汉字转换拼音字符串
     */
    public static String toPinyin(String inputString, String separator) {
        // PinyinDict is registered again on every call, so each conversion runs with its fixed
        // readings.
        Pinyin.init(Pinyin.newConfig().with(PinyinDict.getInstance()));
        return Pinyin.toPinyin(inputString, separator);
    }
}
