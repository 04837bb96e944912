/*
 * Keeps each entry as one file in a single directory, named by StringEncrypt's SHA-256 of its key,
 * and tracks the files in an access-ordered map with a running byte total. get, edit and remove
 * each hash the key first. Writes go through an Editor to a .tmp file, which commit renames into
 * place before trimming least recently used files until the total fits maxSize.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded disk cache: each entry is one file in the cache directory, named by the hash of
 * its key. Reading an entry makes it the most recent; past maxSize the least recent entries are
 * deleted. An edit writes to a temporary file that commit() puts in place.
 */
public final class DiskDirLruCache {
    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final long mMaxSize;
    /**
     * The third argument, true, makes the map access-ordered, so iteration starts at the least
     * recently read or written entry; trimToSize relies on this.
     */
    private final LinkedHashMap<String, File> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * The sum of the tracked files' lengths in bytes; it may exceed mMaxSize after open until a
     * flush or commit trims it.
     */
    private long mSize;
    private boolean mIsClosed;

    private DiskDirLruCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
    }

    /**
     * Opens the cache in directory, taking in the files already there.
     */
    public static DiskDirLruCache open(File directory, int appVersion, int maxOpenFiles, long maxSize,
        boolean isSyncWrite) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskDirLruCache cache = new DiskDirLruCache(directory, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Temporaries from edits that were never committed are deleted; every other file,
                // whatever its name, is taken in as an entry and counted.
                if (file.getName().endsWith(TEMP_SUFFIX)) {
                    file.delete();
                } else {
                    cache.mEntries.put(file.getName(), file);
                    cache.mSize += file.length();
                }
            }
        }
        return cache;
    }

    /**
     * The lookup moves the entry to the most recent end; a file deleted outside the cache still
     * yields null.
     */
    public synchronized Snapshot get(String key) {
        checkNotClosed();
        File file = mEntries.get(fileName(key));
        return file == null || !file.exists() ? null : new Snapshot(file);
    }

    public synchronized Editor edit(String key) {
        checkNotClosed();
        return new Editor(fileName(key));
    }

    /**
     * Returns false for an unknown key; otherwise the total drops by the file's length and the
     * result is whether the delete succeeded.
     */
    public synchronized boolean remove(String key) {
        File file = mEntries.remove(fileName(key));
        if (file == null) {
            return false;
        }
        mSize -= file.length();
        return file.delete();
    }

    public synchronized boolean isClosed() {
        return mIsClosed;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    public synchronized void close() throws IOException {
        mIsClosed = true;
    }

    /**
     * Closes the cache and deletes all its files.
     */
    public synchronized void deleteContents() throws IOException {
        close();
        for (File file : mEntries.values()) {
            file.delete();
        }
        mEntries.clear();
        mSize = 0;
    }

    private String fileName(String key) {
        return StringEncrypt.encodeKeySha256(key);
    }

    /**
     * The old length is subtracted before the rename replaces that file, and the entry is re-added
     * last, so it counts as the most recent.
     */
    private synchronized void commit(String name, File temp) throws IOException {
        File target = new File(mDirectory, name);
        File old = mEntries.remove(name);
        if (old != null) {
            mSize -= old.length();
        }
        // A failed rename deletes the temporary and throws IOException to the Editor's caller.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot commit " + name);
        }
        mEntries.put(name, target);
        mSize += target.length();
        trimToSize();
    }

    /**
     * Removes entries from the least recent end while over the limit. Example: with a limit of 100
     * and entries A 40 and B 50, committing C 30 gives 120, so A goes and 80 remains.
     */
    private void trimToSize() {
        Iterator<Map.Entry<String, File>> iterator = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && iterator.hasNext()) {
            File eldest = iterator.next().getValue();
            mSize -= eldest.length();
            eldest.delete();
            iterator.remove();
        }
    }

    private void checkNotClosed() {
        if (mIsClosed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * A stored entry.
     */
    public static final class Snapshot {
        private final File mFile;

        Snapshot(File file) {
            mFile = file;
        }

        /**
         * Path of the entry's file.
         */
        public String getDir() {
            return mFile.getAbsolutePath();
        }
    }

    /**
     * A pending write of one entry.
     */
    public final class Editor {
        private final String mName;
        private final File mTemp;

        Editor(String name) {
            mName = name;
            // The temporary file has .tmp appended to the final name, so open deletes it if it is
            // never committed.
            mTemp = new File(mDirectory, name + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(mTemp);
        }

        public void commit() throws IOException {
            DiskDirLruCache.this.commit(mName, mTemp);
        }

        public void abort() throws IOException {
            mTemp.delete();
        }
    }
}
