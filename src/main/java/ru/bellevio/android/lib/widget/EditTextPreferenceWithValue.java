/*
 * Shows an editable text preference in a layout that also displays its current value. The value
 * view is refreshed each time the preference is bound and each time its text is set.
 */
package ru.bellevio.android.lib.widget;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.android.lib.LayoutIds;
import ru.bellevio.android.lib.ResourceIds;

public class EditTextPreferenceWithValue extends EditTextPreference {

	private TextView valueView;
	
	public EditTextPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutResource(LayoutIds.PREFERENCE_LAYOUT);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The view is kept so that setText can update it later. It stays null until the first
		// bind, so setText calls made before that only store the text.
		valueView = (TextView) view.findViewById(ResourceIds.VALUE);
		
		if (valueView != null)
			valueView.setText(getText());
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
		
		if (valueView != null)
			valueView.setText(getText());
	}
}
