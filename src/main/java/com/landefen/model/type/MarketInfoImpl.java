/*
 * Holds the market catalogue: languages in a map, Market entries in a list, and a version string.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketInfoImpl implements MarketInfo {

	private static final long serialVersionUID = 8581340876971959982L;

	/**
	 * LinkedHashMap keeps languages in insertion order, so readers iterate them in the order they
	 * were added.
	 */
	private Map<String, String> languages = new LinkedHashMap<String, String>();
	
	/**
	 * Starts empty rather than null; setMarkets swaps in the caller's list without copying it.
	 */
	private List<Market> markets = new ArrayList<Market>();
	
	private String version;

	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public Map<String, String> getLanguages() {
		return languages;
	}

	@Override
	public List<Market> getMarkets() {
		return markets;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setLanguages(Map<String, String> languages) {
		this.languages = languages;
	}

	@Override
	public void setMarkets(List<Market> markets) {
		this.markets = markets;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	
}
