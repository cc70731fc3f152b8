/*
 * Holds the views of one channel row, found once in the constructor and refilled by bind whenever
 * the row shows another channel. The constructor sets the bar's range to ProgramProgress.MAX, so
 * the 0..MAX value bind copies from ProgramProgress fills it exactly. bind stores the row position
 * as an Integer tag on the button, so the listener given to the constructor can read which row's
 * button was tapped.
 */
package ru.bellevio.android.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.bellevio.android.player.R;
import ru.bellevio.android.player.icons.ChannelIconLoader;
import ru.bellevio.schedule.ProgramEntry;

/**
 * The views of one channel row. The row button does the action that a tap on the row does not.
 */
final class ChannelViewHolder {
	private final TextView titleView;
	private final ImageView logoView;
	private final TextView programView;
	private final ProgressBar progressBar;
	private final Button actionButton;

	ChannelViewHolder(final View row, final View.OnClickListener clickListener, final boolean switchOnClick) {
		titleView = (TextView) row.findViewById(R.id.title);
		logoView = (ImageView) row.findViewById(R.id.logo);
		programView = (TextView) row.findViewById(R.id.program);
		progressBar = (ProgressBar) row.findViewById(R.id.progress);
		progressBar.setMax(ProgramProgress.MAX);
		actionButton = (Button) row.findViewById(R.id.action_button);
		actionButton.setText(switchOnClick ? R.string.channel_action_schedule : R.string.channel_action_switch);
		actionButton.setOnClickListener(clickListener);
	}

	final void bind(final String title, final String logo, final ChannelIconLoader iconLoader,
			final ProgramProgress progress, final int position) {
		titleView.setText(title);
		iconLoader.load(logo, logoView);

		final ProgramEntry program = progress.getProgram();
		if (program != null) {
			programView.setText(program.getTitle());
			programView.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress.getProgress());
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a row without a programme takes no space for it; the
			// other branch must set VISIBLE again, because the same holder may be bound again
			// later.
			programView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		actionButton.setTag(Integer.valueOf(position));
	}
}
