// Stand-in for the UI kit's HwSubTab: one tab of a HwSubTabWidget.
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final CharSequence text;

    private HwSubTabListener listener;

    private int position = -1;

    private int subTabId;

    HwSubTab(CharSequence text, HwSubTabListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTabListener getSubTabListener() {
        return listener;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        this.listener = listener;
    }

    public void setSubTabId(int subTabId) {
        this.subTabId = subTabId;
    }

    int getSubTabId() {
        return subTabId;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
