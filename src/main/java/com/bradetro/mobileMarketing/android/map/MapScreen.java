/*
 * Shows one pin at the latitude and longitude string extras, with map/satellite toggles and a
 * balloon overlay that leads to MapDirections. The device location arrives later through
 * locationResult, which fills actualLocation and sets validLocation. When MapDirections returns,
 * onActivityResult picks the route direction from the result code. showRoute then either opens a
 * directions URL in a viewing activity or shows an error toast if no location has arrived yet. The
 * static defaultMap and pinOverTitle are read in onCreate, so they must be set before this screen
 * starts.
 */
package com.bradetro.mobileMarketing.android.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.landefen.model.IPhone;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.expcenter.ExpCenterScreen;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.util.List;

/**
 * Displays a map centred on the location passed in the intent, with a pin
 * overlay and directions to or from the current location.
 */
public class MapScreen extends MapActivity {
	private MapView mapView;
	/**
	 * It is static and so shared by every instance. onCreate compares it with DEFAULTMAP to choose
	 * the plain map over satellite.
	 */
	public static String defaultMap;

	public static final String DEFAULTMAP = "map";

	/**
	 * Holds the device latitude at index 0 and longitude at index 1. The values mean something
	 * only after validLocation becomes true, and are 0.0 before that.
	 */
	double[] actualLocation = new double[2];
	boolean validLocation = false;
	private String latitude;
	private String longitude;
	private Intent mapIntent;
	/**
	 * Becomes the pin's title. A null value makes the balloon hide its title view.
	 */
	public static String pinOverTitle;
	

	/**
	 * Sets the default map to be displayed at the beginning of the screen
	 * @param defaultMap
	 */
	public static void setDefaultMap(String defaultMap) {
		MapScreen.defaultMap = defaultMap;
	}

	/**
	 * Gets the default map to be displayed at the beginning of the screen
	 */
	public static String getDefaultMap() {
		// Null is mapped to "" so the equals call in onCreate cannot fail on an unset value.
		return MapScreen.defaultMap != null ? MapScreen.defaultMap : "";
	}
	
	/**
	 * Store the title to be displayed above the map pins
	 * @param title
	 */
	public static void setPinOverTitle(String title) {
		MapScreen.pinOverTitle = title;
	}
	

	/**
	 * Required method to compile
	 */
	@Override
	protected boolean isRouteDisplayed() {
		// IMPLEMENTED TO SPECIFY WHETHER THE ACTIVITY WILL BE DISPLAYING AN
		// ITINERARY//
		return false;
	}

   	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   	{

		switch (requestCode) 
		{
		   		case MapDirections.DIRECTIONS:

		   			// If the result code matches neither direction, for example RESULT_CANCELED
		   			// from a back press, no route opens. Tracking still runs, and the page name
		   			// then ends in "_".
		   			String directionSelected = "";
		   			//directionsTo
					if(MapDirections.TO_DIRECTION_CODE == resultCode){
						// Here the center's coordinates are the start and the device location is
						// the end. The strings are parsed again on each call.
						showRoute(Double.parseDouble(latitude),Double.parseDouble(longitude),actualLocation[0],actualLocation[1]);
						directionSelected = "directionsTo";
					}
					//directionsFrom
					if(MapDirections.FROM_DIRECTION_CODE == resultCode){
						// This is the reverse: the device location is the start and the center is
						// the end.
						showRoute(actualLocation[0],actualLocation[1],Double.parseDouble(latitude),Double.parseDouble(longitude));
						directionSelected = "directionsFrom";
					}
					
					IPhone config = ConfigurationManager.getConfig();
					if(config != null){
						AppMeasurementOmniture s = new AppMeasurementOmniture(config, getApplication());
						s.setPageToTrack(ExpCenterScreen.KEY_MODULE_TRACK + "_" + getIntent().getStringExtra("ctrName") +"_" + directionSelected);
						s.track();
						s.forceOnline();
					}
	       			break;
		}
	}
   	

   	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//DISABLE IN ORDER TO ACCESS THE BALLOONPOPUP//
		System.out.println("touch event");
		// Returning true reports every touch that reaches the activity's own handler as consumed.
		return true;

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		// The location request starts before the map is set up. Its callback can arrive at any
		// later time, and until then showRoute only shows the error toast.
		LocationClass myLocation = new LocationClass();
		myLocation.getLocation(this, locationResult);
		mapIntent = getIntent();
		
		latitude =  getIntent().getStringExtra("latitude");
		longitude =  getIntent().getStringExtra("longitude");

		mapView = (MapView) findViewById(R.id.MapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(true);
        MapController mapController = mapView.getController();
        mapController.setZoom(18); 

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.mapicon_ns);
	    
