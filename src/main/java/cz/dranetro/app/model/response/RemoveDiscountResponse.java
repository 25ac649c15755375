/*
 * Envelope whose result is a plain String and carries no token.
 */
package cz.dranetro.app.model.response;

public class RemoveDiscountResponse extends BaseResponse<String> {
}
