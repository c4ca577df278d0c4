/*
 * A wrapper over the java.util.logging logger named tpel: debug logs at FINE, info at INFO, and
 * error at SEVERE with the throwable attached.
 */
package mirevel.engine.context;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	private static final Logger LOGGER = Logger.getLogger("tpel");

	public static boolean isDebugEnabled() {
		return LOGGER.isLoggable(Level.FINE);
	}

	public static boolean isInfoEnabled() {
		return LOGGER.isLoggable(Level.INFO);
	}

	public static void debug(String format, Object... args) {
		// The level is checked first, so the message is formatted only when it will be logged.
		if (isDebugEnabled()) {
			LOGGER.fine(format(format, args));
		}
	}

	public static void info(String format, Object... args) {
		if (isInfoEnabled()) {
			LOGGER.info(format(format, args));
		}
	}

	/**
	 * error has no level check, so its message is formatted on every call.
	 */
	public static void error(Throwable e, String format, Object... args) {
		LOGGER.log(Level.SEVERE, format(format, args), e);
	}

	/**
	 * Without args the text is logged as it is, so a logged value may hold a '%'.
	 */
	private static String format(String format, Object[] args) {
		return args.length == 0 ? format : String.format(format, args);
	}
}
