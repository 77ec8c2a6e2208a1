/*
 * Checks the home grid menu: each cell takes its title and icon from the bundle, a plain item
 * opens its screen, and an item with popup items opens a PopupMenuScreen dialog whose rows open
 * screens in turn. Native graphics mode makes the decoded icon a real bitmap whose pixels can be
 * read.
 */
package com.bradetro.mobileMarketing.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.contact.ContactScreen;
import com.bradetro.mobileMarketing.android.site.SiteListScreen;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreenTest {

	@Test
	public void gridItemsShowBundleTitlesAndIconsAndOpenTheirScreensOrTheirPopup() throws Exception {
		final Host host = new Host().home();
		assertTrue(host.texts().containsAll(Arrays.asList("Welcome", "Contacts", "Invite", "Web")));
		// The icon is the bundle's icon_contacts.png (solid 795548).
		final View cell = (View) host.find("Contacts").getParent();
		final ImageView icon = (ImageView) cell.findViewById(R.id.MenuItemImageView);
		// Pixel (10, 10) lies inside the icon, and in a solid image every interior pixel has the
		// same opaque colour.
		assertEquals(0xFF795548, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10));

		host.tap("Contacts");
		assertTrue(host.top() instanceof ContactScreen);

		// An item with popup items opens them in a dialog; closing it closes the popup screen.
		host.back().tap("Web");
		assertTrue(host.top() instanceof PopupMenuScreen);
		// The exact list shows that only the dialog's texts are read: its title first, then one
		// row per popup item in bundle order.
		assertEquals(Arrays.asList("Web", "Browser", "Our sites"), host.texts());
		host.back();
		assertTrue(host.top() instanceof MenuScreen);

		// Opening the popup again and tapping a row proves that its rows open screens as well as
		// closing.
		host.tap("Web").tap("Our sites");
		assertTrue(host.top() instanceof SiteListScreen);
	}
}
