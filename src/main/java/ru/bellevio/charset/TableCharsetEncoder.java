/*
 * Encodes each char to one byte through a two-level lookup. A table of block bases indexes into a
 * string of output chars, where a zero entry marks an unmapped char except NUL itself. encodeLoop
 * picks an array path or a buffer path. Both stop at the first char that needs attention and leave
 * each buffer positioned just before it. Surrogates go to a shared SurrogateHandler whose result
 * ends the loop.
 */
package ru.bellevio.charset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public abstract class TableCharsetEncoder extends CharsetEncoder {
	private final SurrogateHandler surrogateHelper = new SurrogateHandler();
	private final String chars;
	private final short[] table;
	private final int highMask, lowMask, shift;
	
	protected TableCharsetEncoder(Charset cs, short[] table, String chars) {
		// Every char produces exactly one byte, so the average and maximum bytes per char are both
		// 1.
		super(cs, 1, 1);
		this.table = table;
		this.chars = chars;
		highMask = 0xff00;
		lowMask = 0x00ff;
		shift = 8;			
	}		

	// Двухуровневая таблица: старший байт выбирает блок, младший — символ в нем
	@Override
	public boolean canEncode(char ch) {
		// Example: char 0x0412 takes block base table[0x04] and adds 0x12 to find its output char.
		return chars.charAt(table[(ch & highMask) >> shift] + (ch & lowMask)) != 0 ||
				ch == 0;
	}
	
	private CoderResult encodeArray(CharBuffer in, ByteBuffer out) {
		final char [] bufIn = in.array();
		int position = in.arrayOffset() + in.position();
		final int limit = in.arrayOffset() + in.limit();
		assert (position <= limit);
		// When assertions are off, a position past the limit is clamped, so the loop returns
		// UNDERFLOW at once.
		position = (position <= limit ? position : limit);

		final byte [] bufOut = out.array();
		int outPosition = out.arrayOffset() + out.position();
		final int outLimit = out.arrayOffset() + out.limit();
		assert (outPosition <= outLimit);
		outPosition = (outPosition <= outLimit ? outPosition : outLimit);


		// The finally block turns array indices back into buffer positions by subtracting
		// arrayOffset, so callers see how much was consumed and produced. The cast to Buffer makes
		// the call bind to Buffer.position(int).
		try {
			while (true) {
				if (position >= limit) {
					return CoderResult.UNDERFLOW;
				}

				char c = bufIn[position];
				if (SurrogateUtil.isSurrogate(c)) {
					if (surrogateHelper.checkPair(c, bufIn, position, limit) < 0) {
						return surrogateHelper.malformedResult();						
					}
					
					return surrogateHelper.validResult();
				}
	
				if (c >= 0xfffe) {
					return CoderResult.unmappableForLength(1);
				}
		
				// Output space is checked after the surrogate and range checks, so those results
				// are reported even when the output is full.
				if (outLimit - outPosition <= 0) {
					return CoderResult.OVERFLOW;
				}
				
				char outCh = chars.charAt(table[(c & highMask) >> shift] + (c & lowMask));
				if (outCh == 0 && c != 0) {
						return CoderResult.unmappableForLength(1);		
				} 
		
				// The position advances only once the char is known to be mappable and to fit, so
				// an early return leaves it on the offending char.
				position = position + 1;
				bufOut[outPosition++] = (byte) outCh;
			}
		} finally {
			((Buffer) in).position(position - in.arrayOffset());
			((Buffer) out).position(outPosition - out.arrayOffset());
		}
	}

	private CoderResult encodeBuffer(CharBuffer in, ByteBuffer out) {
		// Consumed chars are counted separately because in.get() moves past a char that may then
		// be rejected; the finally block rewinds to this count.
		int position = in.position();

		try {
			while (true) {
				if (!in.hasRemaining())
					return CoderResult.UNDERFLOW;
	
				char c = in.get();
				if (SurrogateUtil.isSurrogate(c)) {
					if (surrogateHelper.checkPair(c, in) < 0) {
						return surrogateHelper.malformedResult();						
					}
					
					return surrogateHelper.validResult();
				}
	
				if (c >= 0xfffe) {
					return CoderResult.unmappableForLength(1);
				}
		
				if (!out.hasRemaining())
					return CoderResult.OVERFLOW;
				
				char outCh = chars.charAt(table[(c & highMask) >> shift] + (c & lowMask));
				if (outCh == 0 && c != 0) {
						return CoderResult.unmappableForLength(1);		
				} 
		
				position = position + 1;
				out.put((byte) outCh);
			}
		} finally {
			((Buffer) in).position(position);
		}
	}

	@Override
	protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		// The array path is used only when both buffers expose backing arrays; read-only or direct
		// buffers take the get/put path.
		return in.hasArray() && out.hasArray() ?
				encodeArray(in, out) : encodeBuffer(in, out);
	}
}
