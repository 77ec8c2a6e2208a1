/*
 * Mutable holder behind Bundle that stores its IPhone and metadata map by reference. Both start
 * null until a setter runs, and accept passes the bundle itself to a Visitor.
 */
package com.landefen.model;

import com.landefen.model.type.Model;
import com.landefen.model.type.Visitor;

import java.util.Map;

public class BundleImpl implements Bundle
{	
	private IPhone iPhone;
	
	private Map<String, Model> metadataMap;
	
	@Override
	public void accept(Visitor v)
	{
		// Overload resolution picks the visit variant for BundleImpl, so the visitor receives the
		// concrete bundle type; nested models are visited only if the visitor walks them itself.
		v.visit(this);
	}

	@Override
	public IPhone getiPhone()
	{
		return iPhone;
	}

	@Override
	public Map<String, Model> getMetadataMap()
	{
		// Returns the stored map itself, not a copy, so changes through it alter this bundle; null
		// until setMetadataMap is called.
		return metadataMap;
	}

	@Override
	public void setiPhone(IPhone iphone)
	{
		this.iPhone = iphone;
	}

	@Override
	public void setMetadataMap(Map<String, Model> metadataMap)
	{
		this.metadataMap = metadataMap;
	}
}
