/*
 * An image button that, outside the layout editor, gets a command view built from its XML
 * attributes and attached to it. The hosting context must implement TransportProvider, or the cast
 * fails.
 */
package ru.bellevio.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import ru.bellevio.android.lib.CommandViewFactory;
import ru.bellevio.android.lib.TransportProvider;

public class RemoteButton extends ImageButton {

	public RemoteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (!isInEditMode()) {
			new CommandViewFactory((TransportProvider) context)
				.createView(context, attrs).attach(this);
		}
	}
}
