package com.landefen.model.type;

/**
 * Contract for a screen that shows a page from a URL, with an on/off setting for navigation
 * arrows.
 */
public interface Browser extends Base
{
	public String getUrl();

	public boolean isNavArrows();

	public void setNavArrows(boolean isNavArrows);

	public void setUrl(String url);
}
