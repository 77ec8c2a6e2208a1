/*
 * Tests the shop screens through the host: the featured grid, paged search, the cart count in the
 * options menu, distributor and customer login and their prices, and the cart web page whose
 * commands drive native navigation. ShoppingContext keeps its instances and its product cache in
 * static fields, so the @Before step empties both before each test; without that, state from one
 * test would carry into the next. productCache is private and is cleared through reflection, so
 * renaming that field breaks every test here.
 */
package com.bradetro.mobileMarketing.android.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.landefen.model.type.Shopping;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingTest {

	/** The shopping contexts and the product cache are static: each test starts with none. */
	@Before
	public void noShoppingYet() throws Exception {
		ShoppingContext.clearInstances();
		final Field cache = ShoppingContext.class.getDeclaredField("productCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void theFeaturedGridShowsEachFeaturedProductAndOpensItsDetail() throws Exception {
		final Host host = new Host().home().tap("Shop");
		final GridView grid = (GridView) host.top().findViewById(R.id.ShoppingFeaturedGrid);
		assertEquals(4, grid.getChildCount());
		assertTrue(host.texts().containsAll(Arrays.asList("Daily Multivitamin", "$24.95", "Vitamin C Chewables", "$14.95",
				"Aloe Face Cream", "$29.95", "Lavender Body Lotion", "$17.95")));
		// each cell shows its own product's image (the lotion's is lavender)
		final ImageView image = (ImageView) grid.getChildAt(3).findViewById(R.id.ShoppingFeaturedItemImageView);
		// Pixel (1, 1) of the fourth cell must carry that product's own colour, so cells that
		// reuse another product's image fail here.
		assertEquals(0xFF9C6ADE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

		host.tap("Lavender Body Lotion");
		assertTrue(host.top() instanceof ShoppingDetailScreen);
		// 0200202 is the product code shown on the detail screen.
		assertTrue(host.texts().containsAll(Arrays.asList("Lavender Body Lotion", "0200202", "$17.95", "Body lotion with lavender oil.")));
	}

	@Test
	public void aSearchListsTenAtATimeAddsToTheCartAndOpensTheDetail() throws Exception {
		final Host host = new Host().home().tap("Shop").type("1", "vitamin").enter();
		final ListView list = (ListView) host.top().findViewById(R.id.ShoppingSearchResultItemList);
		assertEquals(11, list.getAdapter().getCount()); // ten of the twelve matches and the load-more row

		host.tap("Add to cart"); // on the first row
		assertEquals("Added to your cart", ShadowToast.getTextOfLatestToast());
		// The options menu shows the cart's item count in brackets, and plain Cart when the cart
		// is empty, as the check after the removal below confirms.
		assertTrue(host.menu().texts().contains("Cart (1)"));

		host.back().tap("Vitamin C Chewables");
		assertTrue(host.top() instanceof ShoppingDetailScreen);
		assertTrue(host.texts().contains("0100102"));

		// The load-more row names how many matches remain, up to a page of ten: twelve matches
		// minus ten shown leave 2, while the failed search below offers 10.
		host.back().tap("Load 2 more...");
		assertEquals(12, list.getAdapter().getCount());
		// Index 11 is the twelfth and last match, and the count of exactly twelve shows that no
		// load-more row is left.
		assertEquals("Vitamin Protein Shake", ((ShoppingContext.Product) list.getAdapter().getItem(11)).title);

		host.back().type("1", "shampoo").enter();
		// A query without matches gives an empty adapter with no load-more row.
		assertEquals(0, ((ListView) host.top().findViewById(R.id.ShoppingSearchResultItemList)).getAdapter().getCount());
	}

	@Test
	public void aSearchThatCannotReachTheShopSaysSoAndItsRowTriesAgain() throws Exception {
		final Host host = new Host().home().tap("Shop");
		final Shopping config = ((ShoppingScreen) host.top()).shoppingContext.config;
		final String searchUrl = config.getSearchUrl();
		// The search address is changed for this one search only and restored before the toast is
		// checked, so the retry below reaches the stub shop again.
		config.setSearchUrl("http://127.0.0.1:1/shop/search"); // nothing listens there
		host.type("1", "vitamin").enter();
		config.setSearchUrl(searchUrl);
		assertEquals("A network connection is required to view this page.", ShadowToast.getTextOfLatestToast());

		// The failed search leaves a row offering a full page of ten; tapping it repeats the
		// search at the restored address and gives ten results plus the row.
		host.tap("Load 10 more...");
		assertEquals(11, ((ListView) host.top().findViewById(R.id.ShoppingSearchResultItemList)).getAdapter().getCount());
	}

	@Test
	public void theDetailAddsOneToTheCartAtEachTap() throws Exception {
		// Both taps add the same product, so the cart count reaches 2.
		final Host host = new Host().home().tap("Shop").tap("Aloe Face Cream").tap("Add to cart").tap("Add to cart");
		assertEquals("Added to your cart", ShadowToast.getTextOfLatestToast());
		assertTrue(host.menu().texts().contains("Cart (2)"));
	}

	@Test
	public void aDistributorLogsInToWholesalePricesAndPvAfterAWrongPasswordAndLogsOut() throws Exception {
		final Host host = new Host().home().tap("Shop").tap("Vitamin C Chewables");
		assertFalse(host.texts().contains("PV"));

		host.tap("Log in").type("User name", "distributor").type("Password", "wrong").tap("Log in");
		// The failed login opens a dialog whose only texts are the message and its Close button.
		assertEquals(Arrays.asList("The user name or password is not correct.", "Close"), host.texts());

		host.tap("Close").type("2", "dist123").tap("Log in");
		// the detail rebuilds itself after the login
		assertTrue(host.top() instanceof ShoppingDetailScreen);
		// The distributor sees $11.20 where retail is $14.95, plus PV and CV values.
		assertTrue(host.texts().containsAll(Arrays.asList("Log out", "$11.20", "PV", "9.00", "CV", "8.50")));

		// searches ask for wholesale prices
		host.back().type("1", "lotion").enter();
		assertTrue(host.texts().containsAll(Arrays.asList("$13.45", "PV", "11.00", "CV", "10.00")));

		host.tap("Log out");
		assertTrue(host.texts().contains("Log in"));

		// and searches after the logout are at retail prices again, without PV
		host.back().type("1", "lotion").enter();
		// $17.95 is the lotion's retail price in the featured grid, so new searches return to
		// retail once the user logs out.
		assertTrue(host.texts().contains("$17.95"));
		assertFalse(host.texts().contains("PV"));
	}

	@Test
	public void aCustomerKeepsRetailPricesWithoutPv() throws Exception {
		final Host host = new Host().home().tap("Shop").tap("Log in").type("User name", "customer").type("2", "cust123").tap("Log in");
		host.tap("Vitamin C Chewables");
		assertTrue(host.texts().containsAll(Arrays.asList("Log out", "$14.95")));
		// A customer login switches the header to Log out but keeps retail prices and shows no PV.
		assertFalse(host.texts().contains("PV"));
	}

	@Test
	public void theCartPageShowsTheCartAndItsCommandsWork() throws Exception {
		final Host host = new Host().home().tap("Shop").tap("Aloe Face Cream").tap("Add to cart").tap("Add to cart").tap("Checkout");
		final WebView page = (WebView) host.top().findViewById(R.id.ShoppingBrowserWebView);
		// The cart travels in prodIds as a product code followed by its quantity: 0200201,2 after
		// the two taps on Add to cart.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/shop/cart?textCacheLocale=en_us&prodIds=0200201,2"));
		// confignav at the page's load sets the header
		assertEquals(Arrays.asList("Your cart", "Shop", "Check out", "Your cart", "Aloe Face Cream (0200201): 2 x $29.95"),
				host.texts().subList(0, 5));

		host.tap("Remove Aloe Face Cream"); // updatecart
		// updatecart refreshes the native cart count, which falls back to plain Cart once the cart
		// is empty.
		assertTrue(host.menu().texts().contains("Cart"));
		// depth is the stack size on the detail screen, the reference point for the pushes and
		// pops that follow.
		final int depth = host.back().stack.size();
		host.tap("Refresh cart"); // gotocart
		// gotocart pushes a new cart page one level deeper, and the header's popscreen later
		// removes it.
		assertEquals(depth + 1, host.stack.size());
		assertTrue(host.texts().contains("Your cart is empty."));
		host.tap("Shop"); // the header's popscreen
		assertEquals(depth, host.stack.size());

		host.tap("Check out"); // the header's pushscreen
		assertEquals(Arrays.asList("Check out", "Check out", "Orders are placed on the shop's web site."), host.texts().subList(0, 3));
		host.tap("Back to cart").tap("Home tab"); // settab
		// settab switches to the home tab, whose first text is the welcome title.
		assertEquals("Welcome", host.texts().get(0));

		host.back().tap("Main menu"); // poptoroot: the bundle's "menu" screen in place of home and the shop's screens
		assertTrue(host.top() instanceof MenuScreen);
		assertEquals(Arrays.asList("Welcome", "Shop", "Settings"), host.texts());
		// The stack ends three levels below depth because home and the shop screens are replaced
		// by the single menu screen.
		assertEquals(depth - 3, host.stack.size());
	}
}
