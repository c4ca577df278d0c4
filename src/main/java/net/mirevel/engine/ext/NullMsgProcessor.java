/*
 * Passes message bytes through unchanged, adding no prefix or transformation.
 */
package net.mirevel.engine.ext;

public class NullMsgProcessor implements MsgProcessor {

	@Override
	public byte[] process(final byte[] message) {
		return message;
	}
}
