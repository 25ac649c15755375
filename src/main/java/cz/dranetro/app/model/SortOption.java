/*
 * Fixed set of the seven product sort choices. Each instance pairs a string resource for its label
 * with the sort type and direction strings sent in requests, plus a label reported to Google
 * Analytics. The constructor is private, so the static instances are the only ones that exist.
 * getAll returns them in a fixed order, and CategoryProductsRequest reads type and direction,
 * falling back to NAME_ASC.
 */
package cz.dranetro.app.model;

import cz.dranetro.app.R;

public final class SortOption {

    // SortOption.TYPE
    public static final String SORT_PRICE = "PRICE";
    public static final String SORT_AVAILABILITY = "AVAILABILITY";
    public static final String SORT_PUBLICATION_DATE = "PUBLICATION_DATE";
    public static final String SORT_NAME = "NAME";
    public static final String SORT_MANUFACTURER = "MANUFACTURER";

    public @interface SortType {
    }

    // SortOption.DIRECTION
    public static final String SORT_ASC = "ASC";
    public static final String SORT_DESC = "DESC";

    public @interface SortDirection {
    }

    // Google Analytics labels
    public static final String GA_LABEL_PRICE = "Cena";
    public static final String GA_LABEL_AVAILABILITY = "Dostupnost";
    public static final String GA_LABEL_PUBLICATION_DATE = "Nejnovější";
    public static final String GA_LABEL_NAME = "Název";
    public static final String GA_LABEL_MANUFACTURE = "Výrobce";

    /**
     * Two options can share a type and an analytics label and differ only in direction, as
     * PRICE_ASC and PRICE_DESC do; their label resources tell them apart.
     */
    public static final SortOption PRICE_ASC = new SortOption(R.string.cheapest, SORT_PRICE, SORT_ASC, GA_LABEL_PRICE);
    public static final SortOption PRICE_DESC = new SortOption(R.string.most_expensive, SORT_PRICE, SORT_DESC, GA_LABEL_PRICE);
    public static final SortOption AVAILABILITY_ASC = new SortOption(R.string.availability, SORT_AVAILABILITY, SORT_ASC, GA_LABEL_AVAILABILITY);
    public static final SortOption PUBLICATION_DATE_DESC = new SortOption(R.string.newest, SORT_PUBLICATION_DATE, SORT_DESC, GA_LABEL_PUBLICATION_DATE);
    public static final SortOption NAME_ASC = new SortOption(R.string.aplhabetically, SORT_NAME, SORT_ASC, GA_LABEL_NAME);
    public static final SortOption NAME_DESC = new SortOption(R.string.reverse_aplhabetically, SORT_NAME, SORT_DESC, GA_LABEL_NAME);
    public static final SortOption MANUFACTURER_ASC = new SortOption(R.string.manufacturer, SORT_MANUFACTURER, SORT_ASC, GA_LABEL_MANUFACTURE);

    /**
     * This array must stay below the seven constants, because static fields initialise in text
     * order and an array placed above them would be filled with nulls. getAll hands out this array
     * itself, so a caller that writes into it changes what every later caller sees.
     */
    private static SortOption[] ALL = new SortOption[]{
            PRICE_ASC,
            PRICE_DESC,
            AVAILABILITY_ASC,
            PUBLICATION_DATE_DESC,
            NAME_ASC,
            NAME_DESC,
            MANUFACTURER_ASC
    };

    public static SortOption[] getAll() {
        return ALL;
    }

    /**
     * String resource id of the user-facing label, not the text itself.
     */
    public final int label;
    @SortType
    public final String type;
    @SortDirection
    public final String direction;
    /**
     * Analytics label shared by both directions of a sort type, so reports group by type rather
     * than by direction.
     */
    public final String gaLabel;

    private SortOption(int resourceId, @SortType String type, @SortDirection String direction, String gaLabel) {
        this.label = resourceId;
        this.type = type;
        this.direction = direction;
        this.gaLabel = gaLabel;
    }
}
