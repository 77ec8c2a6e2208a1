/*
 * Market notifications model that carries only the state inherited from BaseImpl.
 */
package com.landefen.model.type;

public class MarketNotificationsImpl extends BaseImpl implements MarketNotifications {

	private static final long serialVersionUID = 1651742285090107800L;

	public MarketNotificationsImpl() {
		
	}
	
	@Override
	public void accept(Visitor v) {

	}

}
