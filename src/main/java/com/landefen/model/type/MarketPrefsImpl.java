/*
 * Market preferences model that holds only BaseImpl state and passes itself to visitors.
 */
package com.landefen.model.type;

public class MarketPrefsImpl extends BaseImpl implements MarketPrefs {

	private static final long serialVersionUID = -7833688212111256663L;

	public MarketPrefsImpl() {
		
	}

	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

}
