/*
 * Experience-centers screen built on BaseImpl. It stores two strings and the root list of
 * ExpCenterItem trees by reference. Only the root list starts non-null (empty), and accept hands
 * just this screen to the visitor.
 */
package com.landefen.model.type;

import java.util.ArrayList;
import java.util.List;

public class ExpCentersImpl extends BaseImpl implements ExpCenters
{
	private static final long serialVersionUID = 5168577448041342399L;

	private String centers;

	/**
	 * Read and written through getDefaultTypeMap and setDefaultTypeMap; Base names a key
	 * "default_map_type" with the same spelling as this field.
	 */
	private String default_map_type;

	/**
	 * Holds only the root nodes; deeper entries sit inside each ExpCenterItem's own items list.
	 */
	private List<ExpCenterItem> expCenterItems = new ArrayList<ExpCenterItem>();

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getCenters()
	{
		return centers;
	}

	@Override
	public String getDefaultTypeMap()
	{
		return default_map_type;
	}

	@Override
	public List<ExpCenterItem> getExpCenterItems()
	{
		return expCenterItems;
	}
	
	@Override
	public void setCenters(String centers)
	{
		this.centers = centers;
	}

	@Override
	public void setDefaultTypeMap(String default_map_type)
	{
		this.default_map_type = default_map_type;
	}
	
	@Override
	public void setExpCenterItems(List<ExpCenterItem> expCenterItems)
	{
		this.expCenterItems = expCenterItems;
	}
}
