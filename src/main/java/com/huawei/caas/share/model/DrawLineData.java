package com.huawei.caas.share.model;

/**
 * Points of a drawn line, as the sketch sends them.
 */
public class DrawLineData {
    private String coordPoints;

    public String getCoordPoints() {
        return coordPoints;
    }

    public void setCoordPoints(String coordPoints) {
        this.coordPoints = coordPoints;
    }
}
