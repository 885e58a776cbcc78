/*
 * Holds an application element's package name, icon and label, each field bound by its Tag
 * annotation to the child element of that name.
 */
package com.quabevik.aqua.homepackxml;

@Tag("application")
public class XApplication extends XItem {
	@Tag("package-name")
	private String packageName;
	@Tag("icon")
	private String icon;
	@Tag("label")
	private String label;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
