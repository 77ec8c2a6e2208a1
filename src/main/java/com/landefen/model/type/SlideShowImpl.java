/*
 * Holds a slideshow's settings in plain fields behind the SlideShow accessors and hands itself to
 * a Visitor through accept. Setters assign the passed value directly, so the lists and the Invite
 * are shared with the caller, not copied. Reference fields start null and the three flags start
 * false, since the constructor assigns nothing.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * 'slideshow' type
 * 
 */
public class SlideShowImpl extends BaseImpl implements SlideShow {
	//serialVersionUID
	private static final long serialVersionUID = -3018919806082824596L;
	//instance vars
	private List<String> audioUrls;
	private String deviceOnly;
	private String doneActions;
	private List<String> imageUrls;
	private String info;
	/**
	 * These three flag fields carry an is prefix, but their accessors are isAllowSave and
	 * setAllowSave, isNavVisible and setNavVisible, and isTabsVisible and setTabsVisible. Under
	 * JavaBeans naming the properties are therefore allowSave, navVisible and tabsVisible, not the
	 * field names.
	 */
	private boolean isAllowSave;
	private boolean isNavVisible;
	private boolean isTabsVisible;
	private String item;
	/**
	 * Child slideshows held by reference; null until setItems is called.
	 */
	private List<SlideShow> items;	
	private String phoneLabel;
	private String phoneNum;
	/**
	 * Kept apart from the plain shareStr string; setting one leaves the other unchanged.
	 */
	private Invite share;
	private String shareStr;
	private String slides;
	//constructors
	public SlideShowImpl()
	{
		
	}
	//public methods
	@Override
	public void accept(Visitor v) { 
		// Visits only this object; nested items and share are not handed to the visitor, so a
		// visitor that needs them must walk them itself.
		v.visit(this);
	}

	public List<String> getAudioUrls() {
		return audioUrls;
	}
	
	public String getDeviceOnly() {
		return deviceOnly;
	}
	
	public String getDoneActions() {
		return doneActions;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public String getInfo() {
		return info;
	}

	public String getItem() {
		return item;
	}
	
	public List<SlideShow> getItems() {
		return items;
	}

	public String getPhoneLabel() {
		return phoneLabel;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public Invite getShare() {
		return share;
	}

	public String getShareStr() {
		return shareStr;
	}
	
	public String getSlides() {
		return slides;
	}

	public boolean isAllowSave() {
		return isAllowSave;
	}
	
	public boolean isNavVisible() {
		return isNavVisible;
	}
	
	public boolean isTabsVisible() {
		return isTabsVisible;
	}

	public void setAllowSave(boolean isAllowSave) {
		this.isAllowSave = isAllowSave;
	}
	
	public void setAudioUrls(List<String> audioUrls) {
		this.audioUrls = audioUrls;
	}
	
	public void setDeviceOnly(String deviceOnly) {
		this.deviceOnly = deviceOnly;
	}
	
	public void setDoneActions(String doneActions) {
		this.doneActions = doneActions;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setItem(String item) {
		this.item = item;
	}
	
	public void setItems(List<SlideShow> items) {
		this.items = items;
	}

	public void setNavVisible(boolean isNavVisible) {
		this.isNavVisible = isNavVisible;
	}
	
	public void setPhoneLabel(String phoneLabel) {
		this.phoneLabel = phoneLabel;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public void setShare(Invite share) {
		this.share = share;
	}
	
	public void setShareStr(String shareStr) {
		this.shareStr = shareStr;
	}
	
	public void setSlides(String slides) {
		this.slides = slides;
	}
	
	public void setTabsVisible(boolean isTabsVisible) {
		this.isTabsVisible = isTabsVisible;
	}		
}
