/*
 * Reads one program text from the data file: at the given offset, an int byte length followed by
 * that many bytes. The bytes are gathered in chunks and decoded as UTF-8 when a UTF-8 prober
 * accepts them, otherwise as windows-1251.
 */
package ru.bellevio.schedule;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.prober.CharsetProber;
import org.mozilla.universalchardet.prober.UTF8Prober;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import ru.bellevio.bytes.ByteReader;

public final class ProgramTextReader {
	public static String dataSuffix = ".pdt";
	private static final int CHUNK_SIZE = 8192;
	private final ByteReader input;

	public ProgramTextReader(ByteReader input) {
		this.input = input;
	}

	public final String readText(int offset) throws IOException {
		input.seek(offset);
		int size = input.readInt();
		if (size < 0) {
			throw new IOException("Invalid text length: " + size);
		}
		byte[] buffer = readBytes(size);
		int length = buffer.length;
		UTF8Prober detector = new UTF8Prober();
		CharsetProber.ProbingState result = detector.handleData(buffer, 0, length);
		// выбор кодировки текста по результату определения
		boolean isDetected = result == CharsetProber.ProbingState.FOUND_IT ||
				(result != CharsetProber.ProbingState.NOT_ME && detector.getConfidence() > 0.2f);
		// A prober that is still undecided counts as UTF-8 only above 0.2 confidence, and a NOT_ME
		// verdict always selects windows-1251.
		String encoding = isDetected ? Constants.CHARSET_UTF_8 : Constants.CHARSET_WINDOWS_1251;
		return new String(buffer, 0, length, encoding);
	}

	private byte[] readBytes(int size) throws IOException {
		byte[] chunk = new byte[Math.min(size, CHUNK_SIZE)];
		ByteArrayOutputStream collected = new ByteArrayOutputStream(chunk.length);
		int remaining = size;
		while (remaining > 0) {
			// The last chunk is shrunk so that read never takes bytes past this record; for
			// example, size 10000 reads 8192 bytes and then a 1808-byte chunk.
			if (remaining < chunk.length) {
				chunk = new byte[remaining];
			}
			int count = input.read(chunk);
			// A read of zero or less ends the loop early, so a truncated record yields fewer than
			// size bytes instead of an error.
			if (count <= 0) {
				break;
			}
			collected.write(chunk, 0, count);
			remaining -= count;
		}
		return collected.toByteArray();
	}

	public final void close() {
		input.close();
	}
}
