/*
 * Fields of a change to a connected call, added to what BaseCmd carries. Display type,
 * shared-video status and projection state are int codes. The location is held as province, city,
 * address and longitude and latitude, all kept as strings.
 */
package com.huawei.caas.call.model;

/**
 * Change of a connected call: display, shared video, projection and location.
 */
public class UpdateCmd extends BaseCmd {
    /**
     * Each int code reads 0 when it was never set, and this class keeps no flag that tells an
     * unset code from a real 0.
     */
    private int displayType;

    private int shareVideoStatus;

    private int projectionState;

    /**
     * The location parts are separate strings, null until set, and nothing here checks one against
     * another.
     */
    private String province;

    private String city;

    private String address;

    /**
     * Longitude is kept as text as received; nothing here parses it or checks its range, and the
     * same holds for latitude.
     */
    private String lng;

    private String lat;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getShareVideoStatus() {
        return shareVideoStatus;
    }

    public void setShareVideoStatus(int shareVideoStatus) {
        this.shareVideoStatus = shareVideoStatus;
    }

    public int getProjectionState() {
        return projectionState;
    }

    public void setProjectionState(int projectionState) {
        this.projectionState = projectionState;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
