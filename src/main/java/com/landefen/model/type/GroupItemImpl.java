package com.landefen.model.type;

/**
 * Holds a name and a number, both strings, with no checks; accept passes this object to the
 * visitor so that it runs its code for group items.
 */
public class GroupItemImpl implements GroupItem
{
	private static final long serialVersionUID = 1L;

	private String name;

	private String number;

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getNumber()
	{
		return number;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setNumber(String number)
	{
		this.number = number;
	}
}
