/*
 * Unchecked exception wrapping the server's Error; its message is the error's proper message, so
 * the error must not be null.
 */
package cz.dranetro.app.rest.exception;

import cz.dranetro.app.model.Error;

/**
 * An answer that carries an error instead of a result; the clients throw it in place of the answer.
 */
public class ErrorResponseException extends RuntimeException {

    private final Error error;

    public ErrorResponseException(Error error) {
        super(error.getProperMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
