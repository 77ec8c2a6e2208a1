/*
 * Contract for a titled group that holds an ordered list of GroupItem entries.
 */
package com.landefen.model.type;

import java.util.List;

public interface Group extends Model
{
	public List<GroupItem> getGroupItems();

	public String getTitle();

	public void setGroupItems(List<GroupItem> items);

	public void setTitle(String title);
}
