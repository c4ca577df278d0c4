package mirevel.engine.tags;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.lang.ObjectUtils;

import com.google.common.base.Throwables;

import mirevel.context.Context;
import mirevel.engine.context.Msg;

/**
 * The old pack path: the field's value as text in the platform charset.
 */
public class PackItem implements Runnable {
	private String name;
	private Integer length;
	private String deli;

	public PackItem(Pack parent) {
	}

	@Override
	public void run() {
		write(ObjectUtils.toString(Msg.get(name)).getBytes());
	}

	/**
	 * Cut or right-padded with spaces to length when it is set, then followed by deli.
	 */
	protected void write(byte[] bytes) {
		if (length != null) {
			byte[] fixed = new byte[length];
			Arrays.fill(fixed, (byte) ' ');
			System.arraycopy(bytes, 0, fixed, 0, Math.min(length, bytes.length));
			bytes = fixed;
		}
		OutputStream out = Context.getInstance(OutputStream.class);
		try {
			out.write(bytes);
			if (deli != null) {
				out.write(deli.getBytes());
			}
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}

	public void loadAfter() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setDeli(String deli) {
		this.deli = deli;
	}
}
