/*
 * Base cursor adapter for channel lists: it caches the column positions of url, number, name and
 * logo each time a new cursor is swapped in, and gives subclasses and listeners row readers for
 * binding. Row titles can carry the channel number, switched at runtime with a list redraw.
 */
package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;

import ru.bellevio.android.player.icons.ChannelIconLoader;

public abstract class ChannelCursorAdapter extends CursorAdapter {
	private final ChannelIconLoader iconLoader;
	private final LayoutInflater inflater;
	private int urlColumn;
	private int logoColumn;
	private int nameColumn;
	private int numberColumn;
	private boolean showNumbers;

	public final String getName(Cursor cursor) {
		return cursor.getString(nameColumn);
	}

	protected final ChannelIconLoader getIconLoader() {
		return iconLoader;
	}

	/**
	 * Only a real change triggers a redraw, so repeated calls with the same value cost nothing.
	 */
	public final void setShowNumbers(boolean value) {
		if (value != this.showNumbers) {
			this.showNumbers = value;
			notifyDataSetChanged();
		}
	}
	
	public final int getNumber(Cursor cursor) {
		return cursor.getInt(numberColumn);
	}
	
	protected final LayoutInflater getInflater() {
		return inflater;
	}
	
	public final String getLogo(Cursor cursor) {
		return cursor.getString(logoColumn);
	}
	
	protected final String getTitle(Cursor cursor) {
		final String name = getName(cursor);
		// For number 5 and name News this gives "5. News"; with numbers off, just "News".
		return showNumbers ? getNumber(cursor) + ". " + name : name; 
	}
				
	public ChannelCursorAdapter(Context context, boolean showNumbers) {
		// Starts with no cursor and no flags; data arrives later through swapCursor.
		super(context, null, 0);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iconLoader = ChannelIconLoader.getInstance(context);
		this.showNumbers = showNumbers;		
	}
	
	@Override
	public Cursor swapCursor(Cursor cursor) {
		// Columns are looked up once per new cursor; a missing column throws
		// IllegalArgumentException before the cursor is switched, and a null cursor keeps the old
		// indexes.
		if (cursor != null && cursor != getCursor()) {
			urlColumn = cursor.getColumnIndexOrThrow("url");
			numberColumn = cursor.getColumnIndexOrThrow("number");
			nameColumn = cursor.getColumnIndexOrThrow("name");
			logoColumn = cursor.getColumnIndexOrThrow("logo");
		}
		
		return super.swapCursor(cursor);
	}
}
