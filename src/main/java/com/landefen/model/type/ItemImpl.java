/*
 * Menu entry model that adds its own list of popup menu entries to the base item state.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ItemImpl extends BaseItemImpl implements Item {
	
	private static final long serialVersionUID = 7768717394872743593L;
	
	/**
	 * Starts empty, so MenuImpl's popup constructor loops zero times for an item with no popup
	 * entries; after setPopupMenuItems(null) that loop throws instead.
	 */
	List<PopupMenuItem> popupMenuItems = new ArrayList<PopupMenuItem>();

	@Override
	public List<PopupMenuItem> getPopupMenuItems() {
		return this.popupMenuItems;
	}

	@Override
	public void setPopupMenuItems(List<PopupMenuItem> menuItems) {
		this.popupMenuItems = menuItems;
		
	}
		
	

}
