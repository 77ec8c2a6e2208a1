/*
 * Converts each element of a JSON markets array into a MarketImpl and stores the list on a
 * MarketInfo. String fields go through readStringField, which tolerates missing keys, while the
 * strings object is copied into a map and must be present.
 */
package com.landefen.util;

import com.landefen.model.type.Market;
import com.landefen.model.type.MarketImpl;
import com.landefen.model.type.MarketInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class MarketReader {
	
	public Market readMarket(JsonNode marketNode) throws IOException {
	    Market market = new MarketImpl();
	    
	    // A missing lang, checksum, code or name becomes null, and so does a value that is not a
	    // JSON string.
	    market.setLang(readStringField(marketNode.get("lang")));
	    market.setChecksum(readStringField(marketNode.get("checksum")));
	    market.setCode(readStringField(marketNode.get("code")));
	    // A market without a strings object throws NullPointerException inside readStrings.
	    readStrings(marketNode.get("strings"), market);
	    market.setName(readStringField(marketNode.get("name")));
	    
	    return market;
	}

	public void readMarkets(JsonNode marketsNode, MarketInfo marketInfo) throws IOException {
	    List<Market> markets = new ArrayList<Market>();
    
	    // Iterating an array node visits its elements in order, so the list keeps the JSON order.
	    for (JsonNode marketNode : marketsNode) {
	        markets.add(readMarket(marketNode));
	    }
        
	    marketInfo.setMarkets(markets);
	}

	private String readStringField(JsonNode fieldNode) {
		String field = null;
		
		if(fieldNode!=null){
			field = fieldNode.getTextValue();
		}
		
		return field;
	}
	
	public void readStrings(JsonNode stringsNode, Market market) throws IOException {
		// A HashMap, so unlike the languages map, the order of the keys is not kept.
		Map<String, String> strings = new HashMap<String,String>();
		JsonNode node;
		String key;
		String value;
		Iterator<String> names = stringsNode.getFieldNames();
		
        while(names.hasNext()) 
        { 
            key = names.next();
            node = stringsNode.get(key);
            // A string value is kept as text; a number or an object becomes null.
            value = node.getTextValue();
            strings.put(key, value);
        } 
	    
        market.setStrings(strings);
	}
	
}
