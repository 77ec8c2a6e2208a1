/*
 * Contract for a model with a category string and a name string, both exposed through accessors.
 */
package com.landefen.model.type;

public interface Category extends Model
{
	public String getCategory();

	public String getName();

	public void setCategory(String category);

	public void setName(String name);
}
