/*
 * Holds the fields of the Msg instance on top of the context and evaluates MVEL expressions
 * against them. parseExp compiles an expression once, and getExpValue runs the compiled form with
 * the fields map as its variables. A failure in either step becomes a TdExprException that names
 * the expression.
 */
package mirevel.engine.context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mvel2.MVEL;

import mirevel.context.Context;
import mirevel.expr.functions.TdExprException;

/**
 * The fields of the message on the context, in the order they were set.
 */
public class Msg {
	/**
	 * A LinkedHashMap, so setting an existing name again keeps its first position.
	 */
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public static Map<String, Object> getFields() {
		return Context.getInstance(Msg.class).fields;
	}

	public static Object get(String name) {
		return getFields().get(name);
	}

	public static void set(String name, Object value) {
		getFields().put(name, value);
	}

	public static Object parseExp(String expr) {
		try {
			return MVEL.compileExpression(expr);
		} catch (RuntimeException e) {
			throw new TdExprException("表达式编译失败: " + expr, e);
		}
	}

	public static Object getExpValue(Object expr) {
		return getExpValue(expr, Object.class);
	}

	public static <T> T getExpValue(Object expr, Class<T> type) {
		try {
			return MVEL.executeExpression(expr, getFields(), type);
		} catch (RuntimeException e) {
			throw new TdExprException("表达式执行失败: " + expr, e);
		}
	}
}
