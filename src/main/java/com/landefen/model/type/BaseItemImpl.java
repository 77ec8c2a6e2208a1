/*
 * Plain mutable BaseItem whose three strings stay null until set. accept dispatches to the
 * visitor's BaseItemImpl overload.
 */
package com.landefen.model.type;

public class BaseItemImpl implements BaseItem
{
	/**
	 * Fixed version id that Java serialization compares when reading an instance back; changing it
	 * breaks reading of earlier serialized forms.
	 */
	private static final long serialVersionUID = 2824987164750652659L;

	private String actions;

	private String icon;

	private String title;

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
	public String getIcon()
	{
		return icon;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setActions(String actions)
	{
		this.actions = actions;
	}

	@Override
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}
}
