/*
 * Keeps one row per product id in an SQLite table, with the state saved as its PurchaseState name.
 * savePurchase replaces any earlier row with the same id, so only the latest state is kept.
 * findPurchase returns a result only for PURCHASED, so a later CANCELED or REFUNDED row hides an
 * earlier purchase.
 */
package ru.bellevio.billing.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.bellevio.billing.PurchaseInfo;
import ru.bellevio.billing.PurchaseState;

/**
 * Bought products, one row each.
 */
public final class PurchaseDatabase extends SQLiteOpenHelper {
	PurchaseDatabase(final Context context) {
		super(context, "purchases.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE purchases (product_id TEXT PRIMARY KEY, state TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// One version so far.
	}

	/**
	 * The purchase of productId, or null when it was never bought or was refunded.
	 */
	public PurchaseInfo findPurchase(final String productId) {
		final Cursor c = getReadableDatabase().query("purchases", new String[] { "state" },
				"product_id=?", new String[] { productId }, null, null, null);
		try {
			if (c.moveToFirst()) {
				// valueOf throws IllegalArgumentException for stored text that names no constant;
				// the finally still closes the cursor.
				final PurchaseState state = PurchaseState.valueOf(c.getString(0));
				if (state == PurchaseState.PURCHASED) {
					return new PurchaseInfo(state, productId);
				}
			}
			return null;
		} finally {
			c.close();
		}
	}

	public void savePurchase(final PurchaseInfo purchase) {
		final ContentValues values = new ContentValues();
		values.put("product_id", purchase.productId);
		values.put("state", purchase.state.name());
		getWritableDatabase().replace("purchases", null, values);
	}
}
