/*
 * Order body that is built step by step through setters and then sent whole: the items, the chosen
 * delivery, sub-delivery, payment and post office ids, the delivery address, the user data and a
 * note. Every field starts null and stays null unless set. Because the getters return the very
 * objects that were set, a later change to a list or address also shows in the order.
 */
package cz.dranetro.app.model;

import java.util.ArrayList;

/**
 * The order sent by SendOrderRequest. Setters store the given objects themselves, not copies.
 */
public class Order {

    /**
     * Each row carries only a product id and a count; names and prices are not part of the order.
     */
    private ArrayList<OrderItem> orderItems;
    private String deliveryTypeId;
    private String subDeliveryTypeId;
    private String payTypeId;
    private String postOfficeId;
    private Address deliveryAddress;
    private UserData userData;
    private String note;

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(String deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public String getSubDeliveryTypeId() {
        return subDeliveryTypeId;
    }

    public void setSubDeliveryTypeId(String subDeliveryTypeId) {
        this.subDeliveryTypeId = subDeliveryTypeId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPostOfficeId() {
        return postOfficeId;
    }

    public void setPostOfficeId(String postOfficeId) {
        this.postOfficeId = postOfficeId;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
