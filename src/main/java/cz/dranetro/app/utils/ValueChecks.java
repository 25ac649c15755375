/*
 * Static helpers: null-safe emptiness tests for collections and text, plus price handling.
 * roundPrice builds on parsePrice, and appendWithSeparator builds on hasText.
 */
package cz.dranetro.app.utils;

import java.util.Collection;

/**
 * Null-safe checks of strings and collections, and reading of the price strings the models hold.
 */
public final class ValueChecks {

    private ValueChecks() {
    }

    /**
     * True when the collection is not null and has at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True when the collection is null or has no element.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Same as isNotEmpty.
     */
    public static boolean hasItems(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    /**
     * True when the text is not null and holds something other than whitespace.
     */
    public static boolean hasText(CharSequence text) {
        // trim drops every character up to the space code, so text made only of tabs or newlines
        // also counts as empty.
        return text != null && text.toString().trim().length() > 0;
    }

    /**
     * Reads a price string such as "1299", "1299.90", "1 299,90" or "1 299 Kč". Whitespace and
     * anything other than digits, the decimal separator and a leading minus are dropped, and a
     * comma counts as the decimal point. Null, empty or unreadable text gives 0.
     */
    public static double parsePrice(String price) {
        if (price == null) {
            return 0;
        }
        // Traces: "1 299,90" keeps "1299.90" and gives 1299.9, and "1 299 Kč" keeps "1299". With
        // two separators, "1.299,90" keeps "1.299.90", which fails to parse and gives 0.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            } else if (c == ',') {
                sb.append('.');
            } else if (c == '-' && sb.length() == 0) {
                sb.append(c);
            }
        }
        try {
            // Empty text, or text with no digits, leaves "" or "-". Both throw here and end as 0.
            return Double.parseDouble(sb.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rounds a price string to whole units, e.g. "1299.90" gives "1300". Null stays null.
     */
    public static String roundPrice(String price) {
        if (price == null) {
            return null;
        }
        // Math.round rounds halves up, so "1299.5" gives "1300" and "-0.5" gives "0". Unreadable
        // text gives "0", not null.
        return String.valueOf(Math.round(parsePrice(price)));
    }

    /**
     * Appends text to the builder, preceded by the separator when the builder already holds
     * something. Text without content is skipped.
     */
    public static void appendWithSeparator(StringBuilder sb, String text, String separator) {
        if (hasText(text)) {
            // The separator goes only between kept pieces, so skipped blank texts leave no doubled
            // separators.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(text);
        }
    }
}
