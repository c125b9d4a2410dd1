/*
 * Holds a share's three strings, fixed once built; FacebookConnection passes them in that order to
 * its share dialog.
 */
package com.galtalix.platform.core.share;

/** What a share shows: title, text and link. */
public class FCShareInfo {
	private final String title;
	private final String text;
	private final String link;

	public FCShareInfo(String title, String text, String link) {
		this.title = title;
		this.text = text;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}
}
