/*
 * Container for <dock> that holds XShortcut and XFolder children and throws a RuntimeException on
 * any other type.
 */
package com.quabevik.aqua.homepackxml;

@Children({XShortcut.class, XFolder.class})
@Tag("dock")
public class XDock extends XItemContainer {
	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XShortcut) && 
		    !(child instanceof XFolder))
			throw new RuntimeException();
		super.addChild(child);
	}
}
