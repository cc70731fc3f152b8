package ru.bellevio.schedule;

/**
 * Проверяет имена каналов на совпадение
 * 
 */
public interface ChannelFilter {
	/**
	 * Правило, которое принимает все имена
	 */
	public final ChannelFilter ALL = new AcceptAllFilter();
	
	public boolean accepts(String name); 
}
