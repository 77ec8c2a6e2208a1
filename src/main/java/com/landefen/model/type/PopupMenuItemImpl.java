/*
 * Popup menu entry model whose state comes entirely from BaseItemImpl.
 */
package com.landefen.model.type;

public class PopupMenuItemImpl extends BaseItemImpl implements PopupMenuItem {

	private static final long serialVersionUID = 936029815413327167L;
	
		
	}
