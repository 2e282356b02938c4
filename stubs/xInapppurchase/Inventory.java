/*
 * Stand-in for the store's inventory. It holds only what has been put into owned, which no code
 * outside the tests does, so every SKU reads as not bought.
 */
package xInapppurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return owned.get(sku);
	}
}
