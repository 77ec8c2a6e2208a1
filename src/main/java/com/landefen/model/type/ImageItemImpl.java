/*
 * Mutable ImageItem with a title and a URL list held by reference. The list starts empty and its
 * getter returns the live list. accept dispatches to the visitor's ImageItemImpl overload.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ImageItemImpl implements ImageItem
{
	private static final long serialVersionUID = -3958949900859744151L;

	private String title;

	/**
	 * Order is kept as added. Duplicate or null URLs are not rejected here.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public List<String> getImageUrls()
	{
		return imageUrls;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setImageUrls(List<String> imageUrls)
	{
		this.imageUrls = imageUrls;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}
}
