/*
 * Mutable bean for a user's details, filled through setters before it is sent and read back from
 * login and personal-info answers. The company and the address are nested objects stored by
 * reference, so a caller who edits the Address it passed in also changes this user's address.
 * Every field is null until set.
 */
package cz.dranetro.app.model;

/**
 * User details sent on registration and on update of personal information.
 */
public class UserData {

    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String phone;
    private RegistrationType registrationType;
    /**
     * Null until setCompany is called; nothing here requires it to be set.
     */
    private Company company;
    private Address address;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public RegistrationType getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(RegistrationType registrationType) {
        this.registrationType = registrationType;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Keeps the given Address itself, so later edits to that object show here.
     */
    public void setAddress(Address address) {
        this.address = address;
    }
}
