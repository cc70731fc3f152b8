/*
 * Builds a command trigger from a view's XML attributes. Attribute index 0 names the
 * RemoteCommand, and index 1 chooses repeating behaviour (true) or single-click behaviour (false,
 * the default).
 */
package ru.bellevio.android.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class CommandViewFactory {
	private final TransportProvider transportProvider;
	
	public CommandViewFactory(final TransportProvider transportProvider) {
		this.transportProvider = transportProvider;
	}

	public final CommandTrigger createView(final Context context, final AttributeSet attrs) {
		final TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.COMMAND_VIEW);
		try {
			final boolean isRepeat = array.getBoolean(1, false);
			final RemoteCommand command = RemoteCommand.valueOf(array.getString(0));
			
			return isRepeat 
				? new RepeatCommandView(transportProvider, command)
				: new ClickCommandView(transportProvider, command);
		} finally {
			// Recycling in finally returns the TypedArray even if reading the attributes or
			// looking up the command throws.
			array.recycle();
		}
	}
}
