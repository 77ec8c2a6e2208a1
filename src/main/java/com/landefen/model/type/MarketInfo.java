/*
 * Contract for the market catalogue: a language map, the list of markets and a version string,
 * each replaceable through its setter.
 */
package com.landefen.model.type;

import java.util.List;
import java.util.Map;

public interface MarketInfo extends Model {

	public Map<String, String> getLanguages();
	
	public List<Market> getMarkets();
	
	public String getVersion();
	
	public void setLanguages(Map<String, String> languages);
	
	public void setMarkets(List<Market> markets);
	
	public void setVersion(String version);
	

}
