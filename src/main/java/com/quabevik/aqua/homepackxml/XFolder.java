/*
 * Container for <folder> holding shortcut children plus six string settings stored as child
 * elements, which XItem reads and writes through their @Tag names.
 */
package com.quabevik.aqua.homepackxml;

@Children({XShortcut.class})
@Tag("folder")
public class XFolder extends XItemContainer {
	// cell, preview, label-shown and scale-mode use the same tag names as XShortcut fields, so one
	// element name fills a different class's field depending on the enclosing item.
	@Tag("cell")
	private String cell;
	@Tag("preview")
	private String preview;
	@Tag("label-shown")
	private String labelShown;
	@Tag("title")
	private String title;
	@Tag("scale-mode")
	private String scaleMode;
	@Tag("bg-icon")
	private String bgIcon;
	
	public String getCell() {
		return cell;
	}
	public void setCell(String cell) {
		this.cell = cell;
	}
	public String getBgIcon() {
		return bgIcon;
	}
	public void setBgIcon(String bgIcon) {
		this.bgIcon = bgIcon;
	}
	public String getLabelShown() {
		return labelShown;
	}
	public void setLabelShown(String labelShown) {
		this.labelShown = labelShown;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getScaleMode() {
		return scaleMode;
	}
	public void setScaleMode(String scaleMode) {
		this.scaleMode = scaleMode;
	}
	public String getPreview() {
		return preview;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
}
