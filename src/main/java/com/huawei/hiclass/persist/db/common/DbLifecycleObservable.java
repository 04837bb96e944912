package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.Observable;

/**
 * 数据库生命周期抽象被观察者
 */
abstract class DbLifecycleObservable extends Observable {
    /**
     * 创建数据库
     *
     * @param database 数据库
     */
    void dispatchCreate(@NonNull SQLiteDatabase database) {
        // Creation has no versions, so both are sent as 0. Observers must not read them as real
        // versions for CREATE.
        DbOperationEvent event = buildEvent(database, DbOperationType.CREATE, 0, 0);
        notifyEvent(event);
    }

    /**
     * 数据库升级
     *
     * @param database   数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    void dispatchUpgrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {
        DbOperationEvent event = buildEvent(database, DbOperationType.UPGRADE, oldVersion, newVersion);
        notifyEvent(event);
    }

    /**
     * 数据库降级
     *
     * @param database   数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    void dispatchDowngrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {
        DbOperationEvent event = buildEvent(database, DbOperationType.DOWNGRADE, oldVersion, newVersion);
        notifyEvent(event);
    }

    /**
     * 通知数据库变化
     *
     * @param data 数据库事件
     */
    private void notifyEvent(Object data) {
        // Observable.notifyObservers does nothing unless the changed flag is set first. It clears
        // the flag after delivering, so every dispatch must set it again.
        setChanged();
        notifyObservers(data);
    }

    /**
     * 构建数据库操作事件
     *
     * @param database   数据库
     * @param type       类型
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     * @return DbOperationEvent
     */
    private DbOperationEvent buildEvent(SQLiteDatabase database, DbOperationType type, int oldVersion, int newVersion) {
        // A new event is built for every dispatch, so observers never share a mutable event
        // between calls.
        DbOperationEvent dbOperationEvent = new DbOperationEvent();
        dbOperationEvent.setDatabase(database);
        dbOperationEvent.setOperationType(type);
        dbOperationEvent.setOldVersion(oldVersion);
        dbOperationEvent.setNewVersion(newVersion);
        return dbOperationEvent;
    }
}
