/*
 * An image view that keeps a checked flag and reports it as the state_checked drawable state, so a
 * state-list drawable can draw the checked look.
 */
package ru.bellevio.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class RadioButtonView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private boolean checked;

    public RadioButtonView(Context context) {
        super(context);
    }

    public RadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved here for the checked state that may be merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean value) {
        // The drawable state is rebuilt only when the flag actually changes.
        if (checked != value) {
            checked = value;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        // Toggling only ever checks the view and never unchecks it.
        setChecked(true);
    }
}
