/*
 * Top-level screen that lists every experience center from the ExpCenters model through
 * ExpCenterItemAdapter.
 */
package com.bradetro.mobileMarketing.android.expcenter;

import android.widget.ListView;

import com.landefen.model.type.ExpCenters;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.map.MapScreen;

public class ExpCenterScreen extends ModelActivity<ExpCenters> {
	
	

	/* (non-Javadoc)
	 * @see com.bradetro.mobileMarketing.android.ModelActivity#setup()
	 */
	@Override
	protected void setup() {
		setContentView(R.layout.exp_center);
		ListView itemView = (ListView)findViewById(R.id.ExpCenterItemList);
		
		ExpCenters centers = getModel();
		// Both values are stored statically before the list exists. Detail screens prefix their
		// tracking page with this track key, and MapScreen gets its default map type here.
		KEY_MODULE_TRACK = centers.getTrack();
		MapScreen.setDefaultMap(centers.getDefaultTypeMap());
		ExpCenterItemAdapter centerAdapter = new ExpCenterItemAdapter(this,centers.getExpCenterItems());
		itemView.setAdapter(centerAdapter);
		
	}

}
