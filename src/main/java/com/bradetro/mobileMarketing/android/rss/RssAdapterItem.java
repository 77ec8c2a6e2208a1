/*
 * Plain holder for one feed entry as RssAdapter shows it, with getters and setters and no other
 * logic.
 */
package com.bradetro.mobileMarketing.android.rss;

import android.graphics.drawable.Drawable;

public class RssAdapterItem {
	private String rssTitle;
	private String rssDate;
	/**
	 * RssAdapter calls equals on this value, so it must be set before the entry is bound; an empty
	 * string hides the row's chevron.
	 */
	private String rssDescription;
	/**
	 * When non-null, RssAdapter picks an image layout and shows this drawable in the row.
	 */
	private Drawable rssEnclosure;
	private String rssImageUrl;
	private String rssAlternateUrl;
	
	public void setRssDescription(String des){
		this.rssDescription = des;
	}
	
	public String getRssDescription(){
		return this.rssDescription;
	}
	
	public void setRssTitle(String title){
		this.rssTitle = title;
	}
	
	public void setRssDate(String date){
		this.rssDate = date;
	}
	
	public void setAlternateUrl(String url){
		this.rssAlternateUrl = url;
	}
	
	public void setEnclosure(Drawable image){
		this.rssEnclosure = image;
	}
	
	public String getRssDate(){
		return this.rssDate;
	}
	
	public String getRssTitle(){
		return this.rssTitle;
	}
	
	public Drawable getRssEnclosure(){
		return this.rssEnclosure;
	}
	
	public void setImageUrl(String pUrl){
		this.rssImageUrl = pUrl;
	}
	
	public String getImageUrl(){
		return this.rssImageUrl;
	}
	
	public String getAlternateUrl(){
		return this.rssAlternateUrl;
	}
}
