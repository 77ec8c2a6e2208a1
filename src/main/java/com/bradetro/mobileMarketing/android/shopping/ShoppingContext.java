/*
 * Per-store shopping state shared by the shopping screens: the cart as SKU-to-quantity counts, the
 * login details and the price type used in searches. instance() hands out one context per cart URL
 * from a static map, so every screen built on the same Shopping config sees the same cart and
 * login. The context also calls the store's HTTP JSON endpoints for login, product details and
 * search, blocking the calling thread while it waits. It folds the cart contents and the login's
 * encryptedId back into the cart URL that the browser screen loads.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.net.Uri;
import android.util.Log;

import com.landefen.model.type.Model;
import com.landefen.model.type.Shopping;
import com.landefen.model.type.Visitor;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.Base64Variants;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class ShoppingContext implements Serializable {
	
	static final String SHOPPING_CONTEXT_KEY = "shoppingContext";
	
	private static final long serialVersionUID = -4562704523118936765L;
	
	public static void clearInstances() {
		instances.clear();
	}
	
	public static int getCartCount(Shopping config) {
		ShoppingContext instance = instance(config);
		
		return instance.getCartCount();
	}
	
	/**
	 * Keyed by the hash of the cart URL, so configs with equal cart URLs share one context, and
	 * the config passed first is the one kept.
	 */
	public static ShoppingContext instance(Shopping config) {
		ShoppingContext instance = instances.get(config.getCartUrl().hashCode());
		
		if (instance == null) {
			instance = new ShoppingContext(config);
			instances.put(config.getCartUrl().hashCode(), instance);
		}
		
		return instance;
	}
	
	/**
	 * Contexts stay in this map until clearInstances() runs.
	 */
	private static Map<Integer, ShoppingContext> instances = new HashMap<Integer, ShoppingContext>();
	/**
	 * Shared by all contexts and keyed by SKU alone, so a detail fetched through one context is
	 * returned for the same SKU in another.
	 */
	private static Map<String, ProductDetail> productCache = new HashMap<String, ProductDetail>();
	private static final String TAG = ShoppingContext.class.getSimpleName();
	
	/**
	 * Maps SKU to quantity; getCartCount() sums the values and getCartUrl() lists each entry.
	 */
	Map<String, Integer> cart = new HashMap<String, Integer>();
	Shopping config;
	String customerType;
	String encryptedId;
	
	boolean isDistributor = false;
	boolean loggedIn;
	String priceField;
	
	/**
	 * Goes into search URLs; login switches it to WWHL for distributors and logout restores this
	 * value.
	 */
	String priceType = "WRTL";
	
	private ShoppingContext(Shopping config) {
		this.config = config;
	}
	
	/**
	 * e.g. adding "A" twice leaves {A: 2}.
	 */
	void addToCart(String sku) {
		Integer skuCount = cart.get(sku);
		
		if (skuCount == null) {
			skuCount = new Integer(1);
		} else {
			skuCount = new Integer(skuCount.intValue() + 1);
		}
		
		cart.put(sku, skuCount);
	}
	
	/**
	 * Counts items, not distinct SKUs: {A: 2, B: 1} gives 3.
	 */
	public int getCartCount() {
		int count = 0;
		
		for (Integer i : cart.values()) {
			count += i.intValue();
		}
		
		return count;
	}
	
	String getCartUrl() {
		StringBuilder url = new StringBuilder(config.getCartUrl());
		
		// The locale parameter always comes first, so every later parameter can start with "&".
		url.append("?textCacheLocale=").append(ConfigurationManager.marketLang).append("_").append(ConfigurationManager.getOmnitureCountryCode());
		
		for (String sku : cart.keySet()) {
			Integer i = cart.get(sku);
			
			if (i != null) {
				// Each entry becomes one prodIds parameter, e.g. {A: 2} adds "&prodIds=A,2";
				// HashMap gives no fixed order across SKUs.
				url.append("&prodIds=").append(sku).append(',').append(i);
			}
		}
		
		// Set only by a successful login and cleared on logout, so the cart URL names the customer
		// only while logged in.
		if (encryptedId != null) {
			url.append("&encryptedId=").append(encryptedId);
		}
		
		return url.toString();
	}
	
	List<ProductDetail> getFeaturedProductDetails() throws MalformedURLException, IOException {
		return getProductDetails(config.getFeaturedSkus());
	}
	
	/**
	 * Builds the path from the first six characters of the SKU in three pairs, so the SKU must be
	 * at least six characters long; e.g. "ABCDEF1" yields ".../AB/CD/EF/ABCDEF1/...".
	 */
	String getImageUrlForSku(String sku, int width, int height) {
		String url = config.getImageUrl();
		char [] skuParts = sku.toCharArray();
		
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		
		// Width and height pass through String.valueOf because MessageFormat would otherwise
		// format numbers with locale grouping, such as "1,000".
		String imageUrl = MessageFormat.format("{0}{1}{2}/{3}{4}/{5}{6}/{7}/_jcr_content/fullImage.img.{8}.{9}.ffffff.jpg", url, skuParts[0], skuParts[1], skuParts[2], skuParts[3], skuParts[4], skuParts[5], sku, String.valueOf(width), String.valueOf(height));
		Log.d(TAG, "Image url: " + imageUrl);
		
		return imageUrl;
	}
	
	List<ProductDetail> getProductDetails(List<String> skus) throws MalformedURLException, IOException {
		List<ProductDetail> results = new ArrayList<ProductDetail>();
		
		for (String sku : skus) {
			results.add(getProductDetails(sku));
		}
		
		return results;
	}
	
	/**
	 * Only HTTP 200 responses are parsed and cached; any other status returns null and leaves the
	 * SKU uncached, so a later call tries again.
	 */
	ProductDetail getProductDetails(String sku) throws MalformedURLException, IOException {
		InputStream is = null;
		HttpURLConnection conn = null;
		ProductDetail detail = productCache.get(sku);
		
		if (detail == null) {
			try {
				Log.d(TAG, "Fetching product details about " + sku);
				String url = config.getDetailUrl();
				
				if (!url.endsWith("/")) {
					url = url + "/";
				}
				
				// Spaces are replaced after formatting, so they are escaped in every segment;
				// other characters go in as given.
				url = MessageFormat.format("{0}{1}/{2}/{3}", url, sku, ConfigurationManager.getOmnitureCountryCode(), ConfigurationManager.getCurrentMarketLocale().getLanguage()).replace(" ", "%20");
				Log.d(TAG, "Detail Url: " + url);
				
				conn = (HttpURLConnection) new URL(url).openConnection();
				
				// A response slower than ten seconds surfaces to the caller as an IOException.
				conn.setReadTimeout(10000);
				
				int response = conn.getResponseCode();
				
				if (response == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					
					// A 200 response always yields a detail, even when the JSON lacks "product" or
					// "content"; the missing fields then stay null.
					detail = new ProductDetail();
					
					ObjectMapper mapper = new ObjectMapper();
					JsonNode productNode = mapper.readTree(is).get("product");
					
					if (productNode != null) {
						detail.sku = readStringField(productNode.get("sku"));
						
						JsonNode contentNode = productNode.get("content");
						
						if (contentNode != null) {
							detail.name = readStringField(contentNode.get("name"));
							detail.description = readStringField(contentNode.get("description"));
							detail.imageUrl = readStringField(contentNode.get("image"));
							
							// pricing is read only when content is present.
							JsonNode pricingNode = productNode.get("pricing");
							
							if (pricingNode != null) {
								detail.webRetailPrice = readStringField(pricingNode.get("webRetail"));
								detail.webWholesalePrice = readStringField(pricingNode.get("webWholesale"));
								
								detail.pv = readStringField(pricingNode.get("pv"));
								detail.gsv = readStringField(pricingNode.get("gsv"));
								detail.csv = readStringField(pricingNode.get("csv"));
							}
						}
					}
					
					// Points back at the context that fetched the detail; a cached detail keeps
					// pointing at that first context.
					detail.context = this;
					
					productCache.put(sku, detail);
				} else {
					Log.d(TAG, "Details response code: " + response);
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			Log.d(TAG, "Using cached results for : " + sku);
		}
		
		return detail;
	}
	
	/**
	 * Sends the credentials as an HTTP Basic Authorization header, the Base64 of
	 * "username:password". Any exception is logged and not rethrown, and a non-200 status is only
	 * logged, so the caller learns the outcome only from loggedIn.
	 */
	void loginUser(String username, String password) throws MalformedURLException, IOException {
		InputStream is = null;
		
		try {
			String userPassEncoded = Base64Variants.getDefaultVariant().encode((username + ":" + password).getBytes());
			
			userPassEncoded = "Basic " + userPassEncoded;
			
			HttpURLConnection conn = (HttpURLConnection) new URL(config.getLoginUrl().replace(" ", "%20")).openConnection();
			
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Authorization", userPassEncoded);
			conn.setRequestProperty("Accept", "application/json");
			
			int response = conn.getResponseCode();
			
			if (response == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				
				ObjectMapper mapper = new ObjectMapper();
				JsonNode entityNode = mapper.readTree(is).get("businessEntity");
				
				encryptedId = readStringField(entityNode.get("encryptedId"));
				customerType = readStringField(entityNode.get("customerType"));
				
				// Distributors get the WWHL price type in later searches; any other customer type
				// gets WRTL.
				if ("DISTRIBUTOR".equals(customerType)) {
					priceType = "WWHL";
					priceField = "webWholesale";
					isDistributor = true;
				} else {
					priceType = "WRTL";
					priceField = "webRetrail";
					isDistributor = false;
				}
				
				// Set last, so loggedIn becomes true only after the entity fields were read
				// without error.
				loggedIn = true;
			} else {
				Log.d(TAG, "Response code: " + response);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception getting login info.", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns every login field to the values a fresh context starts with; the cart is kept.
	 */
	void logoutUser() {
		loggedIn = false;
		encryptedId = null;
		customerType = null;
		isDistributor = false;
		priceType = "WRTL";
		priceField = null;
	}
	
	/**
	 * Returns null for a missing node rather than failing, so absent JSON fields become null
	 * strings.
	 */
	private String readStringField(JsonNode fieldNode) {
		String field = null;
		
		if (fieldNode != null) {
			field = fieldNode.getTextValue();
		}
		
		return field;
	}
	
	/**
	 * The path sends max - 1 and then start + 1, e.g. start 0 and max 20 put "19" and then "1" in
	 * the last two segments; priceType from the login state comes just before them.
	 */
	ProductSearchResult search(String query, int start, int max) throws MalformedURLException, IOException {
		InputStream is = null;
		ProductSearchResult results = new ProductSearchResult();
		
		try {
			String url = config.getSearchUrl();
			
			if (!url.endsWith("/")) {
				url = url + "/";
			}
			
			url = MessageFormat.format("{0}{1}/{2}/{3}/{4}/{5}/{6}", url, Uri.encode(query), ConfigurationManager.getOmnitureCountryCode(), ConfigurationManager.getCurrentMarketLocale().getLanguage(), priceType, String.valueOf(max - 1), String.valueOf(start + 1)).replace(" ", "%20");
			Log.d(TAG, "Search URL: " + url);
			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Accept", "application/json");
			
			// On any status other than 200, the empty result with total 0 is returned.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(is);
				
				// findPath searches the whole tree, so the first "total" field at any depth is
				// used.
				results.total = rootNode.findPath("total").getIntValue();
				
				for (JsonNode jsonNode : rootNode.get("products")) {
					Product p = new Product();
					
					p.points = readStringField(jsonNode.get("points"));
					p.sku = readStringField(jsonNode.get("sku"));
					p.title = readStringField(jsonNode.get("title"));
					p.price = readStringField(jsonNode.get("price"));
					p.pv = readStringField(jsonNode.get("pv"));
					p.csv = readStringField(jsonNode.get("csv"));
					
					results.products.add(p);
				}
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Replaces the whole cart; a SKU with no quantity at the same index is left out, and null skus
	 * leave the cart empty. Quantities are parsed as decimal integers.
	 */
	void updateCart(String [] skus, String [] quantities) {
		cart.clear();
		
		if (skus != null) {
			for (int i = 0; i < skus.length; i++) {
				if (quantities != null && quantities.length > i) {
					cart.put(skus[i], new Integer(quantities[i]));
				}
			}
		}
	}
	
	public static class Product {
		public String csv;
		public String gsv;
		
		public String points;
		public String price;
		public String pv;
		public String sku;
		public String title;
	}
	
	public static class ProductDetail implements Model {
		private static final long serialVersionUID = -5269702607001288774L;
		
		public ShoppingContext context;
		public String csv;
		public String description;
		public String gsv;
		public String imageUrl;
		public String name;
		public String pv;
		public String sku;
		public String webRetailPrice;
		public String webWholesalePrice;
		
		/**
		 * Empty, so a visitor does nothing with a product detail.
		 */
		public void accept(Visitor v) {
		}
	}
	
	public static class ProductSearchResult implements Model {
		private static final long serialVersionUID = -2677747075466414437L;
		public List<Product> products = new ArrayList<Product>();
		
		public int total = 0;
		
		/**
		 * Empty, so a visitor does nothing with a search result.
		 */
		public void accept(Visitor v) {
		}
	}
}
