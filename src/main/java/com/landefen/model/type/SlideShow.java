/*
 * Declares a slideshow model with lists of image and audio URL strings, a list of child SlideShow
 * items, a nested Invite, several display strings and three boolean flags. Because it extends both
 * HasNavigation and Base, an implementing class must satisfy both contracts.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * 'slideshow' type
 * 
 */
public interface SlideShow extends HasNavigation, Base {
	List<String> getAudioUrls();
	String getDeviceOnly();
	String getDoneActions();
	List<String> getImageUrls();
	String getInfo();
	String getItem();
	/**
	 * The children are themselves SlideShow objects, so slideshows can nest to any depth.
	 */
	List<SlideShow> getItems();
	String getPhoneLabel();
	String getPhoneNum();
	Invite getShare();
	String getShareStr();
	String getSlides();
	boolean isAllowSave();
	boolean isNavVisible();
	boolean isTabsVisible();
	void setAllowSave(boolean allowSave);
	void setAudioUrls(List<String> audioUrls);
	void setDoneActions(String done_actions);
	void setDeviceOnly(String deviceOnly);
	void setImageUrls(List<String> imageUrls);
	void setInfo(String info);
	void setItem(String item);
	void setItems(List<SlideShow> items);
	void setNavVisible(boolean navVisible);
	void setPhoneLabel(String phoneLabel);
	void setPhoneNum(String phoneNum);
	void setShare(Invite share);
	void setShareStr(String shareStr);
	void setSlides(String slides);
	void setTabsVisible(boolean tabsVisible);
}
