package com.bradetro.mobileMarketing.android.manager.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.widget.ErrorDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used for verifying if the app currently being launched is the
 * current version.
 */
public class AppVersionCheck {

    /** When the app doesn't need to be updated. */
    public static final int     UPDATE_NO_NEED = 0;
    /** When the app needs to be updated. */
    public static final int     UPDATE_OPTIONAL = 1;
    /** When the app needs to be mandatory updated. */
    public static final int     UPDATE_MANDATORY = 2;

    /** Optional or mandatory message to be displayed. */
    private String     message;

    /** Url for the store **/
    private String url = "";

    /** Context from where this method is accessed. */
    public Context context;


    /**
     * Method used to verify if the app is at the current version.
     *
     * @return 0 if the app is at the current version, 1 when the
     * user needs to update the app but it's optional, and 2 when
     * the app has to be updated.
     */
    public int verifyAppVersion(final Context context) {
        // Any exception here (network, a missing key, a bad number, a short package name) ends in
        // the catch below and reports UPDATE_NO_NEED.
        int needUpdate = UPDATE_NO_NEED;

        message = "";
        BufferedReader in = null;
        try {
            final Map<String, String> dict = new HashMap<String, String>();
            final PackageManager manager = context.getPackageManager();
            final String packageName = context.getPackageName();

            final PackageInfo packInfo = manager.getPackageInfo(packageName, 0);

            final String appVersion = packInfo.versionName;
            // Uses the third dot-separated part of the package name. For example, "a.b.c.d" gives
            // "c". A name with fewer than three parts throws.
            String appName =   packageName.split("\\.")[2];
            final URL localUrl = new URL(MessageFormat.format(ConfigurationManager.props.getProperty(ConfigurationManager.APP_VERSION_URL_TEMPLATE_KEY), appName));
            in = new BufferedReader(new InputStreamReader(localUrl.openStream()));

            String str;
            while ((str = in.readLine()) != null) {
            	// Lines without '=' are skipped. The value is all the text after the first '=', so
            	// "url=x=y" stores "x=y".
            	if(str.split("=").length > 1){
                	String key = str.split("=")[0].trim();
                
                	String value = str.split("=", 2)[1].trim();
                    dict.put(key, value);
            	}
            }

            // A file with no "url" key throws here and goes to the catch, so no update is
            // reported.
            url  = dict.get("url").toString();
            if (!dict.isEmpty()) {
            	// The update is mandatory only when the app is below minAppVersion as well as
            	// currAppVersion. If it is only below the current version, the message also
            	// depends on the launch counter.
            	if(verifyVersion(dict.get("currAppVersion").toString(), appVersion) > 0) {
            		if (verifyVersion(dict.get("minAppVersion").toString(), appVersion) > 0) {
                    	needUpdate = UPDATE_MANDATORY;
                    	message = "This version of the application is below the minor allowed version. Please upgrade and try again.";
                    } else {
                    	if (ifTimeToDisplayMessage()) {
                    		needUpdate = UPDATE_OPTIONAL;
                    		message = "This version of the application is out of date. Please upgrade.";
                    	} else {
                    		needUpdate = UPDATE_NO_NEED;
                    	}
                    }
            	} else {
            		needUpdate = UPDATE_NO_NEED;
            	}
            }
        } catch (Exception e) {
            needUpdate = UPDATE_NO_NEED;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return needUpdate;
    }

	/** The error dialog that is shown. */
    protected ErrorDialog errorDialog;

   /**
    * Keeps reusing one dialog. Only the first callback becomes the cancel callback; any others are
    * ignored.
    */
   protected ErrorDialog showErrorDialog(final String msg, final SimpleCallback<Void>... callbacks) {
       if (this.errorDialog == null) {
           this.errorDialog = new ErrorDialog(this.context);
       }
       this.errorDialog.setMessage(ConfigurationManager.getString(msg));
       this.errorDialog.setCancelCallback(callbacks.length > 0 ? callbacks[0] : null);
       this.errorDialog.show();
       return this.errorDialog;
   }

    /**
     * Verifies if the version of the app installed is the current version,
     * or need to be updated.
     *
     * @return 0 if the app is at the current version, or 1 when the user
     * needs to update the app.
     */
	private int verifyVersion(String actVersion, String appVersion) {
		// Returns 1 only when both versions have exactly three numeric parts and the app's is
		// lower. For example, 1.2.3 vs 1.2.4 gives 1, 1.1.9 vs 1.2.0 gives 1, and 1.3.0 vs 1.2.9
		// gives 0. A non-numeric part throws NumberFormatException to the caller.
		int needUpdate = 0;
		String[] act = actVersion.split("\\.");
		String[] app = appVersion.split("\\.");
		
		if (act.length == 3 & app.length ==3) {
			System.out.println(Integer.valueOf(app[0]));
			System.out.println(Integer.valueOf(act[0]));
			if (Integer.valueOf(app[0]).intValue() == Integer.valueOf(act[0]).intValue()) {
				if (Integer.valueOf(app[1]).intValue() == Integer.valueOf(act[1]).intValue() && Integer.valueOf(app[2]) < Integer.valueOf(act[2])) {
					needUpdate = 1;
				} else if (Integer.valueOf(app[1]) < Integer.valueOf(act[1])) {
					needUpdate = 1;
				} else {
					needUpdate = 0;
				}
			} else if (Integer.valueOf(app[0]) < Integer.valueOf(act[0])) {
				needUpdate = 1;
			} else {
				needUpdate = 0;
			}
		} else {
			needUpdate = 0;
		}
		
		return needUpdate;
	}

	
	/**
	 * Checks if the message must be displayed on the screen, might get
	 * annoying if it's shown every time on each app loading.
	 * @return True if is time to display the update message, False
	 * otherwise.
	 */
	private boolean ifTimeToDisplayMessage() {
		// Counter file on external storage. A missing or unreadable file returns true and writes
		// 1. After that the values cycle 1 → 2 (false) and 2 → 0 (true), then 0 → 1 (false), so
		// the message shows on every third check.
		boolean showToast = false;
		try {
			File ruta_sd = Environment.getExternalStorageDirectory();
			
			File f = new File(ruta_sd.getAbsolutePath(), "timesOpened.txt");
			
			BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(f) ) );
			
			String texto = fin.readLine();
			fin.close();
			int times = Integer.valueOf(texto);
			if (times >= 2){
				showToast = true; 
				writeTime(ruta_sd, "timesOpened.txt", "0");
			} else {
				showToast = false;
				writeTime(ruta_sd, "timesOpened.txt", String.valueOf(++times));
			}
		} catch (Exception ex) {
			showToast = true;
			Log.e("SdCard", "Error trying to access the sd card");
			File ruta_sd = Environment.getExternalStorageDirectory();
			writeTime(ruta_sd, "timesOpened.txt", "1");
		}
		
		return showToast;
	}
	
	/**
	 * Creates the files that would count the times the app has been
	 * opened. Just to display annoying messages but not every single
	 * time the app is opened.
	 * @param path Path from where the file is going to be saved.
	 * @param sFileName File name.
	 * @param sBody Text inside the file.
	 */
	public void writeTime(final File path, final String sFileName, final String sBody) {
        try {
            // FileWriter without an append flag replaces the earlier contents. IO errors are only
            // printed.
            final File gpxfile = new File(path, sFileName);
            final FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	
	public String getVersionMessage() {
		return message;
	}
	
	public String getUpdateUrl() {
		return url;
	}

}
