/*
 * Holder for one menu section's title, type and Item list, all null until their setters run.
 */
package com.landefen.model.type;

import java.util.List;

public class SectionMenu2Impl implements SectionMenu2 {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Has no default list, unlike Menu2Impl's sections, so getBaseSectionsItems returns null for a
	 * new section.
	 */
	private List<Item> sectionItems;
	private String sectionTitle;
	private String sectionType;

	public SectionMenu2Impl() {};

	
	@Override
	public void accept(Visitor v) {};


	@Override
	public void setBaseSectionsItems(List<Item> sectionItems) {
		// Keeps the given list itself, so later changes to it show through the getter.
		this.sectionItems = sectionItems;		
	}

	@Override
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;	
	}
	
	@Override
	public String getSectionType() {
		return this.sectionType;
	}

	@Override
	public List<Item> getBaseSectionsItems() {
		return this.sectionItems;
	}


	@Override
	public String getSectionTitle() {
		return this.sectionTitle;
	}


	@Override
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
		
	}
}
