package com.huawei.caas.share.model;

/**
 * The sharing side opens a sketch panel.
 */
public class SketchOpenMessage extends BaseMessage {
    private PanelDescription panelDesc;

    public PanelDescription getPanelDesc() {
        return panelDesc;
    }

    public void setPanelDesc(PanelDescription panelDesc) {
        this.panelDesc = panelDesc;
    }
}
