/*
 * Feed reader model on BaseImpl that holds the feed url, type and initial count, all null until
 * set.
 */
package com.landefen.model.type;

public class RSSreaderImp extends BaseImpl implements RSSreader {
	
	private static final long serialVersionUID = 2706516122164123125L;
	
	private String feedUrl;
	
	/**
	 * Kept as a string, so any parsing to a number is left to the code that reads it.
	 */
	private String initialCount;
	
	private String feedType;

	
	public RSSreaderImp() {
		
	}

	@Override
	public void accept(Visitor v) {
	}

	@Override
	public String getFeedUrl() {
		return this.feedUrl;
	}

	@Override
	public String getFeedInitialCount() {
		return this.initialCount;
	}

	@Override
	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	@Override
	public void setFeedInitialCount(String initialCount) {
		this.initialCount = initialCount;
	}

	@Override
	public String getFeedType() {
		return feedType;
	}

	@Override
	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}
	
	
	
}
