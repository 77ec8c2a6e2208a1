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

/**
 * Collects URLs from a screen tree by double dispatch. Only image items, media lists and items,
 * sections and items, sitelists and items, and slide shows add URLs; every other type is ignored.
 */
public class CacheVisitor implements Visitor {
	private final List<String> urls = new ArrayList<String>();

	/**
	 * Null, empty and whitespace-only URLs are skipped. A URL with surrounding spaces is stored
	 * untrimmed.
	 */
	private void addUrl(String url) {
		if(url != null && url.trim().length() > 0) {
			urls.add(url);
		}
	}

	/**
	 * List entries are appended as given, without the per-entry blank check that addUrl applies.
	 */
	private void addUrls(List<String> urls) {
		if(urls != null && urls.size() > 0) {
			this.urls.addAll(urls);
		}
	}

	/**
	 * Returns a reversed copy of the backing list, so each call gives the URLs in reverse
	 * collection order.
	 */
	public List<String> getUrls() {
		List<String> result = new ArrayList<String>(urls);
		Collections.reverse(result);
		return result;
	}

	/**
	 * The list is never cleared, so a reused visitor also returns URLs from earlier calls.
	 */
	public List<String> parseScreens(Collection<Base> screens) {
		for(Base base : screens) {
			base.accept(this);
		}

		return getUrls();
	}

	@Override
	public void visit(BaseItem baseItem) {

	}

	@Override
	public void visit(Browser browser) {

	}

	@Override
	public void visit(Bundle bundle) {

	}

	@Override
	public void visit(CatalogItem catalogItem) {

	}

	@Override
	public void visit(Category category) {

	}

	@Override
	public void visit(Contacts contacts) {

	}

	@Override
	public void visit(ExpCenterItem expCenterItem) {

	}

	@Override
	public void visit(ExpCenters expCenters) {

	}

	@Override
	public void visit(Group group) {

	}

	@Override
	public void visit(GroupItem groupItem) {

	}

	@Override
	public void visit(ImageItem imageItem) {
		addUrls(imageItem.getImageUrls());
	}

	@Override
	public void visit(Invite invite) {

	}

	@Override
	public void visit(IPhone iPhone) {

	}

	@Override
	public void visit(Login login) {

	}

	@Override
	public void visit(Market market) {

	}

	@Override
	public void visit(MarketInfo marketInfo) {

	}

	@Override
	public void visit(MarketPrefs marketPrefs) {

	}

	/**
	 * Container visits recurse through accept so each child reaches its own overload. A null child
	 * list is skipped.
	 */
	@Override
	public void visit(MediaList mediaList) {
		List<MediaListItem> items = mediaList.getVideoItems();

		if(items != null) {
			for(MediaListItem mediaListItem : items) {
				mediaListItem.accept(this);
			}
		}
	}

	@Override
	public void visit(MediaListItem mediaListItem) {
		addUrl(mediaListItem.getThumbUrl());
	}

	@Override
	public void visit(Menu menu) {

	}

	@Override
	public void visit(ProdCatalog prodCatalog) {

	}

	@Override
	public void visit(Section section) {
		List<SectionItem> items = section.getItems();

		if(items != null) {
			for(SectionItem sectionItem : items) {
				sectionItem.accept(this);
			}
		}
	}

	@Override
	public void visit(SectionItem sectionItem) {
		addUrl(sectionItem.getUrl());
	}

	@Override
	public void visit(Shopping shopping) {

	}

	@Override
	public void visit(SignupOption signupOption) {

	}

	@Override
	public void visit(Sitelist sitelist) {
		List<SitelistItem> items = sitelist.getSitelistItems();

		if(items != null) {
			for(SitelistItem sitelistItem : items) {
				sitelistItem.accept(this);
			}
		}
	}

	@Override
	public void visit(SitelistItem sitelistItem) {
		addUrl(sitelistItem.getUrl());
	}

	@Override
	public void visit(SlideShow slideShow) {
		addUrls(slideShow.getAudioUrls());
		addUrls(slideShow.getImageUrls());

		// Nested shows are visited depth first, after this show's own audio and image URLs.
		List<SlideShow> shows = slideShow.getItems();

		if(shows != null) {
			for(SlideShow show : shows) {
				show.accept(this);
			}
		}
	}

	@Override
	public void visit(Tab tab) {
	}

	@Override
	public void visit(MixedMediaImpl mixedMedia) {
		
	}

	@Override
	public void visit(MixedMediaItemImpl mixedMediaItem) {
		
	}

	@Override
	public void visit(RSSreaderImp rssReader) {
		
	}

	@Override
	public void visit(Menu2Impl menu2) {
		
	}

	@Override
	public void visit(MarketInfoMenu marketInfoMenu) {
		
	}

	@Override
	public void visit(MarketNotifications marketNotifications) {
		
	}
	
	@Override
	public void visit(Step step) {
		
	}

}
