/*
 * Shows the model's contact groups in a list and sets the shared tracking key that phone taps
 * later read.
 */
package com.bradetro.mobileMarketing.android.contact;

import android.widget.ListView;

import com.landefen.model.type.Contacts;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

public class ContactScreen extends ModelActivity<Contacts> {

	@Override
	protected void setup() {
		setContentView(R.layout.contact);
		ListView groups = (ListView)findViewById(R.id.ContactGroupList);
		Contacts contacts = getModel();
		// Read at tap time, not when the adapter is built.
		KEY_MODULE_TRACK = contacts.getTrack();
		groups.setAdapter(new ContactGroupAdapter(this, contacts.getGroups()));
	}
	
}
