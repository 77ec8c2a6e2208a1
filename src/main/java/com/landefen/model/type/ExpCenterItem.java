/*
 * Contract for a node in a tree of experience-center entries: each has a name, a thumbnail URL,
 * sections, and child items of its own type.
 */
package com.landefen.model.type;

import java.util.List;

public interface ExpCenterItem extends Model
{
	public List<ExpCenterItem> getItems();

	public String getName();

	public List<Section> getSections();

	public String getThumbUrl();

	public void setItems(List<ExpCenterItem> items);

	public void setName(String name);

	public void setSections(List<Section> sections);

	public void setThumbUrl(String thumb_url);
}
