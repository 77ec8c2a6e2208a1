package com.landefen.model.type;

/**
 * Mix-in for the nav bar and tab bar visibility flags. It does not extend Model, so a class must
 * implement it separately.
 */
public interface HasNavigation
{
    public boolean isNavVisible();

    public boolean isTabsVisible();

    public void setNavVisible(boolean isNavVisible);

    public void setTabsVisible(boolean isTabsVisible);
}
