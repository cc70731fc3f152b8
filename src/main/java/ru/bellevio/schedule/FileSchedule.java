/*
 * Serves one channel's schedule from a pair of files. The index is parsed whole into memory at
 * open, while titles are read from the data file only during loadPrograms. loadPrograms opens a
 * reader into the shared field, runs the base loop, whose readTitle calls depend on that field,
 * and then closes the reader. The method is synchronized so concurrent calls cannot replace or
 * close each other's reader.
 */
package ru.bellevio.schedule;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.Logger;
import ru.bellevio.bytes.ByteArrayReader;
import ru.bellevio.core.bytes.FileByteReader;
import ru.bellevio.playlist2.Channel;

/**
 * Хранит расписание в паре файлов. Файл индекса содержит время начала каждой передачи
 * и смещение в файле данных, где начинается ее текст. Второй файл содержит
 * тексты передач.
 *
 */
public class FileSchedule extends AbstractSchedule {
	private static final String TAG = FileSchedule.class.getSimpleName();
	private final File dataFile;
	private final int[] offsets;
	private ProgramTextReader reader;
	
	/**
	 * offsets runs parallel to starts, so index n names the same program in both; reader is
	 * non-null only while loadPrograms runs.
	 */
	protected String readTitle(int n) throws IOException {
		int offset = offsets[n];
		return reader.readText(offset);
	}

	/**
	 * @param starts индекс
	 * @param offsets смещения в файле с текстом
	 * @param dataFile файл с текстом
	 */
	private FileSchedule(long[] starts, int[] offsets, File dataFile) {
		super(starts);
		this.offsets = offsets;
		this.dataFile = dataFile;
	}
	
	/**
	 * The data file is only stored here, not checked or opened, so it is needed only by the time
	 * loadPrograms runs.
	 */
	public static FileSchedule open(File indexFile, File dataFile) throws IOException {
		IndexData index = IndexParser.parse(new ByteArrayReader(IoUtils.readBytes(indexFile)));
		return new FileSchedule(index.getStarts(), index.getOffsets(), dataFile);
	}
	
	public static FileSchedule openForChannel(File dir, String channelName) throws IOException {
		File indexFile = ndxFileFor(dir, channelName);
		File dataFile = pdtFileFor(dir, channelName);
		// Returns null rather than throwing when either file is missing.
		if (!indexFile.exists() || !dataFile .exists()) {
			return null;
		}
		
		return open(indexFile, dataFile);
	}

	static File pdtFileFor(File dir, String channelName) {
		return new File(dir, channelName + ProgramTextReader.dataSuffix);
	}
	
	static File ndxFileFor(File dir, String channelName) {
		return new File(dir, channelName + IndexParser.indexSuffix);
	}
	
	@Override
	public synchronized void loadPrograms(Collection target, Channel channel, long time, int maxCount) {
		try {
			reader = new ProgramTextReader(new FileByteReader(dataFile));
			super.loadPrograms(target, channel, time, maxCount);				
		} catch (IOException e) {
			Logger.getInstance().log(TAG, "Failed to read schedule for channel " + channel, e);
		} finally {
			if (reader != null) {
				reader.close();
				reader = null;
			}
		}
	}
}
