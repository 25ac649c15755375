/*
 * Checks derived getters of the model classes on objects that Gson builds from JSON literals, so
 * each field holds only what the JSON gives and absent fields keep their defaults.
 * Error.getProperMessage is expected to join validation messages only for code 1000.
 * Product.getPrice falls back from price to actionPrice to normalPrice, ProductList.getLongId
 * reads the id in base 36, and PersonalOrder.getOrderType treats orderType as an index into
 * OrderType. The last test writes a parsed ProductListResponse through Java serialization and
 * reads it back, which works only if every object it holds is Serializable.
 */
package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cz.dranetro.app.model.response.ProductListResponse;

public class ModelRulesTest {

    /**
     * A fresh Gson per call; it sets fields by their JSON names, so any setter logic is bypassed.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void properMessageJoinsValidationMessagesOnlyForCode1000() {
        // Shared errors fragment: its middle message is a single space, which the code-1000 case
        // must skip, so the result is the two real messages joined by a newline.
        String errors = "\"data\":{\"errors\":[{\"message\":\"Bad e-mail\"},{\"message\":\" \"},{\"message\":\"Bad phone\"}]}";

        assertEquals("Bad e-mail\nBad phone",
                json("{\"code\":1000,\"message\":\"Invalid\"," + errors + "}", Error.class).getProperMessage());
        assertEquals("Invalid",
                json("{\"code\":1001,\"message\":\"Invalid\"," + errors + "}", Error.class).getProperMessage());
        // Code 1000 with only an empty message in errors leaves nothing to join, so the top
        // message is used.
        assertEquals("Invalid",
                json("{\"code\":1000,\"message\":\"Invalid\",\"data\":{\"errors\":[{\"message\":\"\"}]}}", Error.class).getProperMessage());
        assertEquals("Invalid", json("{\"code\":1000,\"message\":\"Invalid\"}", Error.class).getProperMessage());
    }

    @Test
    public void priceIsPriceThenActionPriceThenNormalPrice() {
        assertEquals("90", json("{\"price\":\"90\",\"actionPrice\":\"95\",\"normalPrice\":\"100\"}", Product.class).getPrice());
        assertEquals("95", json("{\"actionPrice\":\"95\",\"normalPrice\":\"100\"}", Product.class).getPrice());
        assertEquals("100", json("{\"normalPrice\":\"100\"}", Product.class).getPrice());
        assertNull(json("{}", Product.class).getPrice());
    }

    @Test
    public void longIdReadsTheIdInBase36() {
        // Base 36: "zz" is 35 * 36 + 35 = 1295 and "10" is 1 * 36 = 36.
        assertEquals(1295L, json("{\"id\":\"zz\"}", ProductList.class).getLongId());
        assertEquals(36L, json("{\"id\":\"10\"}", ProductList.class).getLongId());
        try {
            // A hyphen inside the id is no base-36 digit, so parsing throws NumberFormatException.
            json("{\"id\":\"a-b\"}", ProductList.class).getLongId();
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void orderTypeIsTheIndexIntoOrderType() {
        assertEquals(OrderType.IN_PROGRESS, json("{\"orderType\":0}", PersonalOrder.class).getOrderType());
        assertEquals(OrderType.CLOSED, json("{\"orderType\":1}", PersonalOrder.class).getOrderType());
        assertEquals(OrderType.CANCELED, json("{\"orderType\":2}", PersonalOrder.class).getOrderType());
        try {
            // 3 is past the three constants, and no bounds check is expected: the raw array index
            // throws.
            json("{\"orderType\":3}", PersonalOrder.class).getOrderType();
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void aProductListResponseKeepsItsResultAndErrorThroughSerialization() throws Exception {
        ProductListResponse response = json("{\"result\":{\"token\":\"t\",\"productList\":{\"id\":\"l1\"},\"products\":[]},"
                + "\"error\":{\"code\":1000,\"message\":\"Invalid\",\"data\":{\"errors\":[{\"message\":\"Bad title\"}]}}}", ProductListResponse.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException unless the response and everything reachable
        // from it, down to the nested error data, implements Serializable.
        new ObjectOutputStream(bytes).writeObject(response);
        ProductListResponse copy = (ProductListResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("l1", copy.getResult().getProductList().getId());
        assertEquals("t", copy.getResult().getToken());
        // Still the joined validation message, so the errors list under data survived the round
        // trip too.
        assertEquals("Bad title", copy.getError().getProperMessage());
    }
}
