/*
 * Holds the fixed list of table observers, filled once when the class initialises;
 * DbChangeNotifier subscribes every entry. The list is returned directly and can be modified by
 * callers.
 */
package com.huawei.hiclass.persist.db.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库建表注册器
 */
class TableObserverRegistry {
    private static final List<AbstractTableCreateObserver> observers = new ArrayList<>();

    static {
        // Adding a table class here is what makes it receive create, upgrade and downgrade events.
        observers.add(new CallLogTable());
        observers.add(new PhoneBookTableMaker());
        observers.add(new CallDeviceTable());
        observers.add(new VideoDeviceTableMaker());
        observers.add(new LocalDeviceNoteTable());
    }

    /**
     * 获取抽象表创建者列表
     *
     * @return AbstractTableCreateObserver列表
     */
    static List<AbstractTableCreateObserver> getObservers() {
        return observers;
    }
}
