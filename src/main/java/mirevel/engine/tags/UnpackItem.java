/*
 * Reads one field from the input: it skips offset bytes when an offset is set, then reads length
 * bytes and stores them as a String under name.
 */
package mirevel.engine.tags;

import mirevel.engine.context.BS;
import mirevel.engine.context.Msg;

/**
 * The old unpack path: a fixed number of bytes, after an optional offset.
 */
public class UnpackItem implements Runnable {
	private String name;
	private String length;
	private String offset;
	private String deli;
	private Object expr;

	public UnpackItem(Unpack parent) {
	}

	@Override
	public void run() {
		if (offset != null) {
			// offset is trimmed before it is parsed as decimal, while length is parsed as given.
			BS.read(Integer.parseInt(offset.trim()));
		}
		// new String without a charset decodes with the platform default, not the charset on the
		// context.
		Msg.set(name, new String(BS.read(Integer.parseInt(length))));
	}

	public void loadAfter() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getDeli() {
		return deli;
	}

	public void setDeli(String deli) {
		this.deli = deli;
	}

	/**
	 * The delimiter as a decimal character code, 124 for '|'.
	 */
	public void setDeli_asc(String deli_asc) {
		this.deli = String.valueOf((char) Integer.parseInt(deli_asc.trim()));
	}

	public Object getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		// The expression is compiled when the attribute is set, so a bad expression fails while
		// the ITF file loads.
		this.expr = Msg.parseExp(expr);
	}
}
