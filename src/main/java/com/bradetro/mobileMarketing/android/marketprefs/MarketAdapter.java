/*
 * Renders each Market as a row of the market picker. The row shows the market's localized name,
 * and a check mark when its code and language match the configured market; clicking the row saves
 * that market through ConfigurationManager and finishes the owning activity.
 */
package com.bradetro.mobileMarketing.android.marketprefs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landefen.model.type.Market;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

import java.util.List;

public class MarketAdapter extends ModelListAdapter<Market> {

	public MarketAdapter( ModelActivity<?> owner, List<Market> items ) {
		super( owner, items );
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		final Market market = items.get( position );
		View container = convertView;
		
		// The ListView may hand back a recycled row, which is reused as is; a new row is inflated
		// only when none is offered, so every view below must be set again for each position.
		if( container == null ) {
			container = owner.getLayoutInflater().inflate( R.layout.market_prefs_item, null );
		}
		
		TextView label = (TextView) container.findViewById( R.id.MarketPrefItemText );
		String name = market.getName();
		String parsedTitle = ConfigurationManager.getString(name);
		// getString can return null for a name with no translation, and the raw market name is
		// shown then.
		if(parsedTitle == null) parsedTitle = name;
		label.setText(parsedTitle);
		
		container.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// Set the market preference for the app
                ConfigurationManager.setMarket( owner, market );
                
                // Close this screen
                owner.finish();
			}
		});
		
		ImageView checked = (ImageView) container.findViewById( R.id.MarketPrefItemCheck );
		boolean isCurrentMarket = ConfigurationManager.isCurrentMarket( market.getCode(), market.getLang() );
		checked.setVisibility( isCurrentMarket ? View.VISIBLE : View.GONE );
		
		return container;
		
	}
	
}
