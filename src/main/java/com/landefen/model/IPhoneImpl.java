/*
 * Mutable IPhone model that holds its two strings and two collections by reference. Screens and
 * tabs start as empty collections, so their getters return non-null values unless a setter passes
 * null. accept dispatches to the visitor's IPhoneImpl overload.
 */
package com.landefen.model;

import com.landefen.model.type.Base;
import com.landefen.model.type.Tab;
import com.landefen.model.type.Visitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IPhoneImpl implements IPhone
{
	private String omnitureAccount;

	private String omnitureCountryCode;

	/**
	 * LinkedHashMap keeps screens in insertion order. The field has package access, so other
	 * classes in this package can reach it without the accessors.
	 */
	Map<String, Base> screens = new LinkedHashMap<String, Base>();

	List<Tab> tabs = new ArrayList<Tab>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getOmnitureAccount()
	{
		return omnitureAccount;
	}
	
	@Override
	public String getOmnitureCountryCode()
	{
		return omnitureCountryCode;
	}

	@Override
	public Map<String, Base> getScreens()
	{
		// Hands out the live map, so a caller's put or remove changes this model directly.
		return screens;
	}

	@Override
	public List<Tab> getTabs()
	{
		return tabs;
	}

	@Override
	public void setOmnitureAccount(String account)
	{
		omnitureAccount = account;
	}
	
	@Override
	public void setOmnitureCountryCode(String omnitureCountryCode)
	{
		this.omnitureCountryCode = omnitureCountryCode;
	}

	@Override
	public void setScreens(Map<String, Base> screens)
	{
		// Replaces the map wholesale; iteration order then depends on the map passed in, not on
		// the LinkedHashMap created above.
		this.screens = screens;
	}

	@Override
	public void setTabs(List<Tab> tabs)
	{
		this.tabs = tabs;
	}
}
