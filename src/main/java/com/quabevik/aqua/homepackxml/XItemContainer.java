/*
 * Base for items with an ordered child list: it sets each child's parent link on add and clears it
 * on remove, writes children after the item's own fields, and during parsing turns an unknown tag
 * into a new child of a class listed in @Children. Because parsing adds children through addChild,
 * subclass type checks apply to parsed and hand-built trees alike.
 */
package com.quabevik.aqua.homepackxml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class XItemContainer extends XItem implements Iterable<XItem> {
	private List<XItem> children;
	
	public XItemContainer() {
		children = new ArrayList<XItem>();
	}
	
	public void addChild(XItem child) {
		if (child == null)
			return;
		// An item belongs to one container at a time; detach it with removeChild before adding it
		// elsewhere.
		if (child.getParent() != null)
			throw new IllegalStateException("item already has a parent!");
		child.setParent(this);
		children.add(child);
	}
	
	public void removeChild(XItem child) {
		if (child == null)
			return;
		child.setParent(null);
		children.remove(child);
	}
	
	public void removeAllChildren() {
		children.clear();
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public XItem getChildAt(int index) {
		return children.get(index);
	}
	
    public Iterator<XItem> iterator() {
        return children.iterator();
    }
    
    protected final void marshallChildren(XmlSerializer out) throws Exception {
        for (XItem xitem : children)
            xitem.marshall(out);
    }
	
    protected final void unmarshallChild(XmlPullParser in) throws Exception {
    	String tag = in.getName();
    	Class<?> c = getClass();
    	Children cc = c.getAnnotation(Children.class);
		if (cc != null) {
			for (Class<? extends XItem> ic : cc.value()) {
				Tag ict = ic.getAnnotation(Tag.class);
				if (ict == null)
					throw new AssertionError();
				if (tag.equals(ict.value())) {
					// newInstance needs a public no-argument constructor; the child is parsed
					// fully before addChild, so overrides see its fields already set.
					XItem item = ic.newInstance();
		        	item.unmarshall(in);
		        	addChild(item);
		        	return;
				}
			}
			// A container with @Children rejects unknown tags here, while one without it leaves
			// them for XItem to skip.
			throw new RuntimeException("Invalid XML Tag : " + tag);
		}
    }
}
