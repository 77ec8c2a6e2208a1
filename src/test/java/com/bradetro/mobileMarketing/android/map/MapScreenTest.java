/*
 * Tests the map screen's marker balloon and the directions screen behind it. balloon opens a
 * centre's map from home and touches its marker. lastUrl reads the newest external intent's URL,
 * which the route buttons build from ROUTE with the start and destination coordinates. A location
 * set on the Host, before the map opens or later, supplies the device's position.
 */
package com.bradetro.mobileMarketing.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetro.mobileMarketing.android.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/**
	 * There are two %s slots, start then destination, and each takes latitude,longitude.
	 */
	private static final String ROUTE = "http://maps.google.com/maps?f=d&hl=en&saddr=%s&daddr=%s&ie=UTF8&0&om=0";

	/** Opens the Riverside centre's map and taps its marker, which sits just above the map's centre. */
	private static Host balloon(Host host) {
		host.home().tap("Experience Centers").tap("Riverside Center").tap("45 River Road");
		assertTrue(host.top() instanceof MapScreen);
		return host.touch("@MapView", 0.5f, 0.45f, 0, 0);
	}

	private static String lastUrl(Host host) {
		return host.external.get(host.external.size() - 1).getDataString();
	}

	@Test
	public void theMarkersBalloonOpensTheDirectionsWhoseButtonsRouteWithTheDevicesLocation() throws Exception {
		// The device fix 40.5,-111.9 is set before the map opens.
		final Host host = balloon(new Host().location(40.5, -111.9));
		assertEquals(Arrays.asList("Map", "Satellite", "Riverside Center"), host.texts());

		host.tap("@close_img_button");
		assertTrue(host.top() instanceof MapDirections);
		assertEquals(Arrays.asList("Riverside Center", "Phone", "(801) 555-0177", "Address", "45 River Road",
				"Directions to here", "Directions from here"), host.texts());

		// "To" runs from the centre to the device, "from" the other way (as the code has them).
		host.tap("Directions to here");
		assertTrue(host.top() instanceof MapScreen);
		// For "to here" the centre is saddr and the device is daddr, giving
		// saddr=40.2338,-111.6585&daddr=40.5,-111.9.
		assertEquals(String.format(ROUTE, "40.2338,-111.6585", "40.5,-111.9"), lastUrl(host));
		// Back on the map, the balloon's button reopens the directions screen for the other route.
		host.tap("@close_img_button").tap("Directions from here");
		assertEquals(String.format(ROUTE, "40.5,-111.9", "40.2338,-111.6585"), lastUrl(host));
	}

	@Test
	public void withoutAFixNoRouteOpensUntilTheDeviceFindsItsLocation() throws Exception {
		final Host host = balloon(new Host());
		host.tap("@close_img_button").tap("Directions to here");
		assertEquals("Your location is not known yet. Please try again.", ShadowToast.getTextOfLatestToast());
		// Without a fix no route intent is sent at all, only the toast.
		assertTrue(host.external.isEmpty());

		// The map asked for the device's next fix: once it comes, the route opens.
		host.location(40.5, -111.9).tap("@close_img_button").tap("Directions to here");
		assertEquals(String.format(ROUTE, "40.2338,-111.6585", "40.5,-111.9"), lastUrl(host));
	}
}
