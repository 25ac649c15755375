/*
 * Holds one boolean flag that subclasses inherit; setExpanded overwrites it and notifies no one.
 */
package cz.dranetro.app.model;

/**
 * Base type for rows that can be shown expanded or collapsed. Starts collapsed.
 */
public class Expandable {

    private boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
