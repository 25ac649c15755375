package cz.dranetro.app.model;

/**
 * Describes different account types
 */
public enum RegistrationType {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinal values.
     */
    INDIVIDUAL, COMPANY
}
