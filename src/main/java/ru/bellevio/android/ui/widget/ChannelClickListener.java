/*
 * Turns a tap on a channel row into a call to the activity's onChannelLongClick, passing that
 * row's id, number and name read through the adapter.
 */
package ru.bellevio.android.ui.widget;

import android.database.Cursor;
import android.view.View;

final class ChannelClickListener implements View.OnClickListener {
	final ChannelsAdapter adapter;
	
	ChannelClickListener(ChannelsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// The tag must be the row position as an Integer; a missing tag fails on unboxing.
		int index = (Integer) v.getTag();
		Cursor cursor = (Cursor) adapter.getItem(index);
		adapter.activity.onChannelLongClick(adapter.getItemId(index), adapter.getNumber(cursor), adapter.getName(cursor));
	}
}
