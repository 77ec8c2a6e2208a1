/*
 * Contacts screen model layered on BaseImpl. It keeps one group string and an ordered list of
 * Group objects, each holding its own GroupItem entries. accept dispatches to the visitor's
 * ContactsImpl overload.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ContactsImpl extends BaseImpl implements Contacts
{
	private static final long serialVersionUID = 3819976689053812488L;

	private String group;

	/**
	 * Starts as an empty list, so callers can add groups without calling setGroups first. The
	 * getter hands out this same list.
	 */
	private List<Group> groups = new ArrayList<Group>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getGroup()
	{
		return group;
	}

	@Override
	public List<Group> getGroups()
	{
		return groups;
	}

	@Override
	public void setGroup(String group)
	{
		this.group = group;
	}

	@Override
	public void setGroups(List<Group> groups)
	{
		this.groups = groups;
	}
}
