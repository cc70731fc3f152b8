package ru.bellevio.schedule;

import java.util.Arrays;
import java.util.Comparator;
import ru.bellevio.playlist2.Channel;

/**
 * Програма, которая идет на канале
 * 
 */
public final class ProgramEntry {
	public static final Comparator START_ORDER = new StartTimeComparator();
	/**
	 * Пустой массив для случаев, когда нужно что-то вернуть, но результат пуст.
	 */
	public static final ProgramEntry[] EMPTY = new ProgramEntry[0];
	
	private final Channel channel;
	private final long start;
	private final long end;
	private final String title;
	
	/**
	 * @param channel канал, в котором идет передача
	 * @param start время начала
	 * @param end время конца
	 * @param title текст
	 */
	public ProgramEntry(Channel channel, long start, long end, String title) {
		this.channel = channel;
		this.start = start;
		this.end = end;
		this.title = title;
	}
	
	/**
	 * Ищет передачу, которая начинается в массиве данных и (предположительно)
	 * продолжается во время {@code time}. Если все передачи начинаются позже,
	 * возвращает -1.
	 * 
	 * @param programs массив передач, среди которых ищется
	 * @param time время, во время которого должна идти передача
	 * @return номер передачи в массиве или -1
	 */
	public static int indexAt(ProgramEntry[] programs, long time) {
		int index = Arrays.binarySearch(programs, new ProgramEntry(null, time, time, null), START_ORDER);
		return index < 0 ? ~index - 1 : index;
	}
	
	public Channel getChannel() {
		return channel;
	}
	
	public long getStart() {
		return start;
	}
	
	public long getEnd() {
		return end;
	}
	
	public long getDuration() {
		return end - start;
	}
	
	public String getTitle() {
		return title;
	}
}
