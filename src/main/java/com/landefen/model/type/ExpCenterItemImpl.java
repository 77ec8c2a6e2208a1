/*
 * Recursive ExpCenterItem model in which each node holds child nodes and Section lists by
 * reference. Both lists start empty, and name and thumbUrl stay null until set. accept visits only
 * this node, so a full traversal must descend through getItems.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ExpCenterItemImpl implements ExpCenterItem
{
	private static final long serialVersionUID = 5959842485215749648L;

	private String name;

	private String thumbUrl;

	/**
	 * Children of the same type form the tree. An empty list marks a leaf, and nothing stops a
	 * node from being added under itself.
	 */
	private List<ExpCenterItem> items = new ArrayList<ExpCenterItem>();
	
	private List<Section> sections = new ArrayList<Section>();

	/**
	 * Dispatches to the visitor's ExpCenterItemImpl overload without visiting sections or child
	 * items.
	 */
	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public List<ExpCenterItem> getItems()
	{
		return items;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public List<Section> getSections()
	{
		return sections;
	}

	@Override
	public String getThumbUrl()
	{
		return thumbUrl;
	}

	@Override
	public void setItems(List<ExpCenterItem> items)
	{
		this.items = items;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setSections(List<Section> sections)
	{
		this.sections = sections;
	}

	@Override
	public void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}
}
