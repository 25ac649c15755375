/*
 * Bus message carrying the whole current filter selection as a FilterArrayList, the same list
 * object the poster passed in.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.FilterArrayList;

/**
 * Posted when the selected filters have changed.
 */
public class FilterStateChangedEvent {

    private final FilterArrayList filters;

    public FilterStateChangedEvent(FilterArrayList filters) {
        this.filters = filters;
    }

    public FilterArrayList getFilters() {
        return filters;
    }
}
