/*
 * Bus message wrapping the suggestion rows, each a SearchItem whose type tells which screen it
 * opens; the list is kept as given.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.SearchItem;

import java.util.ArrayList;

/**
 * Posted when search suggestions have been loaded.
 */
public class SuggestionSearchEvent {

    private final ArrayList<SearchItem> items;

    public SuggestionSearchEvent(ArrayList<SearchItem> items) {
        this.items = items;
    }

    public ArrayList<SearchItem> getItems() {
        return items;
    }
}
