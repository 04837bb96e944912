package com.huawei.hiclass.persist.db.common;

/**
 * 数据库操作类型
 *
 */
public enum DbOperationType {
    /**
     * 创建数据库
     */
    CREATE,

    /**
     * 数据库升级
     */
    UPGRADE,

    /**
     * 数据库降级
     */
    DOWNGRADE
}
