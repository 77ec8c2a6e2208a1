package com.landefen.model.type;

import java.util.List;

/**
 * Contract for a titled entry that owns an ordered list of image URL strings.
 */
public interface ImageItem extends Model
{
	public List<String> getImageUrls();

	public String getTitle();

	public void setImageUrls(List<String> imageUrls);

	public void setTitle(String title);
}
