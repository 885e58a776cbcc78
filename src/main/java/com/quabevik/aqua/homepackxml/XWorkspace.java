/*
 * Lets a workspace hold at most one desktop, one dock and one display-options child. Adding one of
 * these replaces the earlier one, and removing a child clears whichever slot pointed to it.
 */
package com.quabevik.aqua.homepackxml;

@Children({XDesktop.class, XDock.class, XDisplayOptions.class})
@Tag("workspace")
public class XWorkspace extends XItemContainer {
	// Kept in step with the child list by addChild and removeChild, as in XHomepack.
	private XDesktop desktop;
	private XDock dock;
	private XDisplayOptions displayOptions;

	@Override
	public void addChild(XItem child) {
		if (child instanceof XDesktop) {
			// The old desktop leaves the child list first, so the list keeps a single desktop.
			removeChild(desktop);
			desktop = (XDesktop)child;
		}
		else if (child instanceof XDock) {
			removeChild(dock);
			dock = (XDock)child;
		}
		else if (child instanceof XDisplayOptions) {
			removeChild(displayOptions);
			displayOptions = (XDisplayOptions)child;
		}
		else if (child != null)
			throw new RuntimeException();
		// Only a null child or one of the three kinds gets here; any other type threw above.
		super.addChild(child);
	}

	@Override
	public void removeChild(XItem child) {
		if (child == desktop)
			desktop = null;
		else if (child == dock)
			dock = null;
		else if (child == displayOptions)
			displayOptions = null;
		super.removeChild(child);
	}

	public XDesktop getDesktop() {
		return desktop;
	}
	public XDock getDock() {
		return dock;
	}
}
