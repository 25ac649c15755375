/*
 * Maps the lowercase style names found in Gson-deserialized JSON to colour resource ids. Each
 * constant carries exactly one resource, and Product uses a default text colour when no style was
 * received.
 */
package cz.dranetro.app.model;

import com.google.gson.annotations.SerializedName;

import cz.dranetro.app.R;

public enum AvailabilityStyle {
    @SerializedName(value = "gray") GRAY(R.color.availability_gray),
    @SerializedName(value = "green") GREEN(R.color.availablity_green),
    @SerializedName(value = "blue") BLUE(R.color.availablity_blue),
    @SerializedName(value = "red") RED(R.color.availablity_red),
    @SerializedName(value = "orange") ORANGE(R.color.availablity_orange),
    @SerializedName(value = "black") BLACK(R.color.availablity_black);

    private int colorResource;

    AvailabilityStyle(int colorResource) {
        this.colorResource = colorResource;
    }

    public int getColorResource() {
        return colorResource;
    }
}
