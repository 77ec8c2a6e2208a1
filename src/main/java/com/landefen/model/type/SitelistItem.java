/*
 * Declares one entry of a site list: title and URL strings, cache and navArrows flags, and its own
 * list of SitelistItem children, which lets entries nest into a tree.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * 'sitelist_item' type
 *
 */
public interface SitelistItem extends Model {
	List<SitelistItem> getSitelistItems();
	String getTitle();
	String getUrl();
	boolean isCache();
	boolean isNavArrows();
	void setCache(boolean cache);
	void setNavArrows(boolean navArrows);
	void setSitelistItems(List<SitelistItem> sitelistItems);
	void setTitle(String title);
	void setUrl(String url);
}
