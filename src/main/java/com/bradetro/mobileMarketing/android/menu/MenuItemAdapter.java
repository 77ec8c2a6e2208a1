/*
 * Turns each Item into a menu_item row showing a localized title and an icon, and makes the whole
 * row launch the item's screen through ModelUtils when tapped. Whether to look for
 * double-resolution icons is decided once, from the owner activity, when the adapter is built.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landefen.model.type.Item;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.List;

public class MenuItemAdapter extends ModelListAdapter<Item> {
	
	private boolean largeDisplay;

	public MenuItemAdapter(ModelActivity<?> owner, List<Item> items) {
		super(owner, items);
		largeDisplay = Utils.isLargeDisplay(owner);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item item = items.get(position);
		
		// A recycled row is reused; only a null convertView inflates a new menu_item layout, and
		// the title, icon and listener below are then set for this position.
		View row = convertView;
		if(row == null) {
			row = owner.getLayoutInflater().inflate(R.layout.menu_item, null);
		}
		
		// Text
		TextView title = (TextView) row.findViewById(R.id.MenuItemText);
		// The model title is a key looked up in ConfigurationManager, not display text.
		String titleLocaleCode = items.get(position).getTitle();
		title.setText(ConfigurationManager.getString(titleLocaleCode));


		// Image
		final ImageView icon = (ImageView) row.findViewById(R.id.MenuItemImageView);
		String iconFile = item.getIcon();

		if (largeDisplay) {
			int lastIndex = iconFile.lastIndexOf('.');
			String retinaIcon = iconFile.substring(0, lastIndex) +
					iconFile.substring(lastIndex).replace(".", "@2x.");
			if (ResourceManager.fileExists(retinaIcon)) {
				iconFile = retinaIcon;
			}
		}

		ResourceManager.getBitmap(iconFile, new ResourceManagerCallback<Bitmap>() {
			@Override
			public Void execute(Bitmap b) {
				icon.setImageBitmap(b);
				return null;
			}

			@Override
			public void fail(Exception ex) {
				ex.printStackTrace();
			}
		});

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelUtils.lauchScreenForItem(owner, item);
			}
		};
		
		// Setting the listener on the row replaces whatever listener a recycled row carried for
		// another item.
		row.setOnClickListener(listener);		
		
		return row;
	}

}
