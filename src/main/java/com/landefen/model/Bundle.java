/*
 * Contract for a top-level container that pairs one IPhone model with a string-keyed map of Model
 * objects, and can be handed to a Visitor.
 */
package com.landefen.model;

import com.landefen.model.type.Model;
import com.landefen.model.type.Visitor;

import java.util.Map;

public interface Bundle
{
	public IPhone getiPhone();
	
	public Map<String, Model> getMetadataMap();
	
	public void setiPhone(IPhone iPhone);
	
	public void setMetadataMap(Map<String, Model> metadataList);
	
	public void accept(Visitor v);
}
