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
		// Everything super.call() writes goes into this buffer, so the processor sees the whole
		// message before it reaches the outer stream.
		final ByteArrayOutputStream olds = new ByteArrayOutputStream();
		Context.pushInstance(OutputStream.class, olds);
		try {
			Integer  r=super.call();
			final byte[] oldbuf = olds.toByteArray();
			final MsgProcessor processor = Context.getInstance(MsgProcessor.class);
			final byte[] buf = processor.process(oldbuf);
			final Stack<OutputStream> nw = Context.getStack(OutputStream.class);
			// the stream that was active before this pack pushed its buffer
			final OutputStream nouts = nw.get(nw.size() - 2);
			nouts.write(buf, 0, buf.length);
			return r;
		} finally {
			// Popped in finally, so a failed pack or write never leaves the buffer on the stack.
			Context.popInstance(OutputStream.class);
		}
	}
}
