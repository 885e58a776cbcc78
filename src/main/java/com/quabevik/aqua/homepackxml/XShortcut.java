/*
 * Leaf element <shortcut> holding thirteen optional string fields, each mapped by @Tag to a child
 * element of the same name that XItem reads and writes by reflection; it has no children and no
 * parsing logic of its own.
 */
package com.quabevik.aqua.homepackxml;

@Tag("shortcut")
public class XShortcut extends XItem {
	/**
	 * All values stay raw text: none is parsed or checked here, and XHomepack.validate inspects no
	 * shortcut field, so any string, for example a malformed title-color, round-trips unchanged.
	 */
	@Tag("system-app-kind")
	private String systemAppKind;
	/**
	 * Output order follows getDeclaredFields on this class, not the order of the getters below.
	 */
	@Tag("component")
	private String component;
	@Tag("cell")
	private String cell;
	@Tag("intent")
	private String intent;
	@Tag("preview")
	private String preview;
	/**
	 * Original and custom values are separate fields, each written only when non-null; nothing
	 * here chooses one over the other.
	 */
	@Tag("original-icon")
	private String originalIcon;
	@Tag("custom-icon")
	private String customIcon;
	@Tag("original-title")
	private String originalTitle;
	@Tag("custom-title")
	private String customTitle;
	@Tag("custom-intent")
	private String customIntent;
	@Tag("title-color")
	private String titleColor;
	@Tag("label-shown")
	private String labelShown;
	@Tag("scale-mode")
	private String scaleMode;

	public String getCell() {
		return cell;
	}
	public void setCell(String cell) {
		this.cell = cell;
	}
	public String getComponent() {
		return component;
	}
	public void setComponent(String component) {
		this.component = component;
	}
	public String getIntent() {
		return intent;
	}
	public void setIntent(String intent) {
		this.intent = intent;
	}
	public String getSystemAppKind() {
		return systemAppKind;
	}
	public void setSystemAppKind(String systemAppKind) {
		this.systemAppKind = systemAppKind;
	}
	public String getPreview() {
		return preview;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public String getOriginalIcon() {
		return originalIcon;
	}
	public void setOriginalIcon(String icon) {
		this.originalIcon = icon;
	}
	public String getCustomIcon() {
		return customIcon;
	}
	public void setCustomIcon(String icon) {
		this.customIcon = icon;
	}
	public String getOriginalTitle() {
		return originalTitle;
	}
	public void setOriginalTitle(String title) {
		this.originalTitle = title;
	}
	public String getCustomTitle() {
		return customTitle;
	}
	public void setCustomTitle(String title) {
		this.customTitle = title;
	}
	public String getTitleColor() {
		return titleColor;
	}
	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}
	public String getLabelShown() {
		return labelShown;
	}
	public void setLabelShown(String labelShown) {
		this.labelShown = labelShown;
	}
	public String getScaleMode() {
		return scaleMode;
	}
	public void setScaleMode(String scaleMode) {
		this.scaleMode = scaleMode;
	}
	public String getCustomIntent() {
		return customIntent;
	}
	public void setCustomIntent(String intent) {
		this.customIntent = intent;
	}
}
