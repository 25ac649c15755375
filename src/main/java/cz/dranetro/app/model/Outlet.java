/*
 * Shop record with its contact details and coordinates, all read-only. Latitude and longitude are
 * primitive doubles, so an outlet whose coordinates were never filled reads 0.0 for both rather
 * than null.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

/**
 * A shop. Serializable, so it can travel as an intent extra.
 */
public class Outlet implements Serializable {

    private String id;
    private String name;
    private String address;
    private String openingHours;
    private String phone;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
