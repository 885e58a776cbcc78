/*
 * Base of the reflective XML mapping: a class's @Tag names its element, and each @Tag field
 * becomes a text child element. marshall writes the fields and then calls marshallChildren;
 * unmarshall reads up to its own end tag, storing text in matching fields and passing other
 * elements to unmarshallChild. Both hooks do nothing here; XItemContainer supplies them for nested
 * items.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class XItem {
	private XItem parent;
	
	public XItem() {
	}
	
	/**
	 * Expects out to be inside an open document, which XHomepack.marshall provides; a null field
	 * is omitted, while an empty string still yields an empty element.
	 */
	public void marshall(XmlSerializer out) throws Exception {
		Class<? extends XItem> c = getClass();
		Tag ct = c.getAnnotation(Tag.class);
		if (ct == null)
			throw new AssertionError();
		out.startTag(null, ct.value());
		for (Field f : getAllFields(c)) {
			Tag ft = f.getAnnotation(Tag.class);
			if (ft == null)
				continue;
			f.setAccessible(true);
			Object value = f.get(this);
			if (value != null) {
				out.startTag(null, ft.value());
				out.text(value.toString());
				out.endTag(null, ft.value());
			}
		}
		marshallChildren(out);
		out.endTag(null, ct.value());
	}

	private List<Field> getAllFields(Class<?> c) {
		List<Field> result = new ArrayList<Field>();
		while (c.getAnnotation(Tag.class) != null) { // collect fields of all tagged superclasses
			result.addAll(Arrays.asList(c.getDeclaredFields()));
			c = c.getSuperclass();
		}
		return result;
	}
	
	protected void marshallChildren(XmlSerializer out) throws Exception {
	}
	
	/**
	 * Must be called with in on this item's start tag, and returns with it on the matching end
	 * tag, which the caller's skip loop and XHomepack rely on.
	 */
	public void unmarshall(XmlPullParser in) throws Exception {
		Class<? extends XItem> c = getClass();
		Tag ct = c.getAnnotation(Tag.class);
		if (ct == null)
			throw new AssertionError();
        while (true) {
            int event = in.next();
            if (event == XmlPullParser.START_TAG) {
            	String tag = in.getName();
            	Field field = null;
            	for (Field f : getAllFields(c)) {
            		Tag ft = f.getAnnotation(Tag.class);
            		if (ft == null)
            			continue;
            		if (tag.equals(ft.value())) {
            			field = f;
            			break;
            		}
            	}
            	// Tags that match no field go to unmarshallChild, which containers override. An
            	// element that it leaves unread is skipped whole, up to its own end tag.
            	if (field != null) {
            		field.setAccessible(true);
            		// nextText reads the element's text and leaves the parser on its end tag; a
            		// field element with nested tags makes it throw.
            		field.set(this, in.nextText());
            	}
            	else {
            		int depth = in.getDepth();
            		unmarshallChild(in);
            		// Example: an unknown <extra> at depth 3 left unread stays on its START_TAG,
            		// so the loop advances until the END_TAG whose depth is back to 3.
            		while (in.getEventType() != XmlPullParser.END_TAG || in.getDepth() > depth)
            			in.next();
            	}
            }
            else if (event != XmlPullParser.TEXT)
            	break;
        }
	}
	
	protected void unmarshallChild(XmlPullParser in) throws Exception {
	}
	
	public void setParent(XItem parent) {
		this.parent = parent;
	}
	
	public XItem getParent() {
		return parent;
	}
}
