/*
 * Contract for a product catalog screen: catalog and image item lists, an items string, and a
 * phone label and number.
 */
package com.landefen.model.type;

import java.util.List;

public interface ProdCatalog extends Base {
	public List<CatalogItem> getCatalogItems();
	
	public List<ImageItem> getImageItems();
	
	public String getItems();
	
	public String getPhoneLabel();
	
	public String getPhoneNum();
	
	public void setCatalogItems(List<CatalogItem> catalogItems);
	
	public void setImageItems(List<ImageItem> imageItems);
	
	public void setItems(String items);
	
	public void setPhoneLabel(String phoneLabel);
	
	public void setPhoneNum(String phoneNum);
}
