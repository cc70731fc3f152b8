package ru.bellevio.billing;

public final class BillingSecurity {
	/**
	 * Product ids by number; 2 is the one the "remove ads" entry asks for.
	 */
	private static final String[] PRODUCT_IDS = { null, "disable_ads", "remove_ads" };

	private BillingSecurity() {}

	public static String getProductId(final int number) {
		return PRODUCT_IDS[number];
	}
}
