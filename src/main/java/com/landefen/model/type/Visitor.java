/*
 * Declares one visit overload per model type so that a model's accept method can call back into
 * the matching handler, giving double dispatch. Overloads are chosen at compile time from the
 * static type of the argument, which is why each accept passes this. A concrete visitor must
 * implement all 36 overloads.
 */
package com.landefen.model.type;

import com.landefen.model.Bundle;
import com.landefen.model.IPhone;
import com.landefen.model.type.eBusiness.Step;

public interface Visitor {
	void visit(Bundle b);
	void visit(IPhone i);
	void visit(BaseItem b);
	void visit(Browser b);
	void visit(CatalogItem c);
	void visit(Category c);
	void visit(Contacts c);
	void visit(ExpCenterItem e);
	void visit(ExpCenters e);
	void visit(Group g);
	void visit(GroupItem g);
	void visit(ImageItem i);
	void visit(Invite i);
	void visit(Login l);
	void visit(Market m);
	void visit(MarketInfo m);
	void visit(MarketInfoMenu m);
	void visit(MarketNotifications m);
	void visit(MarketPrefs m);
	void visit(MediaList m);
	void visit(MediaListItem m);
	/**
	 * Unlike most entries, this and the two overloads for MixedMediaImpl and RSSreaderImp take
	 * implementation classes, so they accept only those classes and their subclasses.
	 */
	void visit(Menu2Impl m);
	void visit(Menu m);
	void visit(MixedMediaImpl m);
	void visit(MixedMediaItemImpl m);
	void visit(ProdCatalog p);
	void visit(RSSreaderImp r);
	void visit(Section s);
	void visit(SectionItem s);
	void visit(Shopping s);
	void visit(SignupOption s);
	void visit(Sitelist s);
	void visit(SitelistItem s);
	void visit(SlideShow s);
	void visit(Tab t);
	void visit(Step s);
}
