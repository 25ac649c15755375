/*
 * Token reply whose result is a Cart directly, so Cart itself carries the token.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Cart;

public class CartResponse extends TokenResponse<Cart> {
}
