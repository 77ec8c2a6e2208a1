/*
 * Contract for a sectioned menu: SectionMenu2 groups instead of one flat item list, with the same
 * navigation and tab visibility flags.
 */
package com.landefen.model.type;

import java.util.List;

public interface Menu2 extends HasNavigation, Base {
	
	public List<SectionMenu2> getSections();
	public boolean isNavVisible();
	public boolean isTabsVisible();
	public void setNavVisible(boolean flag);
	public void setSections(List<SectionMenu2> sections);
	public void setTabsVisible(boolean flag);
}
