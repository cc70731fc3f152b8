package ru.bellevio.android.ui.widget;

/**
 * An ARGB colour split into its channels.
 */
final class ArgbColor {
	private int alpha;
	public int red;
	public int green;
	public int blue;

	ArgbColor(final int argb) {
		setArgb(argb);
	}

	final void setArgb(final int argb) {
		alpha = argb >>> 24;
		red = (argb >> 16) & 0xff;
		green = (argb >> 8) & 0xff;
		blue = argb & 0xff;
	}

	final int toArgb() {
		return withAlpha(alpha);
	}

	/**
	 * This colour with the given alpha, as an int.
	 */
	final int withAlpha(final int alpha) {
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
}
