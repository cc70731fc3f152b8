/*
 * Holds the time, title and progress views of one schedule row, so each row's child views are
 * looked up only once, in the constructor.
 */
package ru.bellevio.android.player;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ScheduleItemHolder {
    TextView timeView;
    TextView titleView;
    ProgressBar progressBar;

    ScheduleItemHolder(View rootView) {
        this.timeView = (TextView) rootView.findViewById(R.id.time);
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    }
}
