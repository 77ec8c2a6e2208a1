/*
 * Browser screen model that adds a URL and an arrows flag to BaseImpl's title, track and type.
 * accept dispatches to the visitor's BrowserImpl overload.
 */
package com.landefen.model.type;

public class BrowserImpl extends BaseImpl implements Browser
{
	private static final long serialVersionUID = 4869437342602822108L;

	private String url;

	/**
	 * Arrows are off unless setNavArrows(true) is called; the url stays null until set.
	 */
	private boolean isNavArrows = false;

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public boolean isNavArrows()
	{
		return isNavArrows;
	}

	@Override
	public void setNavArrows(boolean isNavArrows)
	{
		this.isNavArrows = isNavArrows;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}
}
