/*
 * Popup menu entry type that adds nothing to the BaseItem contract.
 */
package com.landefen.model.type;

public interface PopupMenuItem extends BaseItem {
	
		
}
