/*
 * Contract for the device-specific part of a bundle: two account strings, screens looked up by
 * string key, an ordered tab list, and Visitor entry.
 */
package com.landefen.model;

import com.landefen.model.type.Base;
import com.landefen.model.type.Tab;
import com.landefen.model.type.Visitor;

import java.util.List;
import java.util.Map;

public interface IPhone
{
	public String getOmnitureAccount();
	
	public String getOmnitureCountryCode();

	public Map<String, Base> getScreens();
	
	public List<Tab> getTabs();

	public void setOmnitureAccount(String omnitureAccount);
	
	public void setOmnitureCountryCode(String omnitureCountryCode);

	public void setScreens(Map<String, Base> screens);

	public void setTabs(List<Tab> tabs);

	public void accept(Visitor v);
}
