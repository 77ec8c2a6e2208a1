/*
 * Holds a category and a name with no checks; accept passes this object to the visitor's visit, so
 * a Visitor can handle each model type separately.
 */
package com.landefen.model.type;

public class CategoryImpl implements Category
{
	private static final long serialVersionUID = 1L;

	private String category;

	private String name;

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getCategory()
	{
		return category;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setCategory(String category)
	{
		this.category = category;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}
}
