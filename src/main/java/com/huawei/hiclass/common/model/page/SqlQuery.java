package com.huawei.hiclass.common.model.page;

import com.huawei.hwsqlite.SQLiteQueryBuilder;

/**
 * db sql query wrapper
 *
 */
public class SqlQuery {
    private String query;

    private SqlQuery(Builder builder) {
        // The SQL text is built once here. Later builder changes do not alter it, and table,
        // where, orderBy and limit are inserted as raw SQL fragments.
        this.query = SQLiteQueryBuilder
            .buildQueryString(builder.distinct, builder.table, builder.columns, builder.where, builder.groupBy,
                builder.having, builder.orderBy, builder.limit);
    }

    public String getQuery() {
        return query;
    }

    /**
     * builder
     *
     */
    public static class Builder {
        private boolean distinct;

        private String table;

        private String[] columns = null;

        private String where;

        private String groupBy = null;

        private String having = null;

        private String orderBy;

        private String limit;

        /**
         * set query limit
         *
         * @param limit limit
         * @return Builder
         */
        public Builder setLimit(String limit) {
            this.limit = limit;
            return this;
        }

        /**
         * set order
         *
         * @param orderBy orderBy
         * @return Builder
         */
        public Builder setOrderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        /**
         * set query tb
         *
         * @param table table
         * @return Builder
         */
        public Builder setTable(String table) {
            this.table = table;
            return this;
        }

        /**
         * set where
         *
         * @param where where
         * @return Builder
         */
        public Builder setWhere(String where) {
            this.where = where;
            return this;
        }

        public SqlQuery build() {
            return new SqlQuery(this);
        }
    }
}
