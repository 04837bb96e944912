/*
 * Supplies a custom pinyin dictionary to the pinyinhelper library. It maps characters that have
 * several readings to one fixed reading, through a single shared instance that is created on
 * demand.
 */
package com.huawei.hiclass.common.pinyin;

import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音词库，此词库主要存放多音字读音
 */
public class PinyinDict extends PinyinMapDict {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes the fully built
     * instance to other threads.
     */
    private static volatile PinyinDict instance;

    private static final Object lock = new Object();

    private PinyinDict() {
    }

    /**
     * 获取 PinyinDict 实例
     *
     * @return PinyinDict 实例对象
     */
    public static PinyinDict getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PinyinDict();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        // A new map is built on every call, and each value array holds one upper-case reading.
        Map<String, String[]> pinyin = new HashMap<>();
        pinyin.put("解", new String[] {"XIE"});
        pinyin.put("贾", new String[] {"JIA"});
        pinyin.put("沈", new String[] {"SHEN"});
        pinyin.put("仇", new String[] {"QIU"});
        pinyin.put("翟", new String[] {"ZHAI"});
        pinyin.put("查", new String[] {"CHA"});
        pinyin.put("曾", new String[] {"ZENG"});
        pinyin.put("晟", new String[] {"CHENG"});
        pinyin.put("乐", new String[] {"YUE"});
        pinyin.put("区", new String[] {"OU"});
        pinyin.put("冯", new String[] {"FENG"});
        pinyin.put("繁", new String[] {"PO"});
        pinyin.put("柏", new String[] {"BAI"});
        pinyin.put("朴", new String[] {"PIAO"});
        pinyin.put("缪", new String[] {"MIAO"});
        return pinyin;
    }
}
