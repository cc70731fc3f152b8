package ru.bellevio.schedule;

import java.util.Collection;
import ru.bellevio.playlist2.Channel;

public interface ProgramLoader {
	/**
	 * Загружает перечень передач для указанного канала. Добавляет передачи,
	 * идущие после указанного времени, при необходимости добавляя также
	 * передачу, начавшуюся до этого момента но закончившуюся уже после него. 
	 * 
	 * @param target коллекция, куда добавляются {@code ProgramEntry}
	 * @param channel канал, на котором идут все передачи
	 * @param time время, после которого нужно искать
	 * @param max максимальное количество записей к добавлению
	 */
	public void loadPrograms(Collection target, Channel channel, long time, int max);
}
