/*
 * Transforms packed message bytes before MsgPack writes them out.
 */
package net.mirevel.engine.ext;

public interface MsgProcessor {
	byte[] process(byte[] message);
}
