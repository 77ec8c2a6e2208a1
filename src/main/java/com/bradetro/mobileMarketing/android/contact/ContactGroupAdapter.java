/*
 * Builds one list row per contact group, showing the group's title and a stacked list of its
 * items, each with a name and a tappable phone number. Tapping a number dials it through
 * DialPhoneIntent and, when a configuration is loaded, records a tracking hit named after the
 * module, number and item.
 */
package com.bradetro.mobileMarketing.android.contact;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landefen.model.IPhone;
import com.landefen.model.type.Group;
import com.landefen.model.type.GroupItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.DialPhoneIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.util.List;

public class ContactGroupAdapter extends ModelListAdapter<Group> {
	
	/**
	 * Holds the tracker from the most recent tap; each tap replaces it.
	 */
	private AppMeasurementOmniture s;
			
	public ContactGroupAdapter(ModelActivity<?> owner, List<Group> groups) {
		super(owner, groups);
	}
	
	protected void addGroupItems(Group group, ViewGroup list) {
		for (int i = 0; i < group.getGroupItems().size(); i++) {
			GroupItem item = group.getGroupItems().get(i);
			View viewGroup = owner.getLayoutInflater().inflate(R.layout.contact_group_item, null);
			TextView name = (TextView)viewGroup.findViewById(R.id.ContactItemName);
			final String itemName = item.getName();			
			name.setText(itemName);
			TextView phone = (TextView)viewGroup.findViewById(R.id.ContactItemPhone);
			final String phoneNumber = item.getNumber();
			Log.i(getClass().getName(), "Name: " + itemName);
			Log.i(getClass().getName(), "Phone: " + phoneNumber);
			phone.setText(phoneNumber);
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DialPhoneIntent(owner, phoneNumber);
					// Track this activity
					IPhone p = ConfigurationManager.getConfig();
					if (p != null) {
						s = new AppMeasurementOmniture(p, owner.getApplication());
						// Module_Phone_Name
						s.setPageToTrack(ContactScreen.KEY_MODULE_TRACK + "_" + phoneNumber + "_" + itemName);
						s.track();
						s.forceOnline();
					}
				}
			});
			// Dividers go between rows, not above the first: three items get two one-pixel,
			// full-width dividers.
			if (i != 0) {
				ImageView dividerImg = new ImageView(owner);
				dividerImg.setImageResource(R.drawable.divider);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
				dividerImg.setLayoutParams(layoutParams);
				list.addView(dividerImg);
			}
			list.addView(viewGroup);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Group group = items.get(position);
		// A fresh row is inflated on every call and the recycled view is not reused, so each call
		// rebuilds all of the group's item rows.
		View viewGroup = owner.getLayoutInflater().inflate(R.layout.contact_group, null);
		TextView groupTitle = (TextView)viewGroup.findViewById(R.id.ContactGroupTitle);
		String title = group.getTitle();
		// Group titles are looked up as configuration string keys; when no string is found the raw
		// title is shown as is.
		String localizedTitle = ConfigurationManager.getString(title);
		if (localizedTitle == null) localizedTitle = title;
		groupTitle.setText(localizedTitle);
		LinearLayout groupItemList = (LinearLayout)viewGroup.findViewById(R.id.ContactGroupItemList);
		addGroupItems(group, groupItemList);
		return viewGroup;
	}

}
