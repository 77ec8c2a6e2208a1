/*
 * Keeps a shopping screen's settings in plain mutable fields behind the Shopping accessors, and
 * routes itself to a Visitor through accept. Values come in through setters in any order and
 * without validation. The no-argument constructor assigns nothing, so every reference field starts
 * null and cartEnabled starts false. Nothing here ties one field to another, so setting the URLs,
 * labels and titles separately is enough to fill a screen.
 */
package com.landefen.model.type;

import java.util.List;

/**
 * Shared Base properties come from BaseImpl; this class adds only the shopping-specific fields.
 */
public class ShoppingImpl extends BaseImpl implements Shopping {
	//serialVersionUID
	private static final long serialVersionUID = -1232724024673427164L;
	//instance vars
	private String addCartTitle;
	/**
	 * isCartEnabled reports false until setCartEnabled(true) is called.
	 */
	private boolean cartEnabled;
	private String cartUrl;
	private String checkoutTitle;
	private String cvLabel;
	private String detailUrl;
	/**
	 * Null until set, not an empty list; getFeaturedSkus returns this same object, so a caller
	 * must check for null before iterating.
	 */
	private List<String> featuredSkus;
	private String featuredTitle;
	private String imageUrl;
	private String itemNumLabel;
	private String loadMoreText;
	/**
	 * Nested Login held by reference; accept does not forward the visitor to it.
	 */
	private Login login;
	private String loginUrl;
	private String noMatchesMsg;
	private String noNetMsg;
	private String numResultsText;
	private String priceLabel;
	private String productTitle;
	private String pvLabel;
	private String resultsTitle;
	private String searchPlaceholder;	
	private String searchingTitle;
	private String searchUrl;
	//constructors
	public ShoppingImpl()
	{
		
	}
	//public methods
	@Override
	public void accept(Visitor v) { 
		// Passing this, whose static type implements Shopping, selects the visit(Shopping)
		// overload, so the visitor receives this object as a Shopping.
		v.visit(this);
	}

	public String getAddCartTitle() {
		return addCartTitle;
	}

	public String getCartUrl() {
		return cartUrl;
	}
	
	public String getCheckoutTitle() {
		return checkoutTitle;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * Returns the stored list itself, not a copy, or null when never set.
	 */
	public List<String> getFeaturedSkus() {
		return featuredSkus;
	}
	
	public String getFeaturedTitle() {
		return featuredTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getItemNumLabel() {
		return itemNumLabel;
	}

	public String getLoadMoreText() {
		return loadMoreText;
	}

	public Login getLogin() {
		return login;
	}
	
	public String getLoginUrl() {
		return loginUrl;
	}
	
	public String getNoMatchesMsg() {
		return noMatchesMsg;
	}

	public String getNoNetMsg() {
		return noNetMsg;
	}
	
	public String getNumResultsText() {
		return numResultsText;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getPvLabel() {
		return pvLabel;
	}

	public String getCvLabel() {
		return cvLabel;
	}

	public String getResultsTitle() {
		return resultsTitle;
	}

	public String getSearchingTitle() {
		return searchingTitle;
	}
	
	public String getSearchPlaceholder() {
		return searchPlaceholder;
	}

	public String getSearchUrl() {
		return searchUrl;
	}
	
	public boolean isCartEnabled() {
		return cartEnabled;
	}

	public void setAddCartTitle(String addCartTitle) {
		this.addCartTitle = addCartTitle;
	}

	public void setCartEnabled(boolean cartEnabled) {
		this.cartEnabled = cartEnabled;
	}

	public void setCartUrl(String cartUrl) {
		this.cartUrl = cartUrl;
	}
	
	public void setCheckoutTitle(String checkoutTitle) {
		this.checkoutTitle = checkoutTitle;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Keeps the caller's list object, so later changes the caller makes to it show through
	 * getFeaturedSkus; passing null clears it.
	 */
	public void setFeaturedSkus(List<String> featuredSkus) {
		this.featuredSkus = featuredSkus;
	}

	public void setFeaturedTitle(String featuredTitle) {
		this.featuredTitle = featuredTitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItemNumLabel(String itemNumLabel) {
		this.itemNumLabel = itemNumLabel;
	}

	public void setLoadMoreText(String loadMoreText) {
		this.loadMoreText = loadMoreText;
	}

	/**
	 * Replaces the nested Login reference outright; passing null removes it.
	 */
	public void setLogin(Login login) {
		this.login = login;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public void setNoMatchesMsg(String noMatchesMsg) {
		this.noMatchesMsg = noMatchesMsg;
	}

	public void setNoNetMsg(String noNetMsg) {
		this.noNetMsg = noNetMsg;
	}

	public void setNumResultsText(String numResultsText) {
		this.numResultsText = numResultsText;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setPvLabel(String pvLabel) {
		this.pvLabel = pvLabel;
	}

	public void setCvLabel(String cvLabel) {
		this.cvLabel = cvLabel;
	}

	public void setResultsTitle(String resultsTitle) {
		this.resultsTitle = resultsTitle;
	}

	public void setSearchingTitle(String searchingTitle) {
		this.searchingTitle = searchingTitle;
	}

	public void setSearchPlaceholder(String searchPlaceholder) {
		this.searchPlaceholder = searchPlaceholder;
	}
	
	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

}
