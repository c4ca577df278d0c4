/*
 * Reads bytes from the InputStream on the context, either an exact count or everything left, and
 * rethrows IOException wrapped in a RuntimeException.
 */
package mirevel.engine.context;

import java.io.IOException;
import java.io.InputStream;

import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;

import mirevel.context.Context;

/**
 * Reads the incoming message from the InputStream on the context.
 */
public class BS {
	public static byte[] read(int len) {
		byte[] buf = new byte[len];
		try {
			// readFully throws EOFException when fewer than len bytes remain, so short input fails
			// instead of leaving zeros in the buffer.
			ByteStreams.readFully(Context.getInstance(InputStream.class), buf);
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
		return buf;
	}

	public static byte[] readAll() {
		try {
			return ByteStreams.toByteArray(Context.getInstance(InputStream.class));
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}
}
