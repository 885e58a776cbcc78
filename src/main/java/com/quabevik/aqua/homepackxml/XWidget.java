package com.quabevik.aqua.homepackxml;

/**
 * Leaf element of a panel.
 */
@Tag("widget")
public class XWidget extends XItem {
	@Tag("cell")
	private String cell;
	@Tag("component")
	private String component;
	@Tag("preview")
	private String preview;
}
