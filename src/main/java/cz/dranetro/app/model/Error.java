/*
 * Serializable error payload with a code, a message and optional data. getProperMessage prefers
 * the joined validation messages for code 1000 and otherwise returns the plain message.
 */
package cz.dranetro.app.model;

import cz.dranetro.app.utils.ValueChecks;

import java.io.Serializable;
import java.util.List;

public class Error implements Serializable {

    public static final int ERR_TOKEN_EXPIRED = 1009;

    private int code;
    private String message;
    private ErrorData data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Validation errors are used only for code 1000 with data attached; their messages are joined
     * with newline separators, so two errors give two lines. If they produce no text, the plain
     * message is returned.
     */
    public String getProperMessage() {
        String properMessage = message;
        if (code == 1000 && data != null) {
            List<ValidationError> validationErrors = data.getErrors();
            StringBuilder sb = new StringBuilder();
            if (ValueChecks.isNotEmpty(validationErrors))
                for (ValidationError e : validationErrors) {
                    ValueChecks.appendWithSeparator(sb, e.getMessage(), "\n");
                }
            if (sb.length() > 0)
                properMessage = sb.toString();
        }

        return properMessage;
    }
}
