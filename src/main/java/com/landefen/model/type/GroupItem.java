package com.landefen.model.type;

/**
 * Contract for one group entry: a name paired with a number kept as a String, so text such as
 * leading zeros stays as given.
 */
public interface GroupItem extends Model
{
	public String getName();

	public String getNumber();

	public void setName(String name);

	public void setNumber(String number);
}
