/*
 * One validation error holding only a message; ErrorData lists them.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

public class ValidationError implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
