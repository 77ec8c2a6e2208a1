/*
 * Parses a JSON document with languages, markets and version fields into a MarketInfoImpl. Both
 * public entry points build a Jackson tree and hand its root to readMarketList. That method fills
 * the languages itself, delegates the markets array to MarketReader and sets the version.
 */
package com.landefen.util;

import com.landefen.model.type.MarketInfo;
import com.landefen.model.type.MarketInfoImpl;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class MarketInfoReader {
	
	public MarketInfo readJsonStream(Reader in) throws IOException {
	    ObjectMapper mapper = new ObjectMapper();
	    JsonNode rootNode = mapper.readTree(in);
	    return readMarketList(rootNode);
	}
	 
	public MarketInfo readJsonString(String in) throws IOException {
	    ObjectMapper mapper = new ObjectMapper();
	    JsonNode rootNode = mapper.readTree(in);
	    return readMarketList(rootNode);
	}
	
	private MarketInfo readLanguages(JsonNode langsNode, MarketInfo marketInfo) throws IOException {
		// LinkedHashMap keeps the JSON object's field order; for example
		// {"English":"en","Deutsch":"de"} iterates English, then Deutsch.
		Map<String, String> langs = new LinkedHashMap<String, String>();
	    Iterator<String> itr = langsNode.getFieldNames();
	    
        while(itr.hasNext()) 
        { 
            String name = itr.next();
            // A value that is not a JSON string, such as a number, is stored as null, because
            // getTextValue only returns text for string nodes.
            String code = langsNode.get(name).getTextValue();
            langs.put(name, code);
        } 
	    
        marketInfo.setLanguages(langs);
        
        return marketInfo;
	    
	}
	
	public MarketInfo readMarketList(JsonNode marketListNode) throws IOException {
	    MarketInfo marketInfo = new MarketInfoImpl();
	    
	    // A missing languages or markets field gives a null node and ends in NullPointerException.
	    marketInfo = readLanguages(marketListNode.get("languages"), marketInfo);
	    marketInfo = readMarkets(marketListNode.get("markets"), marketInfo);
	    // getValueAsText also converts numbers, so a version of 3 becomes "3". A missing version
	    // field throws NullPointerException.
	    marketInfo.setVersion(marketListNode.get("version").getValueAsText());
	    
	    return marketInfo;
	}
	
	private MarketInfo readMarkets(JsonNode marketsNode, MarketInfo marketInfo) throws IOException {
	    MarketReader marketReader = new MarketReader();
	    
	    marketReader.readMarkets(marketsNode, marketInfo);
	    
	    return marketInfo;
	}
	
}
