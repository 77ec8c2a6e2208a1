/*
 * Contract for a titled catalog entry holding an ordered list of ImageItem objects.
 */
package com.landefen.model.type;

import java.util.List;

public interface CatalogItem extends Model
{
	public List<ImageItem> getImageItems();

	public String getTitle();

	public void setImageItems(List<ImageItem> items);

	public void setTitle(String title);
}
