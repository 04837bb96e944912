package com.huawei.hiclass.persist.db.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库SQL封装
 *
 */
public class DbSqlBean {
    /**
     * 参数，默认无参数
     */
    private List<Object> params = new ArrayList<>();

    /**
     * sql语句
     */
    private String sql;

    /**
     * 构造函数，sql语句默认为空字符串
     */
    DbSqlBean() {
        // Starts with empty SQL. Both execution paths skip a bean whose SQL stays empty.
        this("");
    }

    /**
     * set sql
     *
     * @param sql
     */
    void setSql(String sql) {
        this.sql = sql;
    }

    String getSql() {
        return sql;
    }

    /**
     * 要执行的sql语句，必须经过处理的。如： delete from student_table where stu_age = ?;
     *
     * @param sql sql
     */
    DbSqlBean(String sql) {
        this.sql = sql;
    }

    /**
     * 将列表对象直接返回，上层指令设值不区分对象类型
     *
     * @return 参数列表
     */
    List<Object> getParams() {
        // Returns the live list, not a copy. Callers add bind values here in the same order as the
        // ? placeholders in the SQL.
        return params;
    }
}
