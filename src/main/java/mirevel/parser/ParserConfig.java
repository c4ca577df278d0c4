/*
 * A module that registers its Digester rules on a DigestParserBuilder through config.
 */
package mirevel.parser;

public interface ParserConfig {
	void config(DigestParserBuilder builder);
}
