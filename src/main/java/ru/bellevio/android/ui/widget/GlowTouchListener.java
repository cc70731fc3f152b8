package ru.bellevio.android.ui.widget;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;

/**
 * While the button is pressed its text takes the pressed colour with a glow around it; on
 * release both go back. It returns false, so the click still fires.
 */
final class GlowTouchListener implements View.OnTouchListener {
	private static final float GLOW_RADIUS = 8f;

	private final RemoteGlowingTextButton button;
	private final ColorStateList normalColors;

	GlowTouchListener(final RemoteGlowingTextButton button) {
		this.button = button;
		this.normalColors = button.getTextColors();
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			button.setTextColor(button.pressed);
			button.setShadowLayer(GLOW_RADIUS, 0, 0, button.pressedShadow);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			button.setTextColor(normalColors);
			button.setShadowLayer(0, 0, 0, 0);
			break;
		default:
		}
		return false;
	}
}
