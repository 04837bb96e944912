// Stand-in for TinyPinyin's dictionary interface (com.github.promeg.pinyinhelper); readings come from pinyin4j.
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    String[] toPinyin(String word);
}
