/*
 * Adds a list of page ids to PageInfo's paging fields. A Builder subclass collects the list and
 * passes itself to the private constructor.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page query information
 *
 */

public class WhiteBoardPageInfo extends PageInfo {
    private List<Integer> pageIds;

    private WhiteBoardPageInfo(Builder builder) {
        super(builder);
        this.pageIds = builder.pageIds;
    }

    public List<Integer> getPageIds() {
        // Returns a new copy on each call, so changes made to the returned list do not reach the
        // stored one.
        return new CopyOnWriteArrayList<>(pageIds);
    }

    /**
     * Builder of WhiteBoardPageInfo
     *
     */
    public static class Builder extends PageInfo.Builder {
        public Builder setPageIds(List<Integer> pageIds) {
            // Keeps the caller's list reference, not a copy. Changes the caller makes before build
            // show up in the built object.
            this.pageIds = pageIds;
            return this;
        }

        @Override
        public WhiteBoardPageInfo build() {
            Logger.debug("WhiteBoardPageInfo.Builder", "build()");
            return new WhiteBoardPageInfo(this);
        }

        private List<Integer> pageIds;
    }
}
