/*
 * Binds ExpCenterItem models to list rows that show each center's name. Tapping a row records the
 * name in MapScreen as the pin title and opens the center through launchScreen. Both the top-level
 * center list and a detail screen with child items use this adapter.
 */
package com.bradetro.mobileMarketing.android.expcenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landefen.model.type.ExpCenterItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.map.MapScreen;

import java.util.List;

public class ExpCenterItemAdapter extends ModelListAdapter<ExpCenterItem> {
	
	public ExpCenterItemAdapter(ModelActivity<?> owner, List<ExpCenterItem> items) {
		super(owner, items);
	}
	
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExpCenterItem center = items.get(position);
		// Recycled rows are reused. Text and click listener are reset on every call so that a
		// reused row acts for its new position.
		if(convertView == null) {
			convertView = owner.getLayoutInflater().inflate(R.layout.exp_center_item, null);
		}
		TextView titleView = (TextView)convertView.findViewById(R.id.ExpCenterItemName);
		String title = center.getName();
		titleView.setText(title);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pin title is stored statically in MapScreen before launching, so it holds
				// until another row is tapped.
				MapScreen.setPinOverTitle(center.getName());
				launchScreen(owner, center);
			}
		});
		return convertView;
	}

}
