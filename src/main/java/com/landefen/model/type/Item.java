/*
 * Extends BaseItem with an ordered list of PopupMenuItem entries attached to one item.
 */
package com.landefen.model.type;

import java.util.List;

public interface Item extends BaseItem
{
	public List<PopupMenuItem> getPopupMenuItems();

	public void setPopupMenuItems(List<PopupMenuItem> popupMenuItems);
}
