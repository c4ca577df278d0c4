/*
 * Wraps a Commons Digester in a fluent API in which pattern sets the current pattern and each
 * later rule method registers a rule for it. ParserConfig modules add their rules through config,
 * and then parse reads the ITF XML into the root container.
 */
package mirevel.parser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.SAXException;

import mirevel.engine.tags.ItemContainer;

/**
 * Adds digester rules, each to the pattern last named.
 */
public class DigestParserBuilder {
	private final Digester digester = new Digester();
	/**
	 * Stays set until the next pattern call, so pattern must come before the rules meant for it.
	 */
	private String pattern;

	public void config(ParserConfig config) {
		config.config(this);
	}

	public DigestParserBuilder pattern(String pattern) {
		this.pattern = pattern;
		return this;
	}

	public DigestParserBuilder factoryCreate(ObjectCreationFactory factory) {
		digester.addFactoryCreate(pattern, factory);
		return this;
	}

	public DigestParserBuilder setProperties() {
		digester.addSetProperties(pattern);
		return this;
	}

	/**
	 * The method takes no argument: an empty parameter type list keeps the body text out.
	 */
	public DigestParserBuilder callMethod(String methodName) {
		digester.addCallMethod(pattern, methodName, 0, new Class[0]);
		return this;
	}

	public DigestParserBuilder setNext(String methodName) {
		digester.addSetNext(pattern, methodName);
		return this;
	}

	public void parse(InputStream in, ItemContainer root) throws IOException, SAXException {
		// The root goes on the object stack so setNext rules attach top-level elements to it, and
		// also on a named stack under the ItemContainer class name so rules can find it by that
		// name.
		digester.push(root);
		digester.push(ItemContainer.class.getName(), root);
		digester.parse(in);
	}
}
