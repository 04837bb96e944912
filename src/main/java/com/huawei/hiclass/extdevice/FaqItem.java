package com.huawei.hiclass.extdevice;

/**
 * One FAQ entry: title and content string ids, its id and whether it is expanded.
 */
public class FaqItem {
    private final int titleId;

    private final int contentId;

    private int id;

    private boolean expanded;

    public FaqItem(int titleId, int contentId) {
        this.titleId = titleId;
        this.contentId = contentId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
