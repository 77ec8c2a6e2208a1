/*
 * Declares a tab model with icon, screen, title and tab id strings, each behind a getter and
 * setter.
 */
package com.landefen.model.type;

public interface Tab extends Model {
	String getIcon();
	String getScreen();
	String getTabId();
	String getTitle();
	void setIcon(String icon);
	void setScreen(String screen);
	void setTabId(String id);
	void setTitle(String title);
}
