/*
 * Unchecked; Msg throws it when an MVEL expression fails to compile or run.
 */
package mirevel.expr.functions;

public class TdExprException extends RuntimeException {
	public TdExprException(String message, Throwable cause) {
		super(message, cause);
	}
}
