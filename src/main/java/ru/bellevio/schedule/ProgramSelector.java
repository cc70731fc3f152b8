package ru.bellevio.schedule;

import java.util.Collection;

public interface ProgramSelector {
	/**
	 * Выбирает передачи, которые идут на указанных каналах во
	 * время time.
	 * 
	 * @param channels коллекция каналов
	 * @param time время в ms от начала эпохи: 1 января 1970 года,
	 *            как в {@link System#currentTimeMillis()}.
	 * @return объекты {@link ProgramEntry} для указанных каналов
	 */
	public Collection selectAt(Collection channels, long time);
}
