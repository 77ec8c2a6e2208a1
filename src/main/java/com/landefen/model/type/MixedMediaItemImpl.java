/*
 * Holder for a mixed media entry's module title and screen, both null until set.
 */
package com.landefen.model.type;

public class MixedMediaItemImpl implements MixedMediaItem {

	private static final long serialVersionUID = -6824144105851374268L;
	private String moduleScreen;
	private String moduleTitle;
	
	@Override
	public void accept(Visitor v) {
		// Passes this entry to the visitor so the visitor can read or set its two fields.
		v.visit(this);
	}
	
	@Override
	public String getModuleTitle() {
		return moduleTitle;
	}
	
	@Override
	public String getModuleScreen() {
		return moduleScreen;
	}
	
	@Override
	public void setModuleTitle(String title) {
		moduleTitle = title;
	}
	
	@Override
	public void setModuleScreen(String screen) {
		moduleScreen = screen;
	}	

}
