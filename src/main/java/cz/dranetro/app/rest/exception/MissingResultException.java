/*
 * Unchecked exception carrying the fixed message "Missing result!", so throwing methods need not
 * declare it.
 */
package cz.dranetro.app.rest.exception;

public class MissingResultException extends RuntimeException {

    public MissingResultException() {
        super("Missing result!");
    }
}
