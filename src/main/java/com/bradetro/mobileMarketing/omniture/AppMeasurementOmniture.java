/*
 * Configures the shared ADMS_Measurement analytics instance and sends page hits through it. The
 * constructor sets the account, tracking server, SSL, debug logging, currency and fixed props for
 * language, country, OS, device and app name. setPageToTrack then builds the app state that track
 * reports, and forceOnline and forceOffline switch the instance's connectivity.
 */
package com.bradetro.mobileMarketing.omniture;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.landefen.model.IPhone;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

import java.text.MessageFormat;

public class AppMeasurementOmniture {
	
private static final String sAppKeyName = "app_name";
	
	private static final String sUrlTracking = "metrics.tracking.example";
	
private String mAppName;
	
	private ADMS_Measurement mAppMeasurement;
	
	public AppMeasurementOmniture(IPhone config, Application with) {
		
		mAppMeasurement = ADMS_Measurement.sharedInstance(with);
		ADMS_Measurement.sharedInstance().setReportSuiteIDs(config.getOmnitureAccount());
		ADMS_Measurement.sharedInstance().setTrackingServer(sUrlTracking);
		ADMS_Measurement.sharedInstance().setDebugLogging(true);
		ADMS_Measurement.sharedInstance().setSSL(true);
		ADMS_Measurement.sharedInstance().setCurrencyCode("USD");
		
		// If no string resource with that name exists, getIdentifier returns 0 and getText throws
		// Resources.NotFoundException, so construction fails.
		Resources resources = with.getApplicationContext().getResources();
		
		// Look up the app name resource by name in the application's package
		mAppName = (String) resources.getText(resources.getIdentifier(sAppKeyName, "string", with.getApplicationContext().getPackageName()));
		
		ADMS_Measurement.sharedInstance().setProp(4, ConfigurationManager.marketLang);
		ADMS_Measurement.sharedInstance().setProp(6, ConfigurationManager.getConfig().getOmnitureCountryCode());
		ADMS_Measurement.sharedInstance().setProp(29, "android " + Build.VERSION.RELEASE);
		
		String manufacturer = Build.MANUFACTURER;
		String model  = Build.MODEL; 
		
		ADMS_Measurement.sharedInstance().setProp(30, manufacturer + " " + model);
		ADMS_Measurement.sharedInstance().setProp(31, mAppName);
		
		
	}
	
	public void setPageToTrack(String title) {
		
		// Only the first occurrence is removed, wherever it appears: "iphone_home" becomes "home".
		// A null title throws here.
		String appStateStr = title.replaceFirst("iphone_","") ;
		
		// Example: app "Shop", language "en", country "US", title "iphone_home" gives state
		// "Shop/en_US/home".
		ADMS_Measurement.sharedInstance().setAppState(MessageFormat.format("{0}/{1}_{2}/{3}", this.mAppName, ConfigurationManager.marketLang, ConfigurationManager.getConfig().getOmnitureCountryCode(), appStateStr));
		
		// Props 8 and 10 both receive the state just set.
		ADMS_Measurement.sharedInstance().setProp(8, ADMS_Measurement.sharedInstance().getAppState());
		ADMS_Measurement.sharedInstance().setProp(10, ADMS_Measurement.sharedInstance().getAppState());
	}
		
	public void track() {
		// Sends the app state and props set so far.
		mAppMeasurement.track();
	}
	
	public void forceOnline() {
		mAppMeasurement.setOnline();
	}

	public void forceOffline() {
		mAppMeasurement.setOffline();
	}
	
	
}
