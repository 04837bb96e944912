/*
 * A CopyOnWriteArrayList whose add, addAll, clear, remove and removeAll first call an abstract
 * hook and then perform the change. This lets subclasses react to membership changes.
 */
package com.huawei.caas.mpc;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ModificationHookList
 *
 */
public abstract class ModificationHookList<E> extends CopyOnWriteArrayList<E> {
    public ModificationHookList() {
        super();
    }

    /**
     * The hook runs from this constructor, while a subclass's own fields still hold their default
     * values.
     */
    public ModificationHookList(Collection<? extends E> collection) {
        super(collection);
        doWhenAddAll(collection);
    }

    /**
     * Each hook runs before the base change, so it sees the old contents.
     */
    @Override
    public boolean add(E object) {
        doWhenAdd(object);
        return super.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        doWhenAddAll(collection);
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        doWhenClear();
        super.clear();
    }

    /**
     * doWhenRemove is called even when the object is not in the list and the removal changes
     * nothing.
     */
    @Override
    public boolean remove(Object object) {
        doWhenRemove(object);
        return super.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        doWhenRemoveAll(collection);
        return super.removeAll(collection);
    }

    protected abstract void doWhenAdd(E object);

    protected abstract void doWhenAddAll(Collection<? extends E> collection);

    protected abstract void doWhenClear();

    protected abstract void doWhenRemove(Object object);

    protected abstract void doWhenRemoveAll(Collection<?> collection);
}
