/*
 * Holds a device location as six strings with plain getters and setters; the coordinates stay as
 * text, as received, and only isValid looks at them.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

/**
 * Where a device is, as the location service reports it: province, city, address, coordinates and
 * geocode.
 */
public class LocationInfo {
    private String province;

    private String city;

    private String address;

    private String lng;

    private String lat;

    private String geocode;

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

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    /** A location has both coordinates. */
    public boolean isValid() {
        // Province, city, address and geocode are not checked, so a location with only lng and lat
        // set passes, while lng "" with any lat fails.
        return !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat);
    }
}
