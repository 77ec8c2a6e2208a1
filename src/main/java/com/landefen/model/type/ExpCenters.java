/*
 * Contract for the top-level experience-centers screen: a centers string, a map-type default
 * string, and the list of root ExpCenterItem nodes.
 */
package com.landefen.model.type;

import java.util.List;

public interface ExpCenters extends Base
{
	public String getCenters();

	public String getDefaultTypeMap();

	public List<ExpCenterItem> getExpCenterItems();
	
	public void setCenters(String centers);

	/**
	 * The parameter is named default_map_type while the accessors say DefaultTypeMap; both refer
	 * to the same value.
	 */
	public void setDefaultTypeMap(String default_map_type);

	public void setExpCenterItems(List<ExpCenterItem> expCenterItems);
}
