package net.daum.buzz.black;

/**
 * The widget's notice: its title and the notice and event links.
 */
public class Notice {
	private String title;
	private String linkurl;
	private String eventlinkurl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getEventlinkurl() {
		return eventlinkurl;
	}
	public void setEventlinkurl(String eventlinkurl) {
		this.eventlinkurl = eventlinkurl;
	}
}
