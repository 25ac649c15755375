/*
 * Bus message pairing a delivery address with its command string. Both are fixed at construction
 * and passed through unchecked: nothing matches the command against the COMMAND_ values, and the
 * address is the poster's own object.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Address;

/**
 * Posted when a delivery address has been created, updated or deleted. command is one of the
 * DeliveryAddressCUDRequest.COMMAND_* values.
 */
public class DeliveryAddressCudEvent {

    private final String command;
    private final Address deliveryAddress;

    public DeliveryAddressCudEvent(String command, Address deliveryAddress) {
        this.command = command;
        this.deliveryAddress = deliveryAddress;
    }

    public String getCommand() {
        return command;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }
}
