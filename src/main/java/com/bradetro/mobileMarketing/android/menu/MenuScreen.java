/*
 * Inflates the menu layout and fills its grid from the model held by ModelActivity; a
 * MenuItemAdapter turns each menu item into a cell.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.app.Activity;
import android.widget.GridView;

import com.landefen.model.type.Menu;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

/**
 * Screen for the "menu" type: a grid of the menu's items. A tap opens the item's screen, or its
 * popup menu when it has popup entries.
 */
public class MenuScreen extends ModelActivity<Menu> {

	@Override
	protected void setup() {
		// The layout is set first, because findViewById finds the grid only once the layout is
		// inflated.
		setContentView(R.layout.menu);
		Menu config = getModel();

		GridView grid = (GridView) findViewById(R.id.MenuGrid);
		grid.setAdapter(new MenuItemAdapter(this, config.getItems()));
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells a caller that started this screen for a result (the splash) to close too.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
