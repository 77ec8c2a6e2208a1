/*
 * Implements a site list entry as plain fields with getters and setters, plus accept for Visitor
 * dispatch.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * Implements SitelistItem directly instead of extending BaseImpl, so it carries none of BaseImpl's
 * state.
 */
public class SitelistItemImpl implements SitelistItem {

	//serialVersionUID
	private static final long serialVersionUID = 6935103154534875438L;
	//instance vars
	private boolean cache;
	private boolean navArrows;
	/**
	 * Null until set, unlike the list in SitelistImpl, so code walking nested entries must check
	 * for null first.
	 */
	private List<SitelistItem> sitelistItems;
	private String title;
	private String url;
	//constructors
	public SitelistItemImpl() {}
	//accept method
	public void accept(Visitor v) {
		// Visits only this entry; child entries are not passed to the visitor here.
		v.visit(this);
	}
	//public methods
	public List<SitelistItem> getSitelistItems() {
		return sitelistItems;
	}

	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}

	public boolean isCache() {
		return cache;
	}
	
	public boolean isNavArrows() {
		return navArrows;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}
	
	public void setNavArrows(boolean navArrows) {
		this.navArrows = navArrows;
	}
	
	public void setSitelistItems(List<SitelistItem> items) {
		this.sitelistItems = items;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}


}
