package com.huawei.hiclass.classroom.wbds.domain;

/**
 * Record the selected tag.
 *
 */
public class TagSelection {
    /**
     * Static state is shared by the whole process. -1 means nothing is selected.
     */
    private static int selectedTagId = TagSelection.getNoSelectionId();

    /**
     * Check the tagId is whether the selected tag or not.
     *
     * @param tagId Tag Id
     * @return The result
     */
    public static boolean isSelectedTag(int tagId) {
        // Returns false for -1 even when -1 is passed, so "no selection" never matches itself.
        return selectedTagId != TagSelection.getNoSelectionId() && tagId == selectedTagId;
    }

    /**
     * Set the selected tagId.
     *
     * @param tagId Tag Id
     */
    public static void setSelectedTag(int tagId) {
        selectedTagId = tagId;
    }

    /**
     * Clear the selected tag.
     */
    public static void clearSelectedTag() {
        selectedTagId = TagSelection.getNoSelectionId();
    }

    /**
     * Returns a non-selected Id.
     *
     * @return No selection id
     */
    public static int getNoSelectionId() {
        return -1;
    }
}
