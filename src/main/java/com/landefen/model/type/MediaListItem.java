/*
 * Contract for one video entry: category, description, title, duration and size as ints, and
 * thumbnail, media and YouTube urls.
 */
package com.landefen.model.type;

public interface MediaListItem extends Model {
	
	public String getCategory();
	
	public String getDescrip();
	
	/**
	 * Duration is a whole int; this contract does not fix its unit.
	 */
	public int getDur();
	
	public int getSize();
	
	public String getThumbUrl();
	
	public String getTitle();
	
	public String getUrl();
	
	public String getYoutubeUrl();
	
	public void setCategory(String category);
	
	public void setDescrip(String descrip);
	
	public void setDur(int dur);
	
	public void setSize(int size);
	
	public void setThumbUrl(String thumbUrl);
	
	public void setTitle(String title);
	
	public void setUrl(String url);
	
	public void setYoutubeUrl(String youtubeUrl);
}
