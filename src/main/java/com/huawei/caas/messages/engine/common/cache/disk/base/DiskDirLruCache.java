package com.huawei.caas.messages.engine.common.cache.disk.base;

import java.io.File;

public class DiskDirLruCache {
    protected boolean closed;

    public static DiskDirLruCache open(File arg0, int arg1, int arg2, long arg3, boolean arg4) {
        return null;
    }

    public boolean isClosed() {
        return closed;
    }

    public static Object close() {
        return null;
    }

    public static Object deleteContents() {
        return null;
    }

    public static String get(String arg0) {
        return null;
    }

    public static Editor edit(String arg0) {
        return null;
    }

    public static Object flush() {
        return null;
    }

    public static class Snapshot {
        protected String dir;

        public String getDir() {
            return dir;
        }
    }
    public static class Editor {
        public FileOutputStream newOutputStream() {
            return null;
        }

        public void commit() {
        }

        public void abort() {
        }
    }
}
