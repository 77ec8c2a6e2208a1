/*
 * Video list model on BaseImpl; the constructor gives it empty category and video item lists, so
 * readers can iterate them straight away.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class MediaListImpl extends BaseImpl implements MediaList {
	
	private static final long serialVersionUID = -9034356871350804887L;
	
	/**
	 * Unlike the two lists, this string starts null until setVideos is called.
	 */
	private String videos;
	
	private List<Category> categories;
	
	private List<MediaListItem> videoItems;

	public MediaListImpl() {
		this.categories = new ArrayList<Category>();
		this.videoItems = new ArrayList<MediaListItem>();
	}

	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<Category> getCategories() {
		return this.categories;
	}

	@Override
	public List<MediaListItem> getVideoItems() {
		return this.videoItems;
	}

	@Override
	public String getVideos() {
		return this.videos;
	}

	/**
	 * Keeps the given list itself in place of the constructor's empty one; passing null makes
	 * getCategories return null.
	 */
	@Override
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	@Override
	public void setVideoItems(List<MediaListItem> videoItems) {
		this.videoItems = videoItems;
	}

	@Override
	public void setVideos(String videos) {
		this.videos = videos;
	}
}
