/*
 * Mutable holder for one market's code, name, language, checksum and string table, visited through
 * accept like the other models.
 */
package com.landefen.model.type;

import java.util.HashMap;
import java.util.Map;

public class MarketImpl implements Market {

	private static final long serialVersionUID = -7331665619145081259L;

	private String checksum;
	
	private String code;
	
	private String lang;
	
	private String name;
	
	/**
	 * Starts as an empty HashMap, so getStrings is non-null until setStrings is given null; key
	 * order is not kept.
	 */
	private Map<String, String> strings = new HashMap<String, String>();;

	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public String getChecksum() {
		return checksum;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Map<String, String> getStrings() {
		// Returns the live map, so puts made through it change this market directly.
		return strings;
	}

	@Override
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setLang(String lang) {
		this.lang = lang;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setStrings(Map<String, String> strings) {
		this.strings = strings;
	}

	
}
