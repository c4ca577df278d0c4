/*
 * Packs a message into a temporary buffer and then writes a processed copy to the outer stream.
 * call pushes the buffer as the context OutputStream and lets Pack write into it. The context
 * MsgProcessor is then run on the bytes, and the result goes to the stream beneath the buffer on
 * the stack.
 */
package net.mirevel.engine.ext;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Stack;

import javax.inject.Named;

import mirevel.context.Context;
import mirevel.engine.Pack;

@Named("MsgPack")
public class MsgPack extends Pack {

	@Override
	public Integer call() throws Exception {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Context.pushInstance(OutputStream.class, buffer);
		try {
			Integer  result=super.call();
			final byte[] packed = buffer.toByteArray();
			final MsgProcessor processor = Context.getInstance(MsgProcessor.class);
			final byte[] buf = processor.process(packed);
			final Stack<OutputStream> outputs = Context.getStack(OutputStream.class);
			// the stream that was active before this pack pushed its buffer
			final OutputStream outer = outputs.get(outputs.size() - 2);
			outer.write(buf, 0, buf.length);
			return result;
		} finally {
			// The pop is in finally so a failing pack or processor still restores the outer
			// stream.
			Context.popInstance(OutputStream.class);
		}
	}
}
