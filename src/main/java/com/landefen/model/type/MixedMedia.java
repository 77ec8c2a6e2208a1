/*
 * Contract for a screen that lists mixed media items, each naming a module screen.
 */
package com.landefen.model.type;

import java.util.List;

public interface MixedMedia extends Base {

	public abstract List<MixedMediaItem> getMixedMediaItems();

	public abstract void setMixedMediaItems(List<MixedMediaItem> mixedMediaList);

}
