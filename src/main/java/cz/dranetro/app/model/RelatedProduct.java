/*
 * Minimal product reference holding only an id and a name, read-only; its fields must stay
 * serializable for Product to be.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

/**
 * A product offered with another one, such as a gift. Serializable, as Product holds a list of
 * them.
 */
public class RelatedProduct implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
