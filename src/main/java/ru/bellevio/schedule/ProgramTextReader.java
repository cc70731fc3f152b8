package ru.bellevio.schedule;

import a.a.a.a.c_2;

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
		a.a.a.a.o detector = new a.a.a.a.o();
		c_2 result = detector.a(buffer, length);
		// выбор кодировки текста по результату определения
		boolean isDetected = result == c_2.FOUND_IT ||
				(result != c_2.NOT_ME && detector.b() > 0.2f);
		String encoding = isDetected ? a.a.a.b.u : a.a.a.b.q;
		return new String(buffer, 0, length, encoding);
	}

	private byte[] readBytes(int size) throws IOException {
		byte[] chunk = new byte[Math.min(size, CHUNK_SIZE)];
		ByteArrayOutputStream collected = new ByteArrayOutputStream(chunk.length);
		int remaining = size;
		while (remaining > 0) {
			if (remaining < chunk.length) {
				chunk = new byte[remaining];
			}
			int count = input.read(chunk);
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
