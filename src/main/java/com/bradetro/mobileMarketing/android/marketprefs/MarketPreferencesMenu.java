/*
 * Builds a two-row preferences menu, one row for market selection and one for notifications, and
 * hands the rows to MixedMediaItemAdapter to fill the list. Each row is a MixedMediaItemImpl
 * carrying a module screen key and a title looked up with getMarketString, with an English default
 * passed alongside the key. Pressing back returns RESULT_OK to the caller.
 */
package com.bradetro.mobileMarketing.android.marketprefs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.landefen.model.type.MarketInfoMenu;
import com.landefen.model.type.MixedMediaItem;
import com.landefen.model.type.MixedMediaItemImpl;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.mixedMedia.MixedMediaItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarketPreferencesMenu extends ModelActivity<MarketInfoMenu> {

	@Override
	protected void setup() {
		
		setContentView(R.layout.market_preferences_menu);
		
		ListView lv = (ListView) findViewById( R.id.MarketPrefMenuList );
		
		List<MixedMediaItem> items = new ArrayList<MixedMediaItem>();
		MixedMediaItemImpl preferencesItem = new MixedMediaItemImpl();
		
		// The keys "prefsMarkets" and "notifications" are what the adapter receives to tell the
		// rows apart; the order of the adds below sets the order of the rows.
		preferencesItem.setModuleScreen("prefsMarkets");
		preferencesItem.setModuleTitle(ConfigurationManager.getMarketString( "[market_prefs_title]", "Market Preferences" ));
		
		MixedMediaItemImpl notificationsItem = new MixedMediaItemImpl();
		notificationsItem.setModuleScreen("notifications");
		notificationsItem.setModuleTitle(ConfigurationManager.getMarketString( "[ua_notify]", "Notifications" ));
		
		items.add(preferencesItem);
		items.add(notificationsItem);
		
		MixedMediaItemAdapter adapter = new MixedMediaItemAdapter(this, items);
		
		lv.setAdapter( adapter );
		
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		return false;
	}
	
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        return super.onKeyDown( keyCode, event );
    }

	@Override
	protected String getModelTitle() {
		// The activity title is looked up with getString, not with getMarketString like the row
		// titles.
		return ConfigurationManager.getString( "[ua_prefs]", "Preferences" );
	}
	
	@Override
	public void onBackPressed() {
		// Setting the result before super.onBackPressed lets the caller receive RESULT_OK when the
		// user backs out.
		this.setResult( Activity.RESULT_OK );
		super.onBackPressed();
	}

}
