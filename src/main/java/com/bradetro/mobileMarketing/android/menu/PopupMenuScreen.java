/*
 * Presents a Menu model as a dialog over the popup_activity layout, showing the localized menu
 * title and a grid of items built by MenuItemAdapter. Tapping a grid item dismisses the dialog,
 * and any dismissal finishes the activity, so closing the popup also closes the screen.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.landefen.model.type.Menu;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

public class PopupMenuScreen extends ModelActivity<Menu> {
	
	private Dialog dialog;
	
	@Override
	protected void setup() {
		setContentView(R.layout.popup_activity);
		Menu config = getModel();
		
		// The dialog is owned by this activity and kept in a field so onDestroy can detach its
		// listener and dismiss it.
		dialog = new Dialog(this, R.style.BlueDialog);
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.popup_menu);
		
		TextView title = (TextView) dialog.findViewById(R.id.PopupMenuTitle);
		title.setText(ConfigurationManager.getString(config.getTitle()));
		
		GridView grid = (GridView) dialog.findViewById(R.id.MenuGrid);
		grid.setAdapter(new MenuItemAdapter(this, config.getItems()));
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				
			}

		});
		
		// Any dismissal, including the item tap above, ends here and finishes the activity.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();				
			}
			
		});
		
		dialog.show();		
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen. Its listener is dropped first: this screen is already
		// ending, and one made again after a rotation shows a dialog of its own.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
		super.onDestroy();
	}

}
