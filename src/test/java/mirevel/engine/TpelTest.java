/*
 * Drives Tpel.run end to end. Each test writes an ITF file to a temporary folder, runs a command
 * on the given input bytes, and compares the output. The charset and prelen system properties are
 * cleared after each test because Tpel reads them on every run.
 */
package mirevel.engine;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.io.Files;

import mirevel.expr.functions.TdExprException;

public class TpelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String PACK_ITF = "<itf><field name=\"a\" length=\"4\" deli=\"|\"/><field name=\"n\" version=\"new\"/></itf>";

	@After
	public void clear() {
		System.clearProperty("charset");
		System.clearProperty("prelen");
	}

	private byte[] run(String itf, byte[] input, String... args) throws Exception {
		File file = folder.newFile();
		Files.write(itf.getBytes("UTF-8"), file);
		// Builds the arguments as command, ITF path, then the rest; for example, ("Pack", "a=xy")
		// becomes ["Pack", path, "a=xy"].
		String[] all = new String[args.length + 1];
		all[0] = args[0];
		all[1] = file.getPath();
		System.arraycopy(args, 1, all, 2, args.length - 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Context stacks are static and run pushes without popping, so each run sees the instances
		// it pushed last. Printed unpack lines come out as UTF-8, while packed bytes reach out
		// unchanged.
		assertEquals(0, Tpel.run(all, new ByteArrayInputStream(input), new PrintStream(out, true, "UTF-8")));
		return out.toByteArray();
	}

	@Test
	public void unpacksEveryAttributeInTheContextCharset() throws Exception {
		System.setProperty("charset", "GBK");
		String itf = "<itf><field name=\"len\" length=\"2\"/><field name=\"body\" offset=\"1\" length=\"len\"/>"
				+ "<field name=\"a\" deli=\"|\"/><field name=\"#raw\" length=\"2\"/>"
				+ "<field name=\"b\" deli_asc=\"44\" expr=\"b + '!'\"/><field name=\"k\" nameExpr=\"'key' + len\" length=\"1\"/>"
				+ "<field name=\"old\" length=\"2\" version=\"old\"/><field name=\"rest\" length=\"-1\"/></itf>";
		// By the expected text, length may name an earlier field: body skips one byte, "x", and
		// then takes len=4 GBK bytes, giving 中文.
		byte[] out = run(itf, "04x中文甲|AByz,qokend".getBytes("GBK"), "unpack");
		assertEquals("len=04\nbody=中文\na=甲\n#raw=4142\nb=yz!\nkey04=q\nold=ok\nrest=end\n",
				new String(out, "UTF-8").replace(System.lineSeparator(), "\n"));
	}

	@Test(expected = IllegalStateException.class)
	public void negativeOffsetFailsTheLoad() throws Exception {
		run("<itf><field name=\"x\" length=\"1\" offset=\"-1\"/></itf>", new byte[0], "unpack");
	}

	@Test(expected = TdExprException.class)
	public void failingLengthExpressionStopsTheUnpack() throws Exception {
		run("<itf><field name=\"a\" length=\"nosuch\"/></itf>", new byte[0], "unpack");
	}

	@Test
	public void packsOldAndNewFieldsInTheContextCharset() throws Exception {
		System.setProperty("charset", "GBK");
		// a is cut or padded to 4 bytes and followed by '|', so "xy" becomes "xy  |".
		assertEquals("xy  |中文", new String(run(PACK_ITF, new byte[0], "Pack", "a=xy", "n=中文"), "GBK"));
	}

	@Test
	public void msgPackPutsTheLengthInFrontOnlyWithPrelen() throws Exception {
		assertEquals("xy  |z", new String(run(PACK_ITF, new byte[0], "MsgPack", "a=xy", "n=z")));
		System.setProperty("prelen", "4");
		// With prelen 4, the six packed bytes "xy  |z" gain the prefix 0006.
		assertEquals("0006xy  |z", new String(run(PACK_ITF, new byte[0], "MsgPack", "a=xy", "n=z")));
	}
}
