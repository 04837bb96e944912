package com.huawei.hiclass.classroom.model;

/**
 * Share item.
 *
 */
public class ShareItem {
    /**
     * There is no setter or constructor for name, so getName returns null. selected starts false.
     */
    private String name;

    private boolean selected;

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
