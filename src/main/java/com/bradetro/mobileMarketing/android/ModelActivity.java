/*
 * Base screen for one model, taken from the launching intent's "model" extra, that also builds an
 * options menu from the configured tabs. onCreate drops the window title, runs the subclass's
 * setup, then makes a tracker only when the model is a BaseImpl and a configuration is loaded.
 * onStart reports the model's track page and puts the tracker online, and onPause puts it offline
 * again; each tracker use checks for null because it may never be made. Menu item ids are tab
 * indices, which onOptionsItemSelected uses to find the tab again.
 */
package com.bradetro.mobileMarketing.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landefen.model.IPhone;
import com.landefen.model.type.Base;
import com.landefen.model.type.BaseImpl;
import com.landefen.model.type.Model;
import com.landefen.model.type.Shopping;
import com.landefen.model.type.Tab;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.util.StringKeys;
import com.bradetro.mobileMarketing.android.util.Utils;
import com.bradetro.mobileMarketing.android.widget.ErrorDialog;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.text.MessageFormat;
import java.util.List;

public abstract class ModelActivity<T extends Model> extends Activity implements StringKeys{
	private final String TAG = getClass().getSimpleName();	
	public static String KEY_MODULE_TRACK = null;
	
	protected AppMeasurementOmniture appMeasurementOmniture;
	protected TextView commonTitle;
	/**
	 * Made on first use by showErrorDialog and reused for every later error on this screen.
	 */
	protected ErrorDialog errorDialog;
	
	protected void d(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.d(TAG, message);
		}
	}

	protected void d(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.d(TAG, message, t);
		}
	}

	protected void e(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.e(TAG, message);
		}
	}

	protected void e(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.e(TAG, message, t);
		}
	}

	protected void forceTrackingOffline(){
		if(appMeasurementOmniture != null)
			appMeasurementOmniture.forceOffline();
	}
	
	protected void forceTrackingOnline(){
		if(appMeasurementOmniture != null)
			appMeasurementOmniture.forceOnline();
	}
	
	@SuppressWarnings("unchecked")
	protected T getModel(){
		// The cast is unchecked: an extra of another type fails only where the result is used as
		// T, and a missing extra gives null.
		return (T)getIntent().getSerializableExtra("model");
	}

	protected String getModelTitle(){
		String result = null;
		final T model = getModel();
		// The model's title is a key resolved through the configuration strings; a null or
		// non-Base model gives null, which setContentView then skips.
		if(model != null && model instanceof Base)
			result = ConfigurationManager.getString(((Base)model).getTitle());
		return result;
	}
	
	protected void i(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.i(TAG, message);
		}
	}

	protected void i(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.i(TAG, message, t);
		}
	}
		
	protected abstract void setup();

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this comes before setup, and
		// any setContentView a subclass makes there follows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setup();
		setupTracking();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		final List<Tab> tabs = ConfigurationManager.getConfig().getTabs();
		for(int i = 0; i < tabs.size(); i++){
			final Tab tab = tabs.get(i) ;
			// Tabs failing ModelUtils.isSupportedType get no item, but the loop index still
			// becomes the item id and order, so ids stay equal to tab indices even with gaps.
			if(ModelUtils.isSupportedType(tab.getScreen())){
				String title = ConfigurationManager.getString(tab.getTitle());
		        final Model screen = ModelUtils.getScreen(tab.getScreen());
		        if(screen != null && screen instanceof Shopping){
		        	int cartCount = ShoppingContext.getCartCount((Shopping)screen);
		        	// A shopping tab titled "Cart" with 3 items in its cart shows "Cart (3)".
		        	if(cartCount > 0)
		        		title += " (" + cartCount + ")";
		        }
				final MenuItem tabItem = menu.add(Menu.NONE, i, i, title);
				String icon = tab.getIcon();
				
				// On large displays, load @2x icons, if available
				if(Utils.isLargeDisplay(this)){
					final int dotIdx = icon.lastIndexOf('.');
					final String bigIcon = icon.substring(0, dotIdx) + icon.substring(dotIdx).replace(".", "@2x.");
					d("Big icon for {0} = {1}", tab.getTitle(), bigIcon);
					
					if(ResourceManager.fileExists(bigIcon))
						icon = bigIcon;
					d("Icon for {0} = {1}", tab.getTitle(), icon);
				}				
				// The icon is set from the callback only when a drawable comes back; on null or
				// failure the item stays without an icon, and a failure is logged.
				ResourceManager.getDrawable(icon, new ResourceManagerCallback<Drawable>(){
					@Override
					public Void execute(Drawable t) {
						if(t != null)
							tabItem.setIcon(t);
						return null;
					}

					@Override
					public void fail(Exception e) {
						e("Could not load menu icon.", e);						
					}});
			}
		}
		// Returning true lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final Tab tab = ConfigurationManager.getConfig().getTabs().get(item.getItemId());
		final String screen = tab.getScreen();
		
		// Launch Activity
		ModelUtils.launchScreen(this, screen);
		
		return true;
	}

	@Override
	protected void onPause() {
		// Going offline before the base pause undoes the forceOnline from onStart.
		if(appMeasurementOmniture != null)
			appMeasurementOmniture.forceOffline();
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		final T m = getModel();
		// setupTracking makes no tracker while no configuration is loaded.
		if (m instanceof BaseImpl && appMeasurementOmniture != null) {
			final String track = ((BaseImpl) m).getTrack();
			// Only a non-empty track name is reported: the page is set and tracked, and only then
			// is the tracker put online.
			if (track != null && track.length() > 0) {
				appMeasurementOmniture.setPageToTrack(track);
				appMeasurementOmniture.track();
				appMeasurementOmniture.forceOnline();
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Layouts without the CommonHeaderText view get no title; otherwise the model title
		// replaces its text and is scaled to fit the screen width.
		commonTitle = (TextView)findViewById(R.id.CommonHeaderText);
		if(commonTitle != null){
			final String instanceTitle = getModelTitle();
			if(instanceTitle != null){
				commonTitle.setText(instanceTitle);
				Utils.autoScaleTextViewTextToWidth(this, commonTitle, Utils.getScreenWidth(this));
			}
		}
	}
	
	protected void setupTracking() {
		final T m = getModel();
		if(m instanceof BaseImpl){	
			IPhone config = ConfigurationManager.getConfig();
			
			if(config != null)
				appMeasurementOmniture = new AppMeasurementOmniture(config, getApplication());
		}
	}
	
	protected ErrorDialog showErrorDialog(final String msg, final SimpleCallback<Void>... callbacks){
		if(errorDialog == null){
			errorDialog = new ErrorDialog(this);
			errorDialog.setOwnerActivity(this);
		}
		
		errorDialog.setMessage(ConfigurationManager.getString(msg));
		// Only the first callback is used, as the cancel callback; with none, null replaces any
		// callback left from an earlier call on the reused dialog.
		errorDialog.setCancelCallback(callbacks.length > 0 ? callbacks[0] : null);
		errorDialog.show();
		
		return errorDialog;
	}
	
	protected void w(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.w(TAG, message);
		}
	}

	protected void w(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.w(TAG, message, t);
		}
	}
}
