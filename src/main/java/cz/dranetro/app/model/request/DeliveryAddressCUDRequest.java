/*
 * Builds deliveryAddressCUD, one call that creates, updates or deletes a delivery address, chosen
 * by the command string.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Address;

/**
 * Request JSON RPC for delivery address.
 */
public class DeliveryAddressCUDRequest extends BaseRequest {

    // define values for command
    public static final String COMMAND_CREATE = "CREATE";
    public static final String COMMAND_UPDATE = "UPDATE";
    public static final String COMMAND_DELETE = "DELETE";


    public DeliveryAddressCUDRequest(String command, Address deliveryAddress) {
        super("deliveryAddressCUD");
        setParams(new DeliveryAddressParams(command, deliveryAddress));
    }

    public class DeliveryAddressParams extends BaseParams {
        private String command;
        private Address deliveryAddress;

        public DeliveryAddressParams(String command, Address deliveryAddress) {
            this.command = command;
            this.deliveryAddress = deliveryAddress;
        }
    }

}
