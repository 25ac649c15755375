/*
 * Generic envelope of a JSON-RPC reply: protocol version, request id, a typed result and an
 * optional error object.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Error;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    protected String jsonrpc;
    protected long id;
    protected T result;
    protected Error error;

    public T getResult() {
        return result;
    }

    /**
     * Only tests error for null and never looks at result.
     */
    public boolean hasError() {
        return error != null;
    }

    public Error getError() {
        return error;
    }
}
