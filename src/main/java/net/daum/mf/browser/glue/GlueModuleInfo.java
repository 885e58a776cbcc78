package net.daum.mf.browser.glue;

/**
 * A glue module: its id, the asset script that implements it and, optionally, the browser plugin
 * class that serves its commands.
 */
public abstract class GlueModuleInfo {

	public GlueModuleInfo() {
	}

	public abstract String getId();

	public abstract String getJavascriptFilename();

	/**
	 * The PluginManager service class for this module; null when it has none.
	 */
	public String getBrowserPluginClassName() {
		return null;
	}
}
