/*
 * Declares a site list model that pairs a sites string with a list of SitelistItem entries.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * 'sitelist' type
 * 
 *
 */
public interface Sitelist extends Base {
	List<SitelistItem> getSitelistItems();
	String getSites();
	void setSitelistItems(List<SitelistItem> sitelistItems);
	void setSites(String sites);
}
