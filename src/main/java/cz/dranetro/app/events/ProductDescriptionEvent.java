/*
 * Bus message carrying a loaded description string, kept as given, null included, and returned
 * unchanged by its getter.
 */
package cz.dranetro.app.events;

/**
 * Posted when a product's description has been loaded.
 */
public class ProductDescriptionEvent {

    private final String description;

    public ProductDescriptionEvent(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
