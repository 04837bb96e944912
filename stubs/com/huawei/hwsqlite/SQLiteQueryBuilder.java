// Stand-in for the maker's SQLite wrapper (com.huawei.hwsqlite); hands on to Android's SQLiteQueryBuilder.
package com.huawei.hwsqlite;

public class SQLiteQueryBuilder {
    public static String buildQueryString(boolean distinct, String tables, String[] columns, String where,
        String groupBy, String having, String orderBy, String limit) {
        return android.database.sqlite.SQLiteQueryBuilder.buildQueryString(distinct, tables, columns, where, groupBy,
            having, orderBy, limit);
    }
}
