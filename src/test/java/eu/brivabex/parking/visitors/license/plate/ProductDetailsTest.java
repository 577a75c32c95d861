/*
 * Tests ProductDetails: a product built from JSON keeps its id, description and price text,
 * products sort cheapest first, and JSON without price_amount_micros throws JSONException.
 */
package eu.brivabex.parking.visitors.license.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductDetailsTest {

	/**
	 * The price text comes from the micros, so 4990000 gives 4990000 / 1000000.0 = 4.99 and "EUR
	 * 4.99".
	 */
	private static ProductDetails product(String productId, int priceMicros) throws JSONException {
		return new ProductDetails("{\"productId\":\"" + productId + "\",\"price_amount_micros\":" + priceMicros
				+ ",\"description\":\"Visitor time\",\"price\":\"EUR " + priceMicros / 1000000.0 + "\"}");
	}

	@Test
	public void productsAreParsedAndOrderedByPrice() throws JSONException {
		ProductDetails large = product("large", 4990000);
		ProductDetails small = product("small", 990000);
		assertEquals("large", large.productId);
		assertEquals("Visitor time", large.description);
		assertEquals("EUR 4.99", large.price);
		List<ProductDetails> products = Arrays.asList(large, small);
		// Arrays.asList gives a fixed-size list that still sorts in place; small (990000) must
		// precede large (4990000).
		Collections.sort(products);
		assertSame(small, products.get(0));

		try {
			new ProductDetails("{\"productId\":\"large\"}");
			fail("a product without a price was read");
		} catch (JSONException expected) {
		}
	}
}
