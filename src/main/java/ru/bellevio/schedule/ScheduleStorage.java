package ru.bellevio.schedule;

import java.io.InputStream;

public interface ScheduleStorage {
	/**
	 * Сохраняет {@code ndx}-файл и позволяет обращаться к конкретной
	 * передаче в файле {@code pdt} по ее времени начала.
	 * 
	 * @param is поток с содержимым файла
	 * @param channelName имя канала
	 */
	public void saveIndex(InputStream is, String channelName);

	/**
	 * Сохраняет {@code pdt}-файл
	 * 
	 * @param is поток с содержимым файла
	 * @param channelName имя канала
	 */
	public void savePdt(InputStream is, String channelName);
	
	ProgramSelector createSelector();
}
