package com.huawei.hiclass.classroom.wbds.zoom;

/**
 * The Page turn listener
 *
 */
public interface PageTurnListener {
    /**
     * Switch to previous page.
     *
     */
    void onPreviousPage();

    /**
     * Switch to next page.
     *
     */
    void onNextPage();
}
