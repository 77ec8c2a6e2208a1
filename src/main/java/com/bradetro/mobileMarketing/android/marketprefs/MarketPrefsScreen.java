/*
 * Lets the user pick a market from the MarketInfo model and lists the markets through
 * MarketAdapter. When exactly one market exists, it is saved at once and the screen finishes
 * without showing a layout. While the list is shown, resource downloads are paused, and pressing
 * back resumes them before returning RESULT_OK.
 */
package com.bradetro.mobileMarketing.android.marketprefs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.landefen.model.type.MarketInfo;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;

public class MarketPrefsScreen extends ModelActivity<MarketInfo> {

	@Override
	protected void setup() {
		
		final MarketInfo markets = getModel();
		
		// If there is only one market available, save it as our market preference then close
		if ( markets.getMarkets().size() == 1 ) {
			ConfigurationManager.setMarket( this, markets.getMarkets().get(0) );
			finish();
		} else {
			// This branch also runs for zero markets, which gives an empty list.
			setContentView( R.layout.market_prefs );
			
			TextView help = (TextView) findViewById( R.id.MarketPrefListHelp );
			help.setText(ConfigurationManager.getMarketString("market_select_help", "Select a market"));
			
			// Pause download manager
			ResourceManager.pauseDownloading();
			
			ListView lv = (ListView) findViewById( R.id.MarketPrefList );
			lv.setAdapter( new MarketAdapter( this, markets.getMarkets() ) );
		}
		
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
		return ConfigurationManager.getMarketString( "[market_prefs_title]", "Market Preferences" );
	}
	
	@Override
	public void onBackPressed() {
		// This matches the pause made in setup; the single-market path never paused downloads.
		ResourceManager.resumeDownloading();
		this.setResult( Activity.RESULT_OK );
		super.onBackPressed();
	}

}
