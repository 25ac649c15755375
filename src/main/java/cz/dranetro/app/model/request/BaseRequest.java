package cz.dranetro.app.model.request;

/**
 * Container for JSON RPC request.
 */
public class BaseRequest {
    /**
     * JSON RPC version.
     */
    private String jsonrpc = "2.0";
    /**
     * JSON RPC request id.
     */
    private String id = "1";
    /**
     * Together with jsonrpc, id and params, this mirrors the JSON-RPC 2.0 request members.
     */
    private String method;
    private BaseParams params;

    public BaseRequest(String method) {
        // Default params, so requests that never call setParams still send the device info.
        this.params = new BaseParams();
        this.method = method;
    }

    public void setParams(BaseParams params) {
        this.params = params;
    }

}
