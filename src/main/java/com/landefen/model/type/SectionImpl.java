/*
 * Titled section model whose item list starts empty and whose title starts null.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class SectionImpl implements Section {

	private static final long serialVersionUID = -2969412429715766871L;
	private String title;
	private List<SectionItem> items;

	public SectionImpl() {
		this.items = new ArrayList<SectionItem>();
	}
	
	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<SectionItem> getItems() {
		return this.items;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so changes to it show through getItems.
	 */
	@Override
	public void setItems(List<SectionItem> items) {
		this.items = items;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}
}
