/*
 * Reads a string map from a GZIP-compressed Java serialization stream: an int count, then that
 * many key and value objects read in pairs. The object stream is closed in the finally block.
 */
package ru.bellevio.playlist;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;
import ru.bellevio.core.util.IoUtils;

public final class CompressedMapReader {
	
	public static StringMap readMap(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new GZIPInputStream(in));
			int length = ois.readInt();
			StringMap stringMap = new StringMap(length);
			for (int i = 0; i < length; ++i) {
				stringMap.put((String) ois.readObject(), (String) ois.readObject());
			}
			
			return stringMap;
		} finally {
			IoUtils.close(ois);
		}
	}
}
