/*
 * Product catalog model on BaseImpl. The constructor gives it empty catalog and image item lists,
 * while the items string and the phone fields start null. Setters keep whatever reference they are
 * given.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ProdCatalogImpl extends BaseImpl implements ProdCatalog {
	
	private static final long serialVersionUID = -7645791106796722040L;
	
	private List<CatalogItem> catalogItems;
	
	private List<ImageItem> imageItems;
	
	/**
	 * A plain string next to the two typed lists; nothing here keeps it in step with them.
	 */
	private String items;
	
	private String phoneLabel;
	
	private String phoneNum;

	public ProdCatalogImpl() {
		this.catalogItems = new ArrayList<CatalogItem>();
		this.imageItems = new ArrayList<ImageItem>();
	}

	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<CatalogItem> getCatalogItems() {
		return this.catalogItems;
	}

	@Override
	public List<ImageItem> getImageItems() {
		return this.imageItems;
	}

	@Override
	public String getItems() {
		return this.items;
	}

	@Override
	public String getPhoneLabel() {
		return this.phoneLabel;
	}

	@Override
	public String getPhoneNum() {
		return this.phoneNum;
	}

	/**
	 * Replaces the constructor's empty list with the caller's own list, which then changes along
	 * with it; null makes the getter return null.
	 */
	@Override
	public void setCatalogItems(List<CatalogItem> catalogItems) {
		this.catalogItems = catalogItems;
	}

	@Override
	public void setImageItems(List<ImageItem> imageItems) {
		this.imageItems = imageItems;
	}

	@Override
	public void setItems(String items) {
		this.items = items;
	}

	@Override
	public void setPhoneLabel(String phoneLabel) {
		this.phoneLabel = phoneLabel;
	}

	@Override
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
