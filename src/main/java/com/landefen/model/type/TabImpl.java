/*
 * Stores a tab's four strings in fields and passes itself to a Visitor via accept.
 */
package com.landefen.model.type;

public class TabImpl implements Tab {
	//serialVersionUID
	private static final long serialVersionUID = 1262080794459758389L;
	//instance vars
	private String icon;
	/**
	 * Backs the tabId property: getTabId and setTabId read and write this field even though it is
	 * named id.
	 */
	private String id;
	private String screen;
	private String title;
	//constructors
	public TabImpl()
	{
		
	}
	//public methods
	@Override
	public void accept(Visitor v) { 
		// Selects the visit(Tab) overload from the static type of this.
		v.visit(this);
	}
	public String getIcon() {
		return icon;
	}
	public String getScreen() {
		return screen;
	}
	public String getTabId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public void setTabId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
