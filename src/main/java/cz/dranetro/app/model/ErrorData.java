/*
 * Serializable list of validation errors; the getter returns the list itself, or null.
 */
package cz.dranetro.app.model;

import java.io.Serializable;
import java.util.List;

public class ErrorData implements Serializable {

    private List<ValidationError> errors;

    public List<ValidationError> getErrors() {
        return errors;
    }
}
