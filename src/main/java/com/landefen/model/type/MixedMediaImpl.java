/*
 * Mixed media model on BaseImpl that holds one list of MixedMediaItem entries.
 */
package com.landefen.model.type;

import java.util.List;

public class MixedMediaImpl extends BaseImpl implements MixedMedia {

	private static final long serialVersionUID = 3946193291043308743L;

	/**
	 * Has no default list, so getMixedMediaItems returns null until setMixedMediaItems stores one.
	 */
	private List<MixedMediaItem> mixedMediaList;
	
	public MixedMediaImpl() {
		
	}

	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

	@Override
	public List<MixedMediaItem> getMixedMediaItems() {
		return mixedMediaList;
	}

	@Override
	public void setMixedMediaItems(List<MixedMediaItem> mixedMediaList) {
		this.mixedMediaList = mixedMediaList;
	}	

}
