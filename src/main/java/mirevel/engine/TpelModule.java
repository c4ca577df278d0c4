package mirevel.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class TpelModule {
	/**
	 * Marks a module method that adds its rules to the DigestParserBuilder on the context.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface ConfigITFParser {
	}

	public static void configITFParser(Object... modules) throws Exception {
		for (Object module : modules) {
			for (Method method : module.getClass().getMethods()) {
				if (method.isAnnotationPresent(ConfigITFParser.class)) {
					method.invoke(module);
				}
			}
		}
	}
}
