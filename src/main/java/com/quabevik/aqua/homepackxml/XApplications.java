/*
 * Container for the <applications> element that throws a RuntimeException on any child that is not
 * an XApplication, so the cast in getChildAt holds.
 */
package com.quabevik.aqua.homepackxml;

@Children(XApplication.class)
@Tag("applications")
public class XApplications extends XItemContainer {
	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XApplication))
			throw new RuntimeException();
		super.addChild(child);
	}
	
	@Override
	public XApplication getChildAt(int index) {
		return (XApplication)super.getChildAt(index);
	}
}
