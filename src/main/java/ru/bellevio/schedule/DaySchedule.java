package ru.bellevio.schedule;

import java.util.Arrays;
import java.util.Calendar;

public final class DaySchedule {
	
	private final ProgramEntry[] entries;
	private final ProgramEntry first, last;
	private final long firstDay, lastDay;
	
	public DaySchedule(ProgramEntry[] entries) {
		this.entries = entries;
		int length = entries.length;
		if (length > 0) {
			first = entries[0];
			last = entries[length - 1];
			firstDay = startOfDay(first.getStart());
			lastDay = startOfDay(last.getStart());
		} else {
			first = last = null;
			firstDay = lastDay = 0;
		}
	}
	
	// сутки считаются с 3:00, поэтому время сдвигается на 3 часа назад
	private static long startOfDay(long timestamp) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(timestamp - 3 * 60 * 60 * 1000);		
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		return instance.getTimeInMillis();
	}
	
	/**
	 * Возвращает количество дней, на которые в расписании есть передачи
	 */
	public int getDayCount() {
		return first == null ? 0 : (int) ((lastDay - firstDay) / (24 * 60 * 60 * 1000) + 1); 
	}
	
	/**
	 * Получить индекс дня, в который попадает указанный момент.
	 * 
	 * @param stamp момент времени
	 * @return индекс дня, или -1, если такой день отсутствует
	 */
	public int dayIndexOf(long stamp) {
		long day = startOfDay(stamp);
		return day < firstDay || day > lastDay ? -1 : (int) ((day - firstDay) / (24 * 60 * 60 * 1000));
	}
	
	/**
	 * Находит момент начала дня под указанным номером.
	 * 
	 * @param index номер дня
	 * @return полночь этого дня
	 */
	public long dayStart(int index) {
		return firstDay + (long) index * (24 * 60 * 60 * 1000);
	}
	
	/**
	 * Возвращает передачи, идущие в указанный день.
	 * 
	 * @param index индекс дня
	 * @return массив передач, идущих в указанный день
	 */
	public ProgramEntry[] entriesForDay(int index) {
		long from = firstDay + (long) index * (24 * 60 * 60 * 1000) + 3 * 60 * 60 * 1000;
		long till = from + 24 * 60 * 60 * 1000;
		int fromIndex = Arrays.binarySearch(entries, new ProgramEntry(null, from, from, null), ProgramEntry.START_ORDER);
		if (fromIndex < 0) {
			fromIndex = ~fromIndex; 
		}
		
		int tillIndex = Arrays.binarySearch(entries, new ProgramEntry(null, till, till, null), ProgramEntry.START_ORDER);
		if (tillIndex < 0) {
			tillIndex = ~tillIndex; 
		}
		
		if (fromIndex >= tillIndex) {
			return ProgramEntry.EMPTY;
		}
		
		ProgramEntry[] result = new ProgramEntry[tillIndex - fromIndex];
		for (int i = 0; i < result.length; ++i) {
			result[i] = entries[i + fromIndex]; 
		}
		
		return result;
	}
}
