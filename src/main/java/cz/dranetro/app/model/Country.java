/*
 * A country's code and display name, read-only, as no setters exist.
 */
package cz.dranetro.app.model;

public class Country {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
