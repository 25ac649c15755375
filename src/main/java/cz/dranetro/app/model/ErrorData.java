package cz.dranetro.app.model;

import java.util.List;

public class ErrorData {

    private List<ValidationError> errors;

    public List<ValidationError> getErrors() {
        return errors;
    }
}
