package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

public class ImCacheManager {
    public ImCacheManager(File arg0, int arg1) {
    }
}
