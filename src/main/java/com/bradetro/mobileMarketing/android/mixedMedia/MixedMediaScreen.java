/*
 * Activity that lists the items of its MixedMedia model: setup inflates the list layout and binds
 * a MixedMediaItemAdapter over the model's items, so each row opens its own module screen.
 */
package com.bradetro.mobileMarketing.android.mixedMedia;

import android.widget.ListView;

import com.landefen.model.type.MixedMedia;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

public class MixedMediaScreen extends ModelActivity<MixedMedia> {
	
	@Override
	protected void setup() {
		setContentView(R.layout.mixed_menu);

		ListView itemView = (ListView)findViewById(R.id.MixedMenuList);
		
		MixedMedia menuItems = getModel();
		
		MixedMediaItemAdapter itemAdapter = new MixedMediaItemAdapter(this, menuItems.getMixedMediaItems());
		itemView.setAdapter(itemAdapter);					
	}
}
