/*
 * Market info menu model that holds only BaseImpl state and passes itself to visitors.
 */
package com.landefen.model.type;

public class MarketInfoMenuImpl extends BaseImpl implements MarketInfoMenu {

	private static final long serialVersionUID = -2501879779747668146L;

	public MarketInfoMenuImpl() {
		
	}
	
	@Override
	public void accept(Visitor v) {
		v.visit(this);
	}

}
