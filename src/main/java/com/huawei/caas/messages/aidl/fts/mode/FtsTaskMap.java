package com.huawei.caas.messages.aidl.fts.mode;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transfer tasks kept under a key made of two parts; the subclass makes the key and says which
 * parts are invalid. Invalid parts find, store and remove nothing.
 *
 * @param <V> the task
 * @param <F> the first part of the key
 * @param <S> the second part of the key
 */
public abstract class FtsTaskMap<V, F, S> {
    private final Map<String, V> mTasks = new ConcurrentHashMap<>();

    protected abstract boolean isInputInvalid(F firstPara, S secondPara);

    protected abstract String createKey(F firstPara, S secondPara);

    public V getTask(F firstPara, S secondPara) {
        return isInputInvalid(firstPara, secondPara) ? null : mTasks.get(createKey(firstPara, secondPara));
    }

    public void putTask(F firstPara, S secondPara, V task) {
        if (!isInputInvalid(firstPara, secondPara) && task != null) {
            mTasks.put(createKey(firstPara, secondPara), task);
        }
    }

    public V removeTask(F firstPara, S secondPara) {
        return isInputInvalid(firstPara, secondPara) ? null : mTasks.remove(createKey(firstPara, secondPara));
    }

    public boolean isEmpty() {
        return mTasks.isEmpty();
    }

    public Collection<V> values() {
        return mTasks.values();
    }

    public void clear() {
        mTasks.clear();
    }
}
