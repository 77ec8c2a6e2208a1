/*
 * Contract for a lightweight list entry with action, icon and title strings; accept(Visitor) comes
 * from Model.
 */
package com.landefen.model.type;

public interface BaseItem extends Model
{
	/**
	 * Actions is a single String, not a collection; any splitting is up to the caller.
	 */
	public String getActions();

	public String getIcon();
	
	public String getTitle();
	
	public void setActions(String actions);

	public void setIcon(String icon);

	public void setTitle(String title);
}
