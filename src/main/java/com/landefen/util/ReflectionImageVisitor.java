/*
 * Gathers image URLs from model screens by double dispatch: parseScreens has each screen accept
 * the visitor, and only the SlideShow visit adds anything. That visit takes the show's image URLs,
 * then visits each nested show in turn. All other visit methods return without collecting. The
 * list is never cleared, so repeated parseScreens calls on one instance add to earlier results.
 */
package com.landefen.util;

import com.landefen.model.Bundle;
import com.landefen.model.IPhone;
import com.landefen.model.type.Base;
import com.landefen.model.type.BaseItem;
import com.landefen.model.type.Browser;
import com.landefen.model.type.CatalogItem;
import com.landefen.model.type.Category;
import com.landefen.model.type.Contacts;
import com.landefen.model.type.ExpCenterItem;
import com.landefen.model.type.ExpCenters;
import com.landefen.model.type.Group;
import com.landefen.model.type.GroupItem;
import com.landefen.model.type.ImageItem;
import com.landefen.model.type.Invite;
import com.landefen.model.type.Login;
import com.landefen.model.type.Market;
import com.landefen.model.type.MarketInfo;
import com.landefen.model.type.MarketInfoMenu;
import com.landefen.model.type.MarketNotifications;
import com.landefen.model.type.MarketPrefs;
import com.landefen.model.type.MediaList;
import com.landefen.model.type.MediaListItem;
import com.landefen.model.type.Menu;
import com.landefen.model.type.Menu2Impl;
import com.landefen.model.type.MixedMediaImpl;
import com.landefen.model.type.MixedMediaItemImpl;
import com.landefen.model.type.ProdCatalog;
import com.landefen.model.type.RSSreaderImp;
import com.landefen.model.type.Section;
import com.landefen.model.type.SectionItem;
import com.landefen.model.type.Shopping;
import com.landefen.model.type.SignupOption;
import com.landefen.model.type.Sitelist;
import com.landefen.model.type.SitelistItem;
import com.landefen.model.type.SlideShow;
import com.landefen.model.type.Tab;
import com.landefen.model.type.Visitor;
import com.landefen.model.type.eBusiness.Step;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ReflectionImageVisitor implements Visitor{
	// Member Variables
	private final List<String> urls = new ArrayList<String>();

	// Helper Methods
	private void addUrl(String url){
		if(url != null && url.trim().length() > 0)
			urls.add(url);
	}

	private void addUrls(List<String> urls){
		// Null or empty lists are skipped; duplicates are kept, so a URL that appears in two shows
		// is listed twice.
		if(urls != null && urls.size() > 0)
			this.urls.addAll(urls);
	}

	/**
	 * Returns a reversed copy. The stored list stays in visit order, so each call gives every URL
	 * collected so far in reverse visit order.
	 */
	public List<String> getUrls(){
		List<String> reversed = new ArrayList<String>(urls);
		Collections.reverse(reversed);
		return reversed;
	}

	public List<String> parseScreens(Collection<Base> screens){
		// screens must be non-null; each element's accept picks the matching visit overload.
		for(Base base : screens)
			base.accept(this);
		// For a show with images [a1, a2] that holds one nested show with [b1], the stored order
		// is a1, a2, b1, and this returns b1, a2, a1.
		return this.getUrls();
	}

	// Visitor Methods for Only Images
	@Override
	public void visit(BaseItem b) {
		// Like every visit here except the SlideShow one, this adds no URL for its type.
		return;
	}

	@Override
	public void visit(Browser b) {
		return;
	}

	@Override
	public void visit(Bundle b) {
		return;
	}

	@Override
	public void visit(CatalogItem c) {
		return;
	}

	@Override
	public void visit(Category c) {
		return;
	}

	@Override
	public void visit(Contacts c) {
		return;
	}

	@Override
	public void visit(ExpCenterItem e) {
		return;
	}

	@Override
	public void visit(ExpCenters e) {
		return;
	}

	@Override
	public void visit(Group g) {
		return;
	}

	@Override
	public void visit(GroupItem g) {
		return;
	}

	@Override
	public void visit(ImageItem i) {
		return;
	}

	@Override
	public void visit(Invite i) {
		return;
	}

	@Override
	public void visit(IPhone i) {
		return;
	}

	@Override
	public void visit(Login l) {
		return;
	}

	@Override
	public void visit(Market m) {
		return;
	}

	@Override
	public void visit(MarketInfo m) {
		return;
	}

	@Override
	public void visit(MarketPrefs m) {
		return;
	}

	@Override
	public void visit(MediaList m) {
		return;
	}

	@Override
	public void visit(MediaListItem m) {
		return;
	}

	@Override
	public void visit(Menu m) {
		return;
	}

	@Override
	public void visit(ProdCatalog p) {
		return;
	}

	@Override
	public void visit(Section s) {
		return;
	}

	@Override
	public void visit(SectionItem s) {
		return;
	}

	@Override
	public void visit(Shopping s) {
		return;
	}

	@Override
	public void visit(SignupOption s) {
		return;
	}

	@Override
	public void visit(Sitelist s) {
		return;
	}

	@Override
	public void visit(SitelistItem s) {
		return;
	}

	@Override
	public void visit(SlideShow s) {
		// The show's own images go in before any nested show's, so nested URLs come after their
		// parent in stored order and before it in getUrls.
		addUrls(s.getImageUrls());
		final List<SlideShow> shows = s.getItems();
		// A show with no nested items gives only its own images.
		if(shows != null){
			for(final SlideShow slideShow : shows)
				slideShow.accept(this);
		}
	}

	@Override
	public void visit(Tab t) {
		return;
	}

	@Override
	public void visit(MixedMediaImpl m) {
		return;		
	}

	@Override
	public void visit(MixedMediaItemImpl m) {
		return;		
	}

	@Override
	public void visit(RSSreaderImp m) {
		return;
	}


	@Override
	public void visit(Menu2Impl m) {
		return;
	}

	@Override
	public void visit(MarketInfoMenu m) {
		return;
	}


	@Override
	public void visit(MarketNotifications m) {
		return;		
	}


	@Override
	public void visit(Step t) {
		return;
	}

}
