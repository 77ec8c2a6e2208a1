/*
 * Shows each MixedMediaItem of a list as a row holding its module title, and opens that item's
 * module screen when the row is tapped. The inherited owner activity supplies the layout inflater
 * and is the context the screen is launched from.
 */
package com.bradetro.mobileMarketing.android.mixedMedia;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landefen.model.type.MixedMediaItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.util.ModelUtils;

import java.util.List;

public class MixedMediaItemAdapter extends ModelListAdapter<MixedMediaItem> {

	public MixedMediaItemAdapter(ModelActivity<?> owner, List<MixedMediaItem> items) {
		super(owner, items);
	}	
	
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener below opens this row's module, even when a
		// recycled convertView is rebound to a new position.
		final MixedMediaItem module = items.get(position);
				
		View container;
		if (convertView == null) {
			container = owner.getLayoutInflater().inflate(R.layout.exp_center_item, null);
		} else {
			container = convertView;
		}
		
		TextView titleView = (TextView)container.findViewById(R.id.ExpCenterItemName);
		
		String title = module.getModuleTitle();
		
		titleView.setText(title);
		
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				ModelUtils.launchScreen(owner, module.getModuleScreen());
			}
		});
		
		return container;
	}
}
