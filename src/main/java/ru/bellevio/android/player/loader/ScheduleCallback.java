package ru.bellevio.android.player.loader;

import ru.bellevio.schedule.ProgramSelector;

/**
 * Schedule outcome; onScheduleLoaded may receive null when no schedule exists.
 */
public interface ScheduleCallback {
	void onScheduleLoaded(ProgramSelector schedule);
	void onScheduleError();
}
