/*
 * Writes one pack field. In the new mode it reads the field's value from Msg by name. Byte arrays
 * are written as they are, and any other value is written as text bytes in the context Charset, or
 * the platform default if none is set. In the old mode it defers to PackItem.
 */
package mirevel.engine.tags;

import java.nio.charset.Charset;

import org.apache.commons.lang.ObjectUtils;

import mirevel.context.Context;
import mirevel.engine.context.Msg;

public class PackField extends PackItem {
 
	public PackField(Pack parent) {
		super(parent);
	}
	/**
	 * Defaults to false, so PackItem's own run is used unless setVersion is given anything other
	 * than "old".
	 */
	private boolean newVersion;

	@Override
	public void run() {
		if(newVersion){
			runNewVersion();
		}else{
			super.run();
		}
	}
	private void runNewVersion() {
		Object value = Msg.get(getName());
		if (value instanceof byte[]) {
			write((byte[]) value);
		} else {
			Charset charset = Context.peekInstance(Charset.class);
			write(ObjectUtils.toString(value).getBytes(charset == null ? Charset.defaultCharset() : charset));
		}
	}
	
	public void setVersion(String version) {
		//不是旧版本 则使用新版本
		newVersion  = !"old".equals(version);
	}
}
