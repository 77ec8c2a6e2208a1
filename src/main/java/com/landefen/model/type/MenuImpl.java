/*
 * Flat menu model on BaseImpl; its popup constructor turns an item's popup entries into a fresh
 * list of ItemImpl entries.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for Menu Model
 */
public class MenuImpl extends BaseImpl implements Menu {
	
	private static final long serialVersionUID = -8478953550024049533L;
	boolean navVisible;
	boolean tabsVisible;
	List<Item> items = new ArrayList<Item>();
	
	public MenuImpl(){};
	
	/**
	 * The argument must be an Item, because it is cast to read its popup entries: any other
	 * BaseItem throws ClassCastException, and a null entry list throws NullPointerException.
	 */
	public MenuImpl(BaseItem popupMenu) {
		setTitle(popupMenu.getTitle());
		setType("popupmenu");
		ArrayList<Item> newItems = new ArrayList<Item>();
		// Each entry copies only its actions, icon and title, and nothing else. For example, two
		// popup entries give two new items in the same order.
		for ( PopupMenuItem item : ((Item)popupMenu).getPopupMenuItems() ) {
			Item newItem = new ItemImpl();
			newItem.setActions(item.getActions());
			newItem.setIcon(item.getIcon());
			newItem.setTitle(item.getTitle());
			newItems.add(newItem);
		}
		setItems(newItems);
	}
	

	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<Item> getItems() {
		return items;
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
	public void setItems(List<Item> items) {
		this.items = items;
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
