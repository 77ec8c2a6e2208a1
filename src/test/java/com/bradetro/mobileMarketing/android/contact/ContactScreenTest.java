/*
 * Checks the contacts screen opened from home. The groups list their names and numbers in bundle
 * order, header first. Tapping a number sends an ACTION_CALL intent and records a tracking state.
 */
package com.bradetro.mobileMarketing.android.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.bradetro.mobileMarketing.android.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactScreenTest {

	@Test
	public void groupsShowNamesAndNumbersAndANumberDialsAndIsReported() throws Exception {
		final Host host = new Host().home().tap("Contacts");
		// "Sales" comes from the bundle strings; "Support" is no key and shows as written.
		assertEquals(Arrays.asList("Contacts", "Sales", "Ana Ruiz", "+1 555 0101", "Bob Lee", "+1 555 0102",
				"Support", "Help desk", "+1 555 0199"), host.texts());

		host.tap("+1 555 0199");
		// The newest intent recorded in host.external is the call, and its tel URI keeps the
		// number's spaces exactly as shown.
		final Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+1 555 0199", call.getData().toString());
		// The last tracked state joins a path prefix, the contacts key, the tapped number and its
		// contact name with underscores.
		final List<String> tracked = ADMS_Measurement.sharedInstance().getTrackedStates();
		assertEquals("BradeTro/en_us/contacts_+1 555 0199_Help desk", tracked.get(tracked.size() - 1));
		assertTrue(host.top() instanceof ContactScreen);
	}
}
