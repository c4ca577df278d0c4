/*
 * Keeps one global stack per class key so code can reach the current instance of a type without
 * passing it along; callers push before use, and getInstance reads the top or fails.
 */
package mirevel.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * One stack of instances for each type; the top one is the current instance.
 */
public class Context {
	private static final Map<Class<?>, Stack<?>> STACKS = new HashMap<Class<?>, Stack<?>>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> Stack<T> getStack(Class<T> type) {
		Stack<T> stack = (Stack<T>) STACKS.get(type);
		// The stack is created on first request, so even a peek leaves an empty stack registered
		// for that type.
		if (stack == null) {
			stack = new Stack<T>();
			STACKS.put(type, stack);
		}
		return stack;
	}

	public static <T> void pushInstance(Class<T> type, T instance) {
		getStack(type).push(instance);
	}

	public static <T> T popInstance(Class<T> type) {
		return getStack(type).pop();
	}

	public static <T> T peekInstance(Class<T> type) {
		Stack<T> stack = getStack(type);
		// An empty stack gives null here, while popInstance on an empty stack throws
		// EmptyStackException.
		return stack.isEmpty() ? null : stack.peek();
	}

	public static <T> T getInstance(Class<T> type) {
		T instance = peekInstance(type);
		if (instance == null) {
			throw new IllegalStateException("上下文中没有[" + type.getName() + "]实例");
		}
		return instance;
	}
}
