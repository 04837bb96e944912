package com.huawei.caas.share.model;

/**
 * The viewing side asks to sketch on the shared screen.
 */
public class SketchRequestMessage extends BaseMessage {
    private PanelDescription panelDesc;

    public PanelDescription getPanelDesc() {
        return panelDesc;
    }

    public void setPanelDesc(PanelDescription panelDesc) {
        this.panelDesc = panelDesc;
    }
}
