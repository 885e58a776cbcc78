/*
 * Container for <panel> that accepts widget, shortcut and folder children and carries six string
 * settings serialized through their @Tag names.
 */
package com.quabevik.aqua.homepackxml;

@Children({XWidget.class, XShortcut.class, XFolder.class})
@Tag("panel")
public class XPanel extends XItemContainer {
	// XHomepack.validate rejects a panel whose screenshot or grid is null; the other settings may
	// stay unset.
	@Tag("screenshot")
	private String screenshot;
	@Tag("grid")
	private String grid;
	@Tag("background")
	private String background;
	@Tag("inmargin")
	private String inmargin;
	@Tag("outmargin")
	private String outmargin;
	// The deprecated margin still carries @Tag, so a <margin> element is still parsed into it and
	// written back when set, alongside inmargin and outmargin.
	@Tag("margin")
	@Deprecated
	private String margin;
	
	@Override
	public void addChild(XItem child) {
		// Any other child type throws a RuntimeException; the same three types are listed in
		// @Children for parsing.
		if (!(child instanceof XWidget) && 
		    !(child instanceof XShortcut) &&
		    !(child instanceof XFolder))
			throw new RuntimeException();
		super.addChild(child);
	}
	
	public String getScreenshot() {
		return screenshot;
	}
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	public String getGrid() {
		return grid;
	}
	public void setGrid(String grid) {
		this.grid = grid;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getInMargin() {
		return inmargin;
	}
	public void setInMargin(String margin) {
		this.inmargin = margin;
	}
	public String getOutMargin() {
		return outmargin;
	}
	public void setOutMargin(String margin) {
		this.outmargin = margin;
	}

	@Deprecated
	public String getMargin() {
		return margin;
	}
	@Deprecated
	public void setMargin(String margin) {
		this.margin = margin;
	}
}
