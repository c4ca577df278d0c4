/*
 * Registers a digester rule through the ITF parser config hook. Every "field" element at any depth
 * is built by a factory that picks UnpackField or PackField from the enclosing container. The
 * element's attributes are set as properties, then loadAfter is called and the object is added to
 * its parent with addChild.
 */
package mirevel.engine.tags;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

import mirevel.context.Context;
import mirevel.engine.TpelModule;
import mirevel.parser.DigestParserBuilder;
import mirevel.parser.ParserConfig;

public class NewItfParserModule {
	@TpelModule.ConfigITFParser
	public void configITFParser() {
		Context.getInstance(DigestParserBuilder.class).config(new ParserConfig() {
			public void config(DigestParserBuilder builder) {
				builder.pattern("*/field")
				.factoryCreate(new FieldFactory())
				.setProperties()
				.callMethod("loadAfter").setNext("addChild");
			}
		});
	}
	private static class FieldFactory extends AbstractObjectCreationFactory {
		@Override
		public Object createObject(Attributes attributes) throws Exception {
			// The parent is read from the named digester stack keyed by ItemContainer's class
			// name, not from the main object stack.
			Object parent =  digester.peek(ItemContainer.class.getName());
			if(parent instanceof Unpack){
				return new UnpackField((Unpack)parent);
			}else if(parent instanceof Pack){
				return new PackField((Pack)parent);
			}else{
				// Any other parent type stops parsing with an exception that names that type.
				throw new IllegalStateException("父节点类型不正确===>" + parent.getClass().getName());
			}
		}
	}
}
