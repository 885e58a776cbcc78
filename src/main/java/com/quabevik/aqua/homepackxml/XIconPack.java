/*
 * An XApplication marshalled under the <iconpack> tag, with an extra num-used string kept as raw
 * text.
 */
package com.quabevik.aqua.homepackxml;

@Tag("iconpack")
public class XIconPack extends XApplication {
	@Tag("num-used")
	private String numUsed;

	public String getNumUsed() {
		return numUsed;
	}

	public void setNumUsed(String numUsed) {
		this.numUsed = numUsed;
	}
}
