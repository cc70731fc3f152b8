/*
 * A remote-control text button that installs a GlowTouchListener on itself, with the pressed text
 * and shadow colors loaded from resources when the button is created.
 */
package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ru.bellevio.android.lib.widget.RemoteTextButton;
import ru.bellevio.android.player.R;

public class RemoteGlowingTextButton extends RemoteTextButton {

	/**
	 * Field initializers run after the super constructor, so getContext() is already set here.
	 */
	final int pressedShadow = getContext().getResources().getColor(R.color.remote_button_text_pressed_shadow);
	final int pressed = getContext().getResources().getColor(R.color.remote_button_text_pressed);

	public RemoteGlowingTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Layout editor previews skip installing the touch listener.
		if(isInEditMode())
			return;
		
		setOnTouchListener(new GlowTouchListener(this));
	}
}
