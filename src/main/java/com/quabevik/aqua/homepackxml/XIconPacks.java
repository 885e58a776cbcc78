/*
 * Container for <iconpacks> that accepts only XIconPack children, so the cast in getChildAt holds.
 */
package com.quabevik.aqua.homepackxml;

@Children({XIconPack.class})
@Tag("iconpacks")
public class XIconPacks extends XItemContainer {
	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XIconPack))
			throw new RuntimeException();
		super.addChild(child);
	}
	
	@Override
	public XIconPack getChildAt(int index) {
		return (XIconPack)super.getChildAt(index);
	}
}
