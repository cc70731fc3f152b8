package ru.bellevio.android.ui.widget;

/**
 * Told the index that a PagerHeader tab choice selects.
 */
public interface ValueListener {
	void onValueChanged(int value);
}
