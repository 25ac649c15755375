package cz.dranetro.app.model;

public class ValidationError {

    private String message;

    public String getMessage() {
        return message;
    }
}
