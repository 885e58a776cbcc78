/*
 * Container for <desktop>; addChild throws a RuntimeException for anything but an XPanel, which
 * lets getChildAt return XPanel by cast.
 */
package com.quabevik.aqua.homepackxml;

@Children({XPanel.class})
@Tag("desktop")
public class XDesktop extends XItemContainer {
	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XPanel))
			throw new RuntimeException();
		super.addChild(child);
	}
	
	@Override
	public XPanel getChildAt(int index) {
		return (XPanel)super.getChildAt(index);
	}
}
