/*
 * Leaf element <display-options> with six optional string settings; XItem's reflective marshall
 * and unmarshall map each field to the child element named in its @Tag, so a new setting needs
 * only another @Tag-annotated field.
 */
package com.quabevik.aqua.homepackxml;

@Tag("display-options")
public class XDisplayOptions extends XItem {
	/**
	 * Values are raw text from the XML; null means the element was absent, and a null field is
	 * also left out on output.
	 */
	@Tag("statusbar")
	private String statusbar;
	@Tag("indicator")
	private String indicator;
	@Tag("dock")
	private String dock;
	@Tag("label")
	private String label;
	@Tag("cycle")
	private String cycle;
	@Tag("wallpaper")
	private String wallpaper;
	
	public String getStatusbar() {
		return statusbar;
	}
	public void setStatusbar(String statusbar) {
		this.statusbar = statusbar;
	}
	public String getIndicator() {
		return indicator;
	}
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}
	public String getDock() {
		return dock;
	}
	public void setDock(String dock) {
		this.dock = dock;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getWallpaper() {
		return wallpaper;
	}
	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}
}
