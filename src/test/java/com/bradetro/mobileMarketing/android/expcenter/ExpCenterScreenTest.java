/*
 * Exercises the experience-centre list and detail screens. The first test opens a centre and
 * checks its section rows and both pictures. It then taps the phone row for a call intent, and
 * taps the address row for the map screen, whose extras carry the centre's coordinates, contact
 * details and image URL. The second test adds an empty section to the centre's model and starts a
 * new detail screen with it through ModelIntent, to show that a section without items renders only
 * its title.
 */
package com.bradetro.mobileMarketing.android.expcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.map.MapScreen;
import com.bradetro.mobileMarketing.stubs.ContentServer;
import com.landefen.model.type.ExpCenterItem;
import com.landefen.model.type.SectionImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpCenterScreenTest {

	@Test
	public void aCentreShowsItsSectionsAPhoneRowDialsAndTheAddressRowOpensTheMap() throws Exception {
		final Host host = new Host().home().tap("Experience Centers");
		assertEquals(Arrays.asList("Experience Centers", "Downtown Center", "Riverside Center"), host.texts());

		host.tap("Riverside Center");
		assertTrue(host.top() instanceof ExpCenterDetailScreen);
		// The untitled first section holds the picture; labels come from the bundle strings.
		assertEquals(Arrays.asList("Riverside Center", "Contact", "Phone", "(801) 555-0177", "Address", "45 River Road",
				"Hours", "Mon-Fri 10am-7pm"), host.texts());
		// Both the header picture and the picture item in the untitled first section must have
		// loaded a drawable.
		assertNotNull(((ImageView) host.top().findViewById(R.id.ExpCenterDetailImage)).getDrawable());
		assertNotNull(((ImageView) host.top().findViewById(R.id.ExpCenterDetailSectionImageItemImage)).getDrawable());

		host.tap("(801) 555-0177");
		final Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled URI differs from the shown number: (801) 555-0177 becomes tel:8015550177,
		// with the brackets, space and hyphen gone.
		assertEquals("tel:8015550177", call.getDataString());

		host.tap("45 River Road");
		assertTrue(host.top() instanceof MapScreen);
		final Intent map = host.top().getIntent();
		// The coordinates travel as string extras, not doubles, together with the labels and image
		// URL the map's own directions view shows.
		assertEquals("40.2338", map.getStringExtra("latitude"));
		assertEquals("-111.6585", map.getStringExtra("longitude"));
		assertEquals("Riverside Center", map.getStringExtra("ctrName"));
		assertEquals("(801) 555-0177", map.getStringExtra("phone"));
		assertEquals("Phone", map.getStringExtra("phonelbl"));
		assertEquals("45 River Road", map.getStringExtra("address"));
		assertEquals(ContentServer.base() + "/centers/riverside.png", map.getStringExtra("imageUrl"));
	}

	@Test
	public void aSectionWithNoItemsShowsItsTitleAlone() throws Exception {
		final Host host = new Host().home().tap("Experience Centers").tap("Riverside Center");
		// The centre is taken from the running screen's intent and given one more section before a
		// new detail screen is started with it.
		final ExpCenterItem centre = (ExpCenterItem) host.top().getIntent().getSerializableExtra("model");
		final SectionImpl events = new SectionImpl();
		events.setTitle("Events");
		centre.getSections().add(events);
		new ModelIntent(host.top(), ExpCenterDetailScreen.class, centre, null, ModelIntent.OPTION_AUTO_START);
		assertEquals(Arrays.asList("Riverside Center", "Contact", "Phone", "(801) 555-0177", "Address", "45 River Road",
				"Hours", "Mon-Fri 10am-7pm", "Events"), host.settle().texts());
	}
}
