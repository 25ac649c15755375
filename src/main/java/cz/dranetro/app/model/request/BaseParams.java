package cz.dranetro.app.model.request;

/**
 * Base params container for any JSON RPC request.
 */
public class BaseParams {

    /**
     * Every params subclass inherits this field, so each request carries the device info.
     */
    private Device device = new Device();

}
