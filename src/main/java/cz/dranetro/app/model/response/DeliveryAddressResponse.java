/*
 * Extends TokenResponseResult with a single read-only Address, returned as stored, so callers
 * share it with the result.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Address;

/**
 * Result of a delivery address create, update or delete, carried inside BaseResponse.
 */
public class DeliveryAddressResponse extends TokenResponseResult {
    private Address deliveryAddress;

    /**
     * The address as the server returned it; null when the result had none.
     */
    public Address getDeliveryAddress() {
        return deliveryAddress;
    }
}
