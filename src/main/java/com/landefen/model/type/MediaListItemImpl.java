/*
 * Plain holder for one video entry's fields behind MediaListItem, with no validation or derived
 * values; visitors receive it through accept.
 */
package com.landefen.model.type;

public class MediaListItemImpl implements MediaListItem {

	private static final long serialVersionUID = -8885620805004097867L;
	/**
	 * String fields start null until their setters run.
	 */
	private String category;
	private String descrip;
	/**
	 * Primitive ints default to 0, so an unset duration or size reads as 0 rather than as missing.
	 */
	private int dur;
	private int size;
	private String thumbUrl;
	private String title;
	private String url;
	private String youtubeUrl;
	
	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		// Passes this entry to the visitor so the visitor can read or fill its fields.
		v.visit(this);
	}
	public String getCategory() {
		return this.category;
	}
	public String getDescrip() {
		return this.descrip;
	}
	public int getDur() {
		return this.dur;
	}
	public int getSize() {
		return this.size;
	}
	public String getThumbUrl() {
		return this.thumbUrl;
	}
	public String getTitle() {
		return this.title;
	}
	public String getUrl() {
		return this.url;
	}
	public String getYoutubeUrl() {
		return this.youtubeUrl;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
	/**
	 * Stores any int unchanged, negative values included.
	 */
	public void setDur(int dur) {
		this.dur = dur;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}
}
