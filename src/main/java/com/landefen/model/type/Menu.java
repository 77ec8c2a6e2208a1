/*
 * Contract for a flat menu: a list of Item entries plus flags for whether the navigation bar and
 * the tabs show.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * Interface for Menu Model
 */
public interface Menu extends HasNavigation, Base {
	
	public List<Item> getItems();
	public boolean isNavVisible();
	public boolean isTabsVisible();
	public void setItems(List<Item> items);
	public void setNavVisible(boolean flag);
	public void setTabsVisible(boolean flag);
}
