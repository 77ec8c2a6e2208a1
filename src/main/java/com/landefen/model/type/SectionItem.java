/*
 * Contract for one section row: a label, value, type, url and actions, all as plain strings.
 */
package com.landefen.model.type;

public interface SectionItem extends Model {

	public String getActions();

	public String getLabel();

	public String getType();

	public String getUrl();

	public String getValue();

	public void setActions(String actions);

	public void setLabel(String label);

	public void setType(String type);

	public void setUrl(String url);

	public void setValue(String value);
}
