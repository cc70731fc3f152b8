/*
 * Writes downloaded index and data streams into per-channel files in one directory and keeps a map
 * from channel name to FileSchedule. Because overwrite is always false, an existing file is kept
 * and its stream goes unread. Each saveIndex call reopens the index file and replaces the
 * channel's map entry. Selectors created here hold this same map, so they see later registrations.
 */
package ru.bellevio.schedule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.Logger;

/**
 * Хранилище расписаний в виде файлов.
 * 
 */
public class FileScheduleStore implements ScheduleStorage {
	private static final String TAG = FileScheduleStore.class.getSimpleName();
	private final Map<String, ProgramLoader> schedules = new HashMap<String, ProgramLoader>();
	private final File directory;
	private final boolean overwrite;

	public FileScheduleStore(File directory) {
		this.directory = directory;
		overwrite = false;
	}
	
	@Override
	public final void saveIndex(InputStream is, String channelName) {
		File ndxFile = FileSchedule.ndxFileFor(directory, channelName);
		if (overwrite || !ndxFile.exists()) {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(ndxFile);
				IoUtils.copy(is, fileOutputStream);				
			} catch (IOException e) {
				// A cut-off file is not kept, so a later save of the channel writes it whole.
				ndxFile.delete();
				Logger.getInstance().log(TAG, "Failed to save ndx file on disk for channel " + channelName, e);
			} finally {
				IoUtils.close(fileOutputStream);
			}
		}
		
		try {
			// This runs whether the file was just written or already existed. If opening fails,
			// the error is logged and any earlier entry for the channel stays in the map.
			FileSchedule schedule = FileSchedule.open(ndxFile, FileSchedule.pdtFileFor(directory, channelName));
			schedules.put(channelName, schedule);
		} catch (IOException e) {
			Logger.getInstance().log(TAG, "Failed to create schedule for channel " + channelName, e);
		}
	}
	
	@Override
	public final void savePdt(InputStream is, String channelName) {
		File dataFile = FileSchedule.pdtFileFor(directory, channelName);
		// Saving data registers nothing, because FileSchedule reads this file by name only when
		// programs are loaded.
		if (overwrite || !dataFile.exists()) {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(dataFile);
				IoUtils.copy(is, fileOutputStream);				
			} catch (IOException e) {
				dataFile.delete();
				Logger.getInstance().log(TAG, "Failed to save pdt file on disk for channel " + channelName, e);
			} finally {
				IoUtils.close(fileOutputStream);
			}
		}		
	}
	
	@Override
	public final ProgramSelector createSelector() {
		return new MapProgramSelector(schedules);
	}
}
