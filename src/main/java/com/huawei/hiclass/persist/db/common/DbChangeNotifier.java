/*
 * Eager singleton Observable whose constructor subscribes every observer from
 * TableObserverRegistry, so each lifecycle dispatch reaches all registered tables.
 */
package com.huawei.hiclass.persist.db.common;

/**
 * 数据库变化通知器
 */
public class DbChangeNotifier extends DbLifecycleObservable {
    private static final DbChangeNotifier instance = new DbChangeNotifier();

    private DbChangeNotifier() {
        for (AbstractTableCreateObserver observer : TableObserverRegistry.getObservers()) {
            addObserver(observer);
        }
    }

    public static synchronized DbChangeNotifier getInstance() {
        return instance;
    }
}
