/*
 * External login providers, each tied to a one-letter shortcut code returned by getShortcut.
 */
package cz.dranetro.app.model;

public enum ExternalLoginType {
    FACEBOOK("F"), GOOGLE("G");

    private String shortcut;

    ExternalLoginType(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getShortcut() {
        return shortcut;
    }
}
