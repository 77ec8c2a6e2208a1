/*
 * Mutable CatalogItem that holds its title and image list by reference. accept visits only this
 * object; its ImageItem children are reached only if the visitor iterates getImageItems itself.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class CatalogItemImpl implements CatalogItem
{
	private static final long serialVersionUID = -569827483333984664L;

	private String title;

	/**
	 * Starts empty, so getImageItems is non-null until setImageItems(null). The getter returns
	 * this live list, not a copy.
	 */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public List<ImageItem> getImageItems()
	{
		return imageItems;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setImageItems(List<ImageItem> imageItems)
	{
		this.imageItems = imageItems;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}
}
