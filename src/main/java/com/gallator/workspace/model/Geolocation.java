/*
 * Holds a geolocation value as an address string and a latitude/longitude pair, each set and read
 * through plain setters and getters with no check that the coordinates are in range or match the
 * address.
 */
package com.gallator.workspace.model;

/**
 * Value of a geolocation control: the address and its coordinates.
 */
public class Geolocation {
    private String address;
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
