/*
 * Contract for a video list screen: categories, the video entries, and a separate videos string
 * alongside them.
 */
package com.landefen.model.type;

import java.util.List;

public interface MediaList extends Base {
	public List<Category> getCategories();
	
	public List<MediaListItem> getVideoItems();
	
	public String getVideos();
	
	public void setCategories(List<Category> categories);
	
	public void setVideoItems(List<MediaListItem> videoItems);
	
	public void setVideos(String videos);
}
