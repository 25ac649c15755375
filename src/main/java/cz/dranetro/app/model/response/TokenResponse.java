/*
 * Envelope whose type bound requires every result to extend TokenResponseResult, so
 * getResult().getToken() is always available.
 */
package cz.dranetro.app.model.response;

public class TokenResponse<T extends TokenResponseResult> extends BaseResponse<T> {
}
