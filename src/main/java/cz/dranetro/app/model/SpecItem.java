/*
 * One specification row: a name and its value, both plain strings.
 */
package cz.dranetro.app.model;

public class SpecItem {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
