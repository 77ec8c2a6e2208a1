/*
 * Contract for a feed reader screen: the feed url, its type, and an initial count held as a
 * string.
 */
package com.landefen.model.type;

public interface RSSreader extends Base {
	
	public String getFeedInitialCount();	
	
	public String getFeedType();
	
	public String getFeedUrl();
	
	public void setFeedInitialCount(String initialCount);
	
	public void setFeedType(String feedType);
	
	public void setFeedUrl(String feedUrl);
}
