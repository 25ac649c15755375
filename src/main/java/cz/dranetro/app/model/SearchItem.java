/*
 * One suggestion carried in SuggestionSearchEvent lists: an id, a display name and a type, all
 * read-only strings.
 */
package cz.dranetro.app.model;

public class SearchItem {

    private String id;
    private String name;
    /** What the suggestion is, so it opens its screen: CATEGORY, PRODUCT or QUERY (the searched text). */
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
