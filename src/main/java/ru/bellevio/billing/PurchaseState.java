/*
 * PurchaseDatabase stores these names as text; renaming one breaks rows already saved.
 */
package ru.bellevio.billing;

public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED
}
