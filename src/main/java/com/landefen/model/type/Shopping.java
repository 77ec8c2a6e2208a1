/*
 * Declares the read-write contract for a shopping screen model. It holds display strings, several
 * URL strings, a list of featured SKU strings, a nested Login and one cart-enabled flag, each with
 * a getter and setter pair. The shown implementation stores every value as given with no checks,
 * so anything never set reads back as null, or false for the flag.
 */
package com.landefen.model.type;

import java.util.List;

public interface Shopping extends Base {
	String getAddCartTitle();
	String getCartUrl();
	String getCheckoutTitle();
	String getCvLabel();
	String getDetailUrl();
	/**
	 * The list passes by reference in both directions, so edits made through the returned list
	 * change the stored one.
	 */
	List<String> getFeaturedSkus();
	String getFeaturedTitle();
	String getImageUrl();
	String getItemNumLabel();
	String getLoadMoreText();
	/**
	 * Login is its own model type with its own Visitor overload, so visiting a Shopping does not
	 * reach it.
	 */
	Login getLogin();
	String getLoginUrl();
	String getNoMatchesMsg();
	String getNoNetMsg();
	String getNumResultsText();
	String getPriceLabel();
	String getProductTitle();
	String getPvLabel();
	String getResultsTitle();
	String getSearchPlaceholder();	
	String getSearchingTitle();
	String getSearchUrl();
	/**
	 * The only boolean property here.
	 */
	boolean isCartEnabled();
	void setAddCartTitle(String addCartTitle);
	void setCartEnabled(boolean cartEnabled);
	void setCartUrl(String cartUrl);
	void setCheckoutTitle(String checkoutTitle);
	void setCvLabel(String cvLabel);
	void setDetailUrl(String detailUrl);
	void setFeaturedSkus(List<String> featuredSkus);
	void setFeaturedTitle(String featuredTitle);
	void setImageUrl(String imageUrl);
	void setItemNumLabel(String itemNumLabel);
	void setLoadMoreText(String loadMoreText);
	void setLogin(Login login);
	void setLoginUrl(String loginUrl);
	void setNoMatchesMsg(String noMatchesMsg);
	void setNoNetMsg(String noNetMsg);
	void setNumResultsText(String numResultsText);
	void setPriceLabel(String priceLabel);
	void setProductTitle(String productTitle);
	void setPvLabel(String pvLabel);
	void setResultsTitle(String resultsTitle);
	void setSearchingTitle(String searchingTitle);
	void setSearchPlaceholder(String searchPlaceholder);
	void setSearchUrl(String searchUrl);
}
