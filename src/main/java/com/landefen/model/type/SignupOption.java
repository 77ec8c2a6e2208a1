/*
 * Declares a model with title, subtitle, message and URL strings, each behind a getter and setter.
 */
package com.landefen.model.type;

public interface SignupOption extends Model {	
	String getMsg();
	String getSubtitle();
	String getTitle();
	String getUrl();
	void setMsg(String msg);
	void setSubtitle(String subtitle);
	void setTitle(String title);
	void setUrl(String url);
}
