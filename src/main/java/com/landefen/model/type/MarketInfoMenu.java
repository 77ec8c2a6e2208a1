/*
 * Market info menu type that adds nothing beyond the Base contract.
 */
package com.landefen.model.type;

public interface MarketInfoMenu extends Base {

	
}
