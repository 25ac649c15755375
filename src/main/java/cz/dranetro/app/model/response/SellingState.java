/*
 * Five selling states; their declared order fixes ordinal() and compareTo, so reordering them
 * changes both.
 */
package cz.dranetro.app.model.response;

public enum SellingState {
    NOT_VISIBLE,
    NOT_SALEABLE,
    SOLD_OUT,
    ENDED,
    SALEABLE
}
