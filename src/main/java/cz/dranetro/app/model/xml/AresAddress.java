package cz.dranetro.app.model.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The company's address in a VBAS (AA); each part may be absent and stays null.
 */
@Root(name = "AA", strict = false)
public class AresAddress {
    // Název státu
    @Element(name = "NS", required = false)
    public String country;

    // Obec
    @Element(name = "N", required = false)
    public String city;

    // Ulice
    @Element(name = "NU", required = false)
    public String street;

    // Číslo domovní
    @Element(name = "CD", required = false)
    public String houseNumber;

    // PSČ
    @Element(name = "PSC", required = false)
    public String zip;
}
