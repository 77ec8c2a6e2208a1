/*
 * Contract for a contacts screen that holds a single group string alongside a list of Group
 * models.
 */
package com.landefen.model.type;

import java.util.List;

public interface Contacts extends Base
{
	public String getGroup();

	public List<Group> getGroups();

	public void setGroup(String group);

	public void setGroups(List<Group> groups);
}
