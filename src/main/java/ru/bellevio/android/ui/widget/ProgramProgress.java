package ru.bellevio.android.ui.widget;

import ru.bellevio.playlist2.Channel;
import ru.bellevio.schedule.ProgramEntry;

/**
 * The programme now on one channel and how far it has run. Written by the refresh thread and
 * read by the list rows.
 */
final class ProgramProgress {
	static final int MAX = 1000;

	private final Channel channel;
	private volatile ProgramEntry program;
	private volatile int progress;
	private volatile boolean finished = true;

	ProgramProgress(final Channel channel) {
		this.channel = channel;
	}

	final Channel getChannel() {
		return channel;
	}

	final ProgramEntry getProgram() {
		return program;
	}

	/**
	 * Elapsed part of the programme, 0 to MAX.
	 */
	final int getProgress() {
		return progress;
	}

	final void setProgram(final ProgramEntry program) {
		this.program = program;
	}

	final void updateProgress(final long now) {
		final ProgramEntry entry = program;
		finished = entry == null || now >= entry.getEnd();
		if (entry != null) {
			final long duration = Math.max(1, entry.getDuration());
			progress = (int) Math.max(0, Math.min(MAX, (now - entry.getStart()) * MAX / duration));
		}
	}

	/**
	 * True when there is no programme yet, or it has ended.
	 */
	final boolean isFinished() {
		return finished;
	}
}
