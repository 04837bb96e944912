package com.huawei.hiclass.classroom.wbds.domain;

/**
 * Domain class for white board tag specifications.
 *
 */
public class WhiteBoardTag {
    /**
     * tagId 0 and the no-selection id -1 are reserved by the subject adapter and never listed as
     * subject tags.
     */
    private int tagId;

    private int tagType;

    private String stringResource;

    private int color;

    private String name;

    private int priority;

    /**
     * WhiteBoardTag Constructor
     */
    public WhiteBoardTag() {}

    /**
     * Set name.
     *
     * @param name Tag name.
     */
    public void setName(String name) { this.name = name; }

    /**
     * Set string resource.
     *
     * @param s String resource.
     */
    public void setStringResource(String s) { this.stringResource = s; }

    /**
     * Set tag id.
     *
     * @param tagId Tag Id.
     */
    public void setTagId(int tagId) { this.tagId = tagId; }

    /**
     * Set tag type.
     *
     * @param tagType Tag type.
     */
    public void setTagType(int tagType) { this.tagType = tagType; }

    public int getTagId() { return tagId; }

    public int getTagType() { return tagType; }

    @Override
    public String toString() {
        // The name is left out of this string. Only ids, resource key, color and priority are
        // printed.
        return "Tag{"
            + "tagId="
            + tagId
            + ", tagType="
            + tagType
            + ", stringResource='"
            + stringResource
            + '\''
            + ", color="
            + color
            + ", priority="
            + priority
            + '}';
    }

    /**
     * Get color.
     *
     * @return color
     */
    public int getColor() { return color; }

    public String getName() { return name; }

    public int getPriority() { return priority; }

    /**
     * Get string resource.
     *
     * @return the string resource
     */
    public String getStringResource() { return stringResource; }

    public void setColor(int color) { this.color = color; }

    public void setPriority(int priority) { this.priority = priority; }
}
