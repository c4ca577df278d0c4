/*
 * Runs one command against an ITF file. It puts the charset, message and parser builder on the
 * context, loads the file into an Unpack or Pack tree, and stops on any collected configuration
 * errors. For unpack it reads the input through the tree and prints each field as name=value, with
 * byte arrays in hex. Otherwise it sets fields from the name=value arguments, puts the message
 * processor, Pack tree and output on the context, and calls the ServiceLoader-found Pack whose
 * Named value matches the command.
 */
package mirevel.engine;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.ServiceLoader;

import javax.inject.Named;

import mirevel.context.Context;
import mirevel.engine.context.Err;
import mirevel.engine.context.Msg;
import mirevel.engine.tags.ItemContainer;
import mirevel.engine.tags.NewItfParserModule;
import mirevel.engine.tags.Unpack;
import mirevel.parser.DigestParserBuilder;
import mirevel.util.TdByteUtil;
import net.mirevel.engine.ext.MsgPrelenProcessor;
import net.mirevel.engine.ext.MsgProcessor;
import net.mirevel.engine.ext.NullMsgProcessor;

/**
 * The start: unpacks standard input, or packs name=value arguments to standard output.
 */
public class Tpel {
	public static void main(String[] args) throws Exception {
		System.exit(run(args, System.in, System.out));
	}

	public static int run(String[] args, InputStream in, PrintStream out) throws Exception {
		if (args.length < 2) {
			System.err.println("用法: java -cp target/tpel.jar mirevel.engine.Tpel unpack|Pack|MsgPack ITF文件 [name=value ...]");
			return 2;
		}
		// The charset system property chooses the decoding charset; without it the platform
		// default is used.
		Charset charset = Charset.forName(System.getProperty("charset", Charset.defaultCharset().name()));
		Context.pushInstance(Charset.class, charset);
		Context.pushInstance(Msg.class, new Msg());
		Context.pushInstance(DigestParserBuilder.class, new DigestParserBuilder());
		TpelModule.configITFParser(new NewItfParserModule());
		// Any command other than exactly "unpack" builds a Pack tree, so an unknown command
		// returns 2 only after the ITF file has loaded.
		ItemContainer root = "unpack".equals(args[0]) ? new Unpack() : new mirevel.engine.tags.Pack();
		InputStream itf = new FileInputStream(args[1]);
		try {
			Context.getInstance(DigestParserBuilder.class).parse(itf, root);
		} finally {
			itf.close();
		}
		// Errors gathered while the file loaded surface here, before any input is read.
		Err.check();
		if (root instanceof Unpack) {
			Context.pushInstance(InputStream.class, in);
			// One byte a read and none ready, so the reader decodes one character at a time and
			// leaves the bytes after it to the fixed-length fields.
			Context.pushInstance(Reader.class, new InputStreamReader(new FilterInputStream(in) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					return super.read(b, off, Math.min(len, 1));
				}

				@Override
				public int available() {
					return 0;
				}
			}, charset));
			root.run();
			for (Map.Entry<String, Object> field : Msg.getFields().entrySet()) {
				Object value = field.getValue();
				out.println(field.getKey() + "=" + (value instanceof byte[] ? TdByteUtil.toHex((byte[]) value) : value));
			}
			return 0;
		}
		for (int i = 2; i < args.length; i++) {
			// Split at the first '=' only, so "a=b=c" sets a to "b=c".
			String[] pair = args[i].split("=", 2);
			Msg.set(pair[0], pair[1]);
		}
		// A positive prelen picks MsgPrelenProcessor, given the first character of the fill
		// property cast to a byte ('0' by default); zero or unset picks NullMsgProcessor.
		int prelen = Integer.getInteger("prelen", 0);
		Context.pushInstance(MsgProcessor.class, prelen > 0
				? new MsgPrelenProcessor(prelen, (byte) System.getProperty("fill", "0").charAt(0))
				: new NullMsgProcessor());
		Context.pushInstance(mirevel.engine.tags.Pack.class, (mirevel.engine.tags.Pack) root);
		Context.pushInstance(OutputStream.class, out);
		for (Pack pack : ServiceLoader.load(Pack.class)) {
			// The Named value must equal the command exactly, case included, so "Pack" and
			// "MsgPack" select different providers.
			if (pack.getClass().getAnnotation(Named.class).value().equals(args[0])) {
				Integer result = pack.call();
				out.flush();
				return result;
			}
		}
		System.err.println("未知的命令: " + args[0]);
		return 2;
	}
}
