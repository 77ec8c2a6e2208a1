/*
 * Stand-in for the shop's servers that the shopping screens call (their urls are the sample
 * bundle's shopping settings): product detail and search over stubs/content/shop/products.json, the
 * product images, login as a plain sign-in against stubs/content/shop/users.json, and the cart page.
 *   /shop/detail/<sku>/<country>/<lang>                   {"product": {sku, content, pricing}}
 *   /shop/search/<query>/<country>/<lang>/<WRTL|WWHL>/<n>/<first>
 *                                                         {"total", "products"}: matches first..first+n (from 1)
 *   /shop/images/<sku 1-3>/<sku 4-5>/<sku 6-7>/<sku>/_jcr_content/fullImage.img.<w>.<h>.ffffff.jpg
 *   /shop/login, Basic authorization                      {"businessEntity": {encryptedId, customerType}} or 401
 *   /shop/cart?prodIds=<sku>,<count>&...&encryptedId=<id> the cart page, with its nus:// commands
 * Other paths are files of stubs/content/shop (the pages the cart page opens).
 */
package com.bradetro.mobileMarketing.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class ShopEndpoint {

	static final File DIR = new File(ContentServer.ROOT, "shop");

	static void handle(HttpExchange ex) throws IOException {
		final String[] parts = ex.getRequestURI().getPath().split("/"); // "", "shop", kind, ...
		final String kind = parts.length > 2 ? parts[2] : "";
		final ObjectMapper mapper = new ObjectMapper();
		final JsonNode products = mapper.readTree(new File(DIR, "products.json"));
		final JsonNode users = mapper.readTree(new File(DIR, "users.json"));
		final ObjectNode out = mapper.createObjectNode();
		if (kind.equals("detail") && parts.length == 6) {
			final JsonNode product = find(products, "sku", parts[3]);
			if (product != null)
				out.put("product", product);
			json(ex, product == null ? null : out);
		} else if (kind.equals("search") && parts.length == 9) {
			final String query = parts[3].toLowerCase();
			final String price = parts[6].equals("WWHL") ? "webWholesale" : "webRetail";
			final int first = Integer.parseInt(parts[8]);
			final int last = first + Integer.parseInt(parts[7]);
			final ArrayNode found = out.putArray("products");
			int total = 0;
			for (JsonNode p : products) {
				if (p.get("sku").getTextValue().contains(query)
						|| p.get("content").get("name").getTextValue().toLowerCase().contains(query)) {
					if (++total >= first && total <= last) {
						final ObjectNode row = found.addObject();
						row.put("sku", p.get("sku"));
						row.put("title", p.get("content").get("name"));
						row.put("price", p.get("pricing").get(price));
						row.put("pv", p.get("pricing").get("pv"));
						row.put("csv", p.get("pricing").get("csv"));
					}
				}
			}
			out.put("total", total);
			json(ex, out);
		} else if (kind.equals("images") && parts.length == 9 && parts[6].startsWith(parts[3] + parts[4] + parts[5])) {
			final JsonNode product = find(products, "sku", parts[6]);
			final File image = product == null ? null : new File(DIR, product.get("content").get("image").getTextValue());
			ContentServer.respond(ex, image == null ? 404 : 200, image == null ? new byte[0] : Files.readAllBytes(image.toPath()));
		} else if (kind.equals("login")) {
			final String auth = ex.getRequestHeaders().getFirst("Authorization");
			final String userPass = auth != null && auth.startsWith("Basic ")
					? new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8") : "";
			final JsonNode user = find(users, "username", userPass.split(":", 2)[0]);
			if (user != null && userPass.equals(user.get("username").getTextValue() + ":" + user.get("password").getTextValue())) {
				final ObjectNode entity = out.putObject("businessEntity");
				entity.put("encryptedId", user.get("encryptedId"));
				entity.put("customerType", user.get("customerType"));
				json(ex, out);
			} else {
				ContentServer.respond(ex, 401, new byte[0]);
			}
		} else if (kind.equals("cart")) {
			cart(ex, products, users);
		} else {
			ContentServer.serveFile(ex);
		}
	}

	/**
	 * The cart page: a line for each of the cart's products (wholesale prices for a distributor's
	 * encryptedId), and the page's commands to the app: the header's title and buttons at load (a
	 * nus:// frame, which the WebView hands to the app), a remove link for each product (updatecart
	 * with the other products), and links that reload the cart, switch to the home tab and go back to
	 * the main menu.
	 */
	static void cart(HttpExchange ex, JsonNode products, JsonNode users) throws IOException {
		final List<String> skus = new ArrayList<String>();
		final List<String> counts = new ArrayList<String>();
		JsonNode user = null;
		final String query = ex.getRequestURI().getRawQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			final String[] pair = param.split("=", 2);
			final String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
			if (pair[0].equals("prodIds") && value.contains(",")) {
				skus.add(value.split(",")[0]);
				counts.add(value.split(",")[1]);
			} else if (pair[0].equals("encryptedId")) {
				user = find(users, "encryptedId", value);
			}
		}
		final String price = user != null && "DISTRIBUTOR".equals(user.get("customerType").getTextValue()) ? "webWholesale" : "webRetail";
		final StringBuilder html = new StringBuilder("<html><head><title>Cart</title></head><body>\n");
		html.append("<iframe src=\"nus://confignav?title=Your%20cart&left_title=Shop&left_action=popscreen")
				.append("&right_title=Check%20out&right_action=pushscreen%3Furl%3Dcheckout.html%26title%3DCheck%2520out\"></iframe>\n");
		html.append("<h1>Your cart</h1>\n");
		if (skus.isEmpty())
			html.append("<p>Your cart is empty.</p>\n");
		for (int i = 0; i < skus.size(); i++) {
			final JsonNode p = find(products, "sku", skus.get(i));
			if (p == null)
				continue;
			final String name = p.get("content").get("name").getTextValue();
			html.append("<p>").append(name).append(" (").append(skus.get(i)).append("): ").append(counts.get(i))
					.append(" x ").append(p.get("pricing").get(price).getTextValue()).append("</p>\n");
			final List<String> otherSkus = new ArrayList<String>(skus);
			final List<String> otherCounts = new ArrayList<String>(counts);
			otherSkus.remove(i);
			otherCounts.remove(i);
			html.append("<p><a href=\"nus://updatecart?skus=").append(String.join(",", otherSkus))
					.append("&quantities=").append(String.join(",", otherCounts)).append("\">Remove ").append(name).append("</a></p>\n");
		}
		html.append("<p><a href=\"nus://gotocart\">Refresh cart</a></p>\n");
		html.append("<p><a href=\"nus://settab?id=home\">Home tab</a></p>\n");
		html.append("<p><a href=\"nus://poptoroot\">Main menu</a></p>\n");
		html.append("</body></html>\n");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ContentServer.respond(ex, 200, html.toString().getBytes("UTF-8"));
	}

	static JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode item : list)
			if (item.get(field).getTextValue().equals(value))
				return item;
		return null;
	}

	static void json(HttpExchange ex, JsonNode body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ContentServer.respond(ex, body == null ? 404 : 200, body == null ? new byte[0] : body.toString().getBytes("UTF-8"));
	}
}
