/*
 * Post office returned by a search, with an id, name, address and zip; PostOfficeEvent carries
 * lists of them.
 */
package cz.dranetro.app.model;

public class PostOffice {

    private String id;
    private String name;
    private String address;
    private String zip;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }
}
