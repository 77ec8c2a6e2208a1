/*
 * Sectioned menu model on BaseImpl; one constructor builds an empty popup-type menu from a base
 * item's title.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for Menu Model
 */
public class Menu2Impl extends BaseImpl implements Menu2 {
	
	private static final long serialVersionUID = -8478953550024049533L;
	/**
	 * Both flags default to false until they are set.
	 */
	boolean navVisible;
	boolean tabsVisible;
	List<SectionMenu2> sections = new ArrayList<SectionMenu2>();
	
	public Menu2Impl(){};
	
	/**
	 * Copies only the title and sets the type to "popupmenu"; sections start as a new empty list,
	 * so the item's popup entries do not become sections here.
	 */
	public Menu2Impl(BaseItem popupMenu) {
		setTitle(popupMenu.getTitle());
		setType("popupmenu");
		ArrayList<SectionMenu2> newItems = new ArrayList<SectionMenu2>();
		setSections(newItems);
	}
	

	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<SectionMenu2> getSections() {
		return sections;
	}

	@Override
	public boolean isNavVisible() {
		return navVisible;
	}

	@Override
	public boolean isTabsVisible() {
		return tabsVisible;
	}

	@Override
	public void setSections(List<SectionMenu2> sections) {
		this.sections = sections;
	}

	@Override
	public void setNavVisible(boolean flag) {
		this.navVisible = flag;
	}

	@Override
	public void setTabsVisible(boolean flag) {
		this.tabsVisible = flag;
	}
}
