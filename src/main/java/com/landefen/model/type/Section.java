/*
 * Contract for a titled section that holds a list of SectionItem entries.
 */
package com.landefen.model.type;

import java.util.List;

public interface Section extends Model {

	public List<SectionItem> getItems();
	
	public String getTitle();
	
	public void setItems(List<SectionItem> items);
	
	public void setTitle(String title);
}
