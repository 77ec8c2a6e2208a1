/*
 * Holds five strings for a section entry: actions, label, type, url and value. Each is set and
 * read with no checks or defaults, so any of them may be null. accept passes this object to the
 * Visitor for its section-item handling.
 */
package com.landefen.model.type;

public class SectionItemImpl implements SectionItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as one string; nothing here parses it.
	 */
	private String actions;

	private String label;

	private String type;

	private String url;

	private String value;

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getActions()
	{
		return actions;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public void setActions(String actions)
	{
		this.actions = actions;
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public void setValue(String value)
	{
		this.value = value;
	}
}
