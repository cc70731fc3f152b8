package ru.bellevio.android.lib;

/**
 * Attributes of a command view: index 0 the command name, index 1 the repeat flag.
 */
public final class StyleableIds {
	public static final int[] COMMAND_VIEW = R.styleable.CommandView;
}
