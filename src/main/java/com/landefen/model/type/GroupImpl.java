/*
 * Mutable Group that holds its title and GroupItem list by reference. The list starts empty and
 * the title null. accept dispatches only this group to the visitor, not its items.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class GroupImpl implements Group
{
	private static final long serialVersionUID = 1757981936196127155L;

	private String title;

	/**
	 * Getter returns this same list, so adding items through it changes the group; setGroupItems
	 * replaces it outright.
	 */
	private List<GroupItem> groupItems = new ArrayList<GroupItem>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public List<GroupItem> getGroupItems()
	{
		return groupItems;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setGroupItems(List<GroupItem> groupItems)
	{
		this.groupItems = groupItems;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}
}
