/*
 * Carries pagination parameters: page size, page index and timestamp. The Builder collects the
 * values, and build copies them into a new PageInfo after writing a debug log line. Fields that
 * are never set stay 0. Later changes to the builder do not alter objects already built, because
 * primitives are copied.
 */
package com.huawei.hiclass.common.model.page;

import com.huawei.hiclass.common.utils.Logger;

/**
 * page info
 *
 */
public class PageInfo extends PageBase {
    private int pageSize;

    private int pageIndex;

    private long timestamp;

    /**
     * The constructor reads the builder's current field values, so the builder can be reused to
     * build further pages.
     */
    public PageInfo(Builder builder) {
        this.pageIndex = builder.pageIndex;
        this.pageSize = builder.pageSize;
        this.timestamp = builder.timestamp;
    }

    /**
     * Autoboxes the primitive field, so the returned Long is never null and is 0 when no timestamp
     * was set.
     */
    public Long getTimestamp() {
        return this.timestamp;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * builder
     *
     */
    public static class Builder {
        private int pageSize;

        private int pageIndex;

        private long timestamp;

        /**
         * SetPageSize
         *
         * @param pageSize pageSize
         * @return Builder
         */
        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Chainable like the other setters, and the index is passed through without any range
         * check.
         */
        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        /**
         * SetTimestamp
         *
         * @param timestamp timestamp
         * @return Builder
         */
        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Build
         *
         * @return PageInfo
         */
        public PageInfo build() {
            Logger.debug("PageInfo.Builder", "build()");
            return new PageInfo(this);
        }
    }
}
