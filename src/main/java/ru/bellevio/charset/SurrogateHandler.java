package ru.bellevio.charset;

import java.nio.CharBuffer;
import java.nio.charset.CoderResult;

/**
 * Checks a surrogate met while encoding. A single-byte charset maps no pair, so a whole pair is
 * unmappable; a broken one is malformed, and a high surrogate at the end of the input waits for
 * more.
 */
final class SurrogateHandler {
	private CoderResult error = CoderResult.malformedForLength(1);

	private int check(final char c, final boolean hasNext, final char next) {
		if (Character.isHighSurrogate(c)) {
			if (!hasNext) {
				error = CoderResult.UNDERFLOW;
				return -1;
			}
			if (Character.isLowSurrogate(next)) {
				return 2;
			}
		}
		error = CoderResult.malformedForLength(1);
		return -1;
	}

	/**
	 * c stands at pos in array; below 0 for a broken pair, else the pair's length.
	 */
	int checkPair(final char c, final char[] array, final int pos, final int limit) {
		final boolean hasNext = pos + 1 < limit;
		return check(c, hasNext, hasNext ? array[pos + 1] : 0);
	}

	/**
	 * c was just read from buffer; below 0 for a broken pair, else the pair's length.
	 */
	int checkPair(final char c, final CharBuffer buffer) {
		final boolean hasNext = buffer.hasRemaining();
		return check(c, hasNext, hasNext ? buffer.get(buffer.position()) : 0);
	}

	CoderResult malformedResult() {
		return error;
	}

	CoderResult validResult() {
		return CoderResult.unmappableForLength(2);
	}
}
