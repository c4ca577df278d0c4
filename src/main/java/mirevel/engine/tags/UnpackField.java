/*
 * Reads one field from the incoming message and stores it in Msg. Unless the version is "old",
 * unpack skips offset bytes and then reads a byte count, which is fixed or comes from an
 * expression, with -1 meaning the rest. In delimited mode it instead reads characters from the
 * context Reader up to a delimiter. Bytes are decoded with the context Charset unless the name
 * starts with "#". An optional expression then replaces the stored value. The config setters fill
 * the settings, and loadAfter copies name, expr and delimiter from the parent class.
 */
package mirevel.engine.tags;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;

import mirevel.context.Context;
import mirevel.engine.context.BS;
import mirevel.engine.context.Err;
import mirevel.engine.context.Log;
import mirevel.engine.context.Msg;
import mirevel.expr.functions.TdExprException;
import mirevel.util.TdByteUtil;

public class UnpackField extends UnpackItem {
	public UnpackField(Unpack parent) {
		super(parent);
	}

	/**
	 * Unlike PackField this defaults to true, so only version "old" selects UnpackItem's own run.
	 */
	private boolean newVersion=true;
	
	private Object length;
	private Object expr;

	@Override
	public void run() {
		if(newVersion){
			unpack();
		}else{
			super.run();
		}
	}
	
	/**
	 * Either delimiter setter clears this, and readRaw then reads characters up to the delimiter
	 * instead of a byte count.
	 */
	private boolean byLength = true;
	private int offset=0;
	private boolean keepRaw=false;
	private String name = null;
	private Object nameExpr = null;
	private char delimiter;
	
	/**
	 * When a name expression is set it is evaluated against Msg on every call, so the key can
	 * differ per message; otherwise the static name is used.
	 */
	private String resolveName(){
		if(nameExpr==null){
			return name;
		}
		return Msg.getExpValue(nameExpr, String.class);
	}
	
	public void unpack(){
		Log.debug("使用新版本的ITF解析模块进行报文解析");
		Object raw = readRaw();

		Object value = raw;
		if(!keepRaw){//名称以#开头时保留原始内容,不做转码
			value = toText(raw);
		}
		
		String fieldName = resolveName();

		//设置到消息单元
		Msg.set(fieldName, value);
		if(Log.isInfoEnabled()){
			Log.info(String.format("获取域  [%s] = [%s]", fieldName,value));
		}
		if(expr != null){
			try {
				// This runs after the raw value is already stored under fieldName, and its result
				// overwrites that entry.
				Object newValue = Msg.getExpValue(expr);
				if(Log.isInfoEnabled()){
					Log.info(String.format("执行表达式[%s]=[%s]->[%s]", fieldName,expr,newValue));
				}
				Msg.set(fieldName, newValue);
			} catch (TdExprException e) {
				Log.error(e,String.format("执行表达式[%s]失败!", expr));
				// Rethrown after logging so the failure still reaches the caller.
				throw e;
			}
		}
		
	}

	private String toText(Object raw) {
		Charset charset = Context.peekInstance(Charset.class);
		if (charset == null) {
			charset = Charset.defaultCharset();
		}
		String text = null;
		if (raw instanceof byte[]) {
			text = new String((byte[])raw, charset);
		} else {
			// Delimited reads already return a String, which passes through unchanged.
			text = raw.toString();
		}
		return text;
	}
	
	
	
	private Object readRaw() {
		byte[] buf;
		if (byLength) {
			byte[] skipped=null;
			Charset charset = Context.peekInstance(Charset.class);
			if (charset ==null){
				charset = Charset.defaultCharset();
			}
			
			// Offset bytes are consumed and only logged; they never reach the value. With offset 2
			// and length 4, six bytes are read and the last four are kept.
			if(offset>0){
				skipped = BS.read(offset);
				Log.info("执行偏移处理,忽略偏移内容为[%d][%s]", offset,new String(skipped,charset));
			}
		
			int len = 0;
			// setLength stores an Integer for all-digit text and a parsed expression otherwise;
			// the expression is evaluated here for each message.
			if(length instanceof Integer){
				len =(Integer) length;
			}else{
				try {
					len = Msg.getExpValue(length,int.class);
				} catch (TdExprException e) {
					 Log.error(e, "获取[%s]长度时出错!", this);
					 throw e;
				}
			}
			
			// -1 can only come from an expression, because isNumeric rejects "-1" for its minus
			// sign.
			if (len != -1) {
					buf = BS.read(len);
					if(Log.isDebugEnabled()){
						Log.debug("字符编码%s, 原始字节%s", charset.toString(),TdByteUtil.toHex(buf)); 
					}
			} else {
					Log.info("从当前通讯报文中读取全部剩余报文！");
					buf = BS.readAll();
			}
			return buf;
		} else {
			// deli
			Reader in = Context.peekInstance(Reader.class);
			StringBuilder sb = new StringBuilder(16);
			try {
				int i;
				// The delimiter is consumed but not kept, and the end of input also ends the
				// field.
				while ((i = in.read()) != -1) {
					if (i == delimiter) {
						break;
					}
					sb.append((char) i);
				}
			} catch (IOException e) {
				throw Throwables.propagate(e);
			}
			return sb.toString();
		}
	}
	
	@Override
	public void setOffset(String offset) {
		super.setOffset(offset);
		// A negative value is reported through Err but still stored; readRaw skips bytes only when
		// offset is above zero.
		this.offset = Integer.parseInt(offset.trim());
		if(this.offset<0){
			Err.addError("[%s] offset 参数配置错误,%d < 0", this,this.offset);
		}
	}
	   @Override
		public void setDeli_asc(String deli_asc) {
			super.setDeli_asc(deli_asc);
			byLength = false;
		}

		@Override
		public void setDeli(String deli) {
			super.setDeli(deli);
			byLength = false;
		}
		@Override
		public void setLength(String length) {
			// Trimmed first, so " 10 " counts as the number 10.
			length = length.trim();
			super.setLength(length);
			if(StringUtils.isNumeric(length)){
				this.length = Integer.parseInt(length);
			}else{
				this.length = Msg.parseExp(length);
			}
		}
		@Override
		public void loadAfter() {
			super.loadAfter();
			name = super.getName();
			// The name keeps its "#" when used as the Msg key.
			if (name.startsWith("#")) {
				keepRaw = true; // 不做编码转换
			}
			this.expr = super.getExpr();
			if (getDeli() != null) {
				// Only the first character of deli becomes the delimiter.
				delimiter = getDeli().charAt(0);
			}
		}
		
		public void setVersion(String version) {
			//不是旧版本 则使用新版本
			newVersion  = !"old".equals(version);
		}
		
		public void setNameExpr(String nameExpr) {
			this.nameExpr = Msg.parseExp(nameExpr);
		}
}
