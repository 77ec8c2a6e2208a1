/*
 * Contract for one market entry: its code, name, language, a checksum and a map of named text
 * strings.
 */
package com.landefen.model.type;

import java.util.Map;

public interface Market extends Model {

	public String getChecksum();
	
	public String getCode();
	
	public String getLang();
	
	public String getName();
	
	public Map<String, String> getStrings();

	public void setChecksum(String checksum);
	
	public void setCode(String code);
	
	public void setLang(String lang);
	
	public void setName(String name);
	
	public void setStrings(Map<String, String> strings);

}
