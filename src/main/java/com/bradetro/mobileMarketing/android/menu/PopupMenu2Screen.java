/*
 * Activity for a Menu2 model whose setup sets the popup_activity layout and reads the model.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.app.Dialog;

import com.landefen.model.type.Menu2;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

public class PopupMenu2Screen extends ModelActivity<Menu2> {
	
	private Dialog dialog;
	
	@Override
	protected void setup() {
		setContentView(R.layout.popup_activity);
		Menu2 config = getModel();
	}

}
