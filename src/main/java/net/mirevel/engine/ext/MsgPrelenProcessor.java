/*
 * Prefixes a message with its length as decimal digits, right-aligned in a fixed-width field
 * padded with fillByte. A width of zero or less returns the input unchanged.
 */
package net.mirevel.engine.ext;

import edu.emory.mathcs.backport.java.util.Arrays;

public class MsgPrelenProcessor implements MsgProcessor {

	private final int prefixLength;
	private final byte fillByte;

	public MsgPrelenProcessor(final int prefixLength, final byte fillByte) {
		this.fillByte = fillByte;
		this.prefixLength = prefixLength;
	}

	@Override
	public byte[] process(final byte[] message) {
		byte[] buf = message;
		if (prefixLength > 0) {
			final int msgLen = message.length;
			final byte[] lenBuf = new byte[prefixLength];
			buf = new byte[prefixLength + msgLen];
			Arrays.fill(lenBuf, fillByte);
			// With width 4, fill '0' and a 25-byte message, the prefix is "0025". The digits use
			// the platform default charset.
			final byte[] msgLenBuf = String.valueOf(msgLen).getBytes();
			System.arraycopy(msgLenBuf, 0, lenBuf, lenBuf.length
					- msgLenBuf.length, msgLenBuf.length);
			System.arraycopy(lenBuf, 0, buf, 0, lenBuf.length);
			System.arraycopy(message, 0, buf, lenBuf.length, msgLen);
		}

		return buf;

	}

}
