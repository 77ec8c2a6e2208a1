/*
 * Shows a single check box that turns push notifications on or off. Checking it calls
 * ConfigurationManager's register method and unchecking it calls the unregister method, while its
 * starting state comes from isPushEnabled. Pressing back returns RESULT_OK to the caller.
 */
package com.bradetro.mobileMarketing.android.marketprefs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.landefen.model.type.MarketNotifications;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

public class MarketNotificationsMenu extends ModelActivity<MarketNotifications> {

	@Override
	protected void setup() {
		
		setContentView(R.layout.market_notifications_menu);
		
		TextView notificationsText = (TextView) findViewById( R.id.notification_enable_text );
		notificationsText.setText(ConfigurationManager.getString("[ua_enable]", "Enable Notifications"));
		
		CheckBox notificationCheckBox = (CheckBox) findViewById(R.id.notifications_chekcbox);
		notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
				if(isChecked){
					ConfigurationManager.registerDeviceOnUrbanAirShip();
				}else{
					ConfigurationManager.unRegisterDeviceOnUrbanAirShip();
				}
		
			}
		});
		
		// The listener is attached before this point, so when the box's current state differs from
		// isPushEnabled, setChecked fires onCheckedChanged and the register or unregister call
		// runs again.
		if(ConfigurationManager.isPushEnabled()){
			notificationCheckBox.setChecked(true);
		}else{
			notificationCheckBox.setChecked(false);
		}
		
		
	}
		
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Returning false keeps any options menu from being shown on this screen.
		return false;
	}
	
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        return super.onKeyDown( keyCode, event );
    }

	@Override
	protected String getModelTitle() {
		return ConfigurationManager.getString( "[ua_notify]", "Notifications" );
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		this.setResult( Activity.RESULT_OK );
		super.onBackPressed();
	}

}
