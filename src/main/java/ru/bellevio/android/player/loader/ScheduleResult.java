package ru.bellevio.android.player.loader;

/**
 * Any non-null error marks the load failed; schedule is then ignored.
 */
public final class ScheduleResult {
    private final Object schedule;
    private final Object error;

    public ScheduleResult(Object schedule, Object error) {
        this.schedule = schedule;
        this.error = error;
    }

    public final Object getSchedule() { return schedule; }
    public final Object getError() { return error; }
}
