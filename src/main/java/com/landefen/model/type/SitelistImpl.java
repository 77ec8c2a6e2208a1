/*
 * Holds a site list's sites string and its entry list in mutable fields and hands itself to a
 * Visitor.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class SitelistImpl extends BaseImpl implements Sitelist {
	//serialVersionUID
	private static final long serialVersionUID = 1123475751267130803L;
	//instance vars
	private String sites;
	/**
	 * Starts as an empty ArrayList, so getSitelistItems returns a list, not null, until a setter
	 * call replaces it.
	 */
	private List<SitelistItem> sitelistItems = new ArrayList<SitelistItem>();
	//constructors
	public SitelistImpl() {}
	//accept method
	public void accept(Visitor v) {
		// Dispatches only this list; the entries are not visited here.
		v.visit(this);
	}
	//public methods
	public List<SitelistItem> getSitelistItems() {
		return sitelistItems;
	}

	public String getSites() {
		return sites;
	}

	public void setSitelistItems(List<SitelistItem> sitelist) {
		this.sitelistItems = sitelist;
	}
	
	public void setSites(String sites) {
		this.sites = sites;
	}
}
