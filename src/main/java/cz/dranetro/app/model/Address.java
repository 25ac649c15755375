/*
 * Delivery address as a plain bean whose every field is a nullable string with a getter and a
 * setter. Order and UserData hold one, and DeliveryAddressResponse and PersonalInfoResponse return
 * them. The setters store exactly what they get, with no trimming or checks, so null and empty
 * strings pass straight through to the server.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

/**
 * A delivery address. Serializable, so it can travel as an intent extra.
 */
public class Address implements Serializable {

    private String id;
    private String addressee;
    private String street;
    private String city;
    private String zip;
    private String country;
    private String email;
    private String phone;
    private String fax;
    /**
     * Any field added here must itself be serializable, or writing the address into an intent
     * extra fails with NotSerializableException.
     */
    private String note;

    public String getId() {
        return id;
    }

    /**
     * Also used on addresses read back from the server, so callers may overwrite the id they
     * received.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
