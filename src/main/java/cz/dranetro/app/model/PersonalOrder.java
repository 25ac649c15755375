/*
 * Serializable order record with customer, payment, transport and product details. Two int fields
 * stand for a company flag and an order type, and their getters turn them into a boolean and an
 * enum.
 */
package cz.dranetro.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalOrder implements Serializable {

    private Company company;
    private int isCompany;
    private String orderNumber;
    private String orderStateMessage;

    private int orderType;
    private long orderDate;
    private String price;

    private String telephone;

    private ArrayList<Product> products;
    private String transportName;
    private String payName;
    private String lastName;
    private String firstName;
    private String email;

    /**
     * Only the value 1 counts as a company order; 0 or any other value gives false.
     */
    public boolean isCompany() {
        return isCompany == 1;
    }

    public Company getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStateMessage() {
        return orderStateMessage;
    }

    public String getPayName() {
        return payName;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTransportName() {
        return transportName;
    }

    /**
     * Uses the int as an ordinal: 0 is IN_PROGRESS, 1 is CLOSED and 2 is CANCELED. Any value
     * outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public OrderType getOrderType() {
        return OrderType.values()[orderType];
    }
}
