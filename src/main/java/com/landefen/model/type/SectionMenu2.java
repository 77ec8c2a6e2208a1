/*
 * Contract for one section of a sectioned menu: a title, a type string and its list of Item
 * entries.
 */
package com.landefen.model.type;

import java.util.List;

public interface SectionMenu2 extends Model {
	
	public List<Item> getBaseSectionsItems();
	
	public String getSectionTitle();
	
	public String getSectionType();
		
	public void setBaseSectionsItems(List<Item> sectionItems);
	
	public void setSectionTitle(String sectionTitle);
	
	public void setSectionType(String sectionType);
}
