/*
 * Parses one product's JSON into its id, description, display price and price in micro units, and
 * orders products by that micro price, cheapest first.
 */
package eu.brivabex.parking.visitors.license.plate;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails implements Comparable {

	final String productId;

	final String description;

	final String price;

	private final int priceMicros;

	public ProductDetails(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		this.productId = object.getString("productId");
		this.priceMicros = object.getInt("price_amount_micros");
		this.description = object.getString("description");
		this.price = object.getString("price");
	}

	@Override
	public final int compareTo(Object object) {
		ProductDetails details = (ProductDetails)object;
		// Example: 990000 compared with 1990000 gives a negative result, so the cheaper product
		// sorts first.
		return this.priceMicros - details.priceMicros;
	}
}