		//ADD MAPHANDLER
		MapOverlay itemizedoverlay = new MapOverlay(drawable, this, mapView, mapIntent, this);
	  
	    
		latitude =  getIntent().getStringExtra("latitude");
		longitude =  getIntent().getStringExtra("longitude");

	    // Both extras must be present and numeric, because parseFloat throws on null or malformed
	    // text.
	    float lat = Float.parseFloat(latitude);
	    float lng = Float.parseFloat(longitude);
	    // GeoPoint takes microdegrees, so latitude 40.5 becomes 40500000 and longitude -3.25
	    // becomes -3250000.
	    GeoPoint point = new GeoPoint((int) (lat*1e6),(int) (lng*1e6));
        mapController.setCenter(point);

	    
	    // The snippet is empty, and the title comes from the static pinOverTitle set before
	    // launch.
	    OverlayItem overlayitem = new OverlayItem(point, pinOverTitle, "");

	    itemizedoverlay.addOverlay(overlayitem);
	    mapOverlays.add(itemizedoverlay);


		final RadioButton buttonMap = (RadioButton) findViewById(R.id.button_map);
		buttonMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapView.setSatellite(false);
			}
		});

		final RadioButton buttonSatellite = (RadioButton) findViewById(R.id.button_satellite);
		buttonSatellite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapView.setSatellite(true);
			}
		});
		
		buttonMap.setText(ConfigurationManager.getString("[btn_map]"));
		buttonSatellite.setText(ConfigurationManager.getString("[btn_satellite]"));
		
        mapView.setEnabled(true);
        mapView.setFocusable(true);
        mapView.setFocusableInTouchMode(true);
        mapView.requestFocus();
		 
        // Only the exact value "map" picks the plain map. Any other value, including an unset one,
        // gives satellite, and the matching radio button is checked so it agrees with the view.
        if(MapScreen.getDefaultMap().equals(DEFAULTMAP)){
        	mapView.setSatellite(false);
			buttonMap.setChecked(true);
        }else{
        	mapView.setSatellite(true);
        	buttonSatellite.setChecked(true);
        }
        
    	IPhone config = ConfigurationManager.getConfig();
		if(config != null){
			AppMeasurementOmniture s = new AppMeasurementOmniture(config, getApplication());
			// The page name ends in "imageTouched" and uses the center name from the launch
			// intent.
			s.setPageToTrack(ExpCenterScreen.KEY_MODULE_TRACK + "_" + mapIntent.getStringExtra("ctrName") + "_" + "imageTouched");
			s.track();
			s.forceOnline();
		}
		
	}
	//DIRECCIONES//

	
	public static String getUrl(double fromLat, double fromLon,
	        double toLat, double toLon) {
	    // build a Google Maps directions URL
	    StringBuffer urlString = new StringBuffer();
	    // Coordinates are written with Double.toString as "lat,lon" pairs. For example,
	    // getUrl(1.5, 2.0, 3.0, 4.25) produces saddr=1.5,2.0 and daddr=3.0,4.25, followed by the
	    // fixed tail.
	    urlString.append("http://maps.google.com/maps?f=d&hl=en");
	    urlString.append("&saddr=");//from
	    urlString.append( Double.toString(fromLat));
	    urlString.append(",");
	    urlString.append( Double.toString(fromLon));
	    urlString.append("&daddr=");//to
	    urlString.append(Double.toString(toLat));
	    urlString.append(",");
	    urlString.append(Double.toString(toLon));
	    urlString.append("&ie=UTF8&0&om=0");
	    return urlString.toString();
	   }
	//USE THIS TO DISPLAY THE DIRECTIONS IN GOOGLE MAPS
	   private void showRoute(double fromLat, double fromLng,
		        double toLat, double toLng) {
		    // Without this check the route would use the 0.0, 0.0 placeholders in actualLocation.
		    if(validLocation)
		    {
		    	String url = getUrl(fromLat, fromLng, toLat, toLng);
			    Intent intent = new Intent(Intent.ACTION_VIEW,
			    Uri.parse(url));
			    startActivity(intent);
		    }
		    else
		    {
		    	Toast.makeText(mapView.getContext(), ConfigurationManager.getString("[map_location_error]"), Toast.LENGTH_LONG).show(); 
		    }
      }
		/**
		 * Each callback overwrites the stored coordinates with the latest fix and marks them
		 * valid. Nothing resets validLocation to false afterwards.
		 */
		public LocationClass.LocationResult locationResult = new LocationClass.LocationResult() {
			public void gotLocation(Location location) {
				
			actualLocation[0] = location.getLatitude();
			actualLocation[1] = location.getLongitude();
			validLocation = true;
			}
		};

}
