package com.huawei.hiclass.persist.db.common;

/**
 * 数据库表字段
 */
public class DbColumn {
    private String name;
    private String type;

    /**
     * 默认构造函数
     */
    public DbColumn() {
    }

    String getName() {
        return name;
    }

    String getType() {
        return type;
    }

    /**
     * 构造函数
     *
     * @param name 字段名
     * @param type 字段类型
     */
    DbColumn(String name, String type) {
        // The type text is appended verbatim after the name and may carry constraints, such as
        // "TEXT NOT NULL".
        this.name = name;
        this.type = type;
    }
}
