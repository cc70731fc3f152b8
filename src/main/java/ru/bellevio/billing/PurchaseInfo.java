package ru.bellevio.billing;

/**
 * One purchase of a product as the billing service reports it.
 */
public final class PurchaseInfo {
	public final PurchaseState state;
	public final String productId;

	public PurchaseInfo(final PurchaseState state, final String productId) {
		this.state = state;
		this.productId = productId;
	}
}
