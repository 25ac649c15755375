package cz.dranetro.app.model.request;

/**
 * Holds device information for server.
 *
 * @see BaseParams#device
 */
public class Device {

    /**
     * Android version code
     */
    private int versionCode = 360;
    /**
     * The HTTP platform ID.
     */
    private String platform = "AN";
}
