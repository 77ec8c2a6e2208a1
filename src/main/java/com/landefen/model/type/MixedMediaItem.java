/*
 * Contract for one mixed media entry: a module title and a module screen name.
 */
package com.landefen.model.type;

public interface MixedMediaItem extends Model {

	public abstract String getModuleScreen();

	public abstract String getModuleTitle();

	public abstract void setModuleScreen(String screen);

	public abstract void setModuleTitle(String title);

}
