/*
 * Serializable rating entry with a title, a rating value, a date string and an image. There are no
 * setters, so reads return the field initializers unless the fields are filled by other means.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

public class NoRated implements Serializable {

    private String title= "Title";
    private int ratingValue = 77;
    private String date = "1.1.1111";
    private String image;

    public String getTitle() {
        return title;
    }

    public int getRatingValue() {
        return ratingValue;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

}
