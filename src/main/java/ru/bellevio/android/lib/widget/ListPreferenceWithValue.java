package ru.bellevio.android.lib.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Summary always shows the label of the selected entry, not the raw value. It is refreshed on bind
 * and on every value change.
 */
public class ListPreferenceWithValue extends ListPreference {

	public ListPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPreferenceWithValue(Context context) {
		super(context);
	}

	/**
	 * Maps the stored value to the entry at the same index in the entries array; null when no
	 * value is set or no entry has it.
	 */
	private CharSequence getCurrentEntry() {
		CharSequence[] values = getEntries();
		int index = findIndexOfValue(getValue());
		return index < 0 ? null : values[index];
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		setSummary(getCurrentEntry());
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		
		setSummary(getCurrentEntry());
	}
}
