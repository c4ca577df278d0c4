package mirevel.engine.context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects configuration errors while an ITF file loads; check() reports them all at once.
 */
public class Err {
	private static final List<String> ERRORS = new ArrayList<String>();

	public static synchronized void addError(String format, Object... args) {
		ERRORS.add(String.format(format, args));
	}

	public static synchronized void check() {
		if (!ERRORS.isEmpty()) {
			String message = "配置错误: " + ERRORS;
			ERRORS.clear();
			throw new IllegalStateException(message);
		}
	}
}
