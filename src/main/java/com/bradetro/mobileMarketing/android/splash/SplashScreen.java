/*
 * Gates app start-up: it checks network and media availability, then the app version, and only
 * then loads the configuration through ConfigurationManager. Dialog ids double as the version
 * checker's result codes, so a result of 1 or 2 maps straight to a dialog. The load reports
 * progress text through updateCallback and, on success, either asks about notifications or
 * launches the first screen from the result. A long press on the splash image clears stored data
 * and reloads, and a new intent reloads with its action kept in reloadConfiguration.
 */
package com.bradetro.mobileMarketing.android.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landefen.model.type.Model;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.AppVersionCheck;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.util.SimpleCallbackAdapter;
import com.bradetro.mobileMarketing.android.util.Utils;

public class SplashScreen extends ModelActivity<Model> {

    /**
     * These ids are passed to showDialog and built in onCreateDialog.
     */
    static final int DIALOG_NOTIFICATIONS = 0;
    static final int DIALOG_UPDATE_VERSION_OPTIONAL = 1;
    static final int DIALOG_UPDATE_VERSION = 2;
    static final int DIALOG_NO_MEDIA_AVAILABLE = 3;
    static final int DIALOG_NO_NETWORK = 4;
    private View.OnLongClickListener easterEggListener;
    private AppVersionCheck versionChecker;
    private TextView loadingText;
    private SimpleCallback<String> resultCallback;
    private SimpleCallback<String> updateCallback;
    /**
     * Holds the action of the last intent delivered to onNewIntent; resultCallback compares it to
     * decide whether to show the notifications dialog, and it is set to
     * "BradeTroReloadConfiguration" afterwards.
     */
    private String reloadConfiguration;
 
 
    @Override
    public void setup() {
        setContentView(R.layout.splash);
        ImageView image = (ImageView)findViewById(R.id.SplashImageView);
        loadingText = (TextView)findViewById(R.id.SplashText);
        // Must run before the long-click listener is set and before any ConfigurationManager.load
        // call, since both use fields it fills.
        initListeners();
        image.setOnLongClickListener(easterEggListener);
        // Only the first failing check shows a dialog: with no network the media check is skipped,
        // and the button on either dialog finishes the activity.
        boolean continueWork = true;
        if( ! Utils.isNetworkAvailable() ) {
            showDialog(DIALOG_NO_NETWORK);
            continueWork = false;
        } else if( !Utils.mediaIsAvailable() ) {
            showDialog(DIALOG_NO_MEDIA_AVAILABLE);
            continueWork = false;
        }
        
        if( continueWork ) {
	        versionChecker = new AppVersionCheck();
	        // Any value other than DIALOG_UPDATE_VERSION_OPTIONAL or DIALOG_UPDATE_VERSION means
	        // no update dialog, and the configuration loads right away.
	        int needUpdate = versionChecker.verifyAppVersion(this);
	        if( needUpdate == DIALOG_UPDATE_VERSION_OPTIONAL ) {
	            showDialog(DIALOG_UPDATE_VERSION_OPTIONAL);
	        } else if( needUpdate == DIALOG_UPDATE_VERSION){
	            showDialog(DIALOG_UPDATE_VERSION);
	        } else {
	            ConfigurationManager.load(resultCallback,updateCallback);
	        }
        }
    }
    
    private void initListeners() {
        // Long-pressing the splash image clears all stored data and reloads the configuration
        easterEggListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                d("Inside easter egg clear!!!");
                reloadMarketSelection();
                return true;
            }
        };
        resultCallback = new SimpleCallback<String>() {
            @Override
            public Void execute(String result) {
                // Example: when reloadConfiguration holds
                // "BradeTroReloadConfigurationWithNotifications" at the time a load succeeds, the
                // notifications dialog is shown instead of a screen; either of its buttons starts
                // another load, and with the field reset that load launches the screen.
                if ("BradeTroReloadConfigurationWithNotifications".equals(reloadConfiguration)) {
                    showDialog(DIALOG_NOTIFICATIONS);
                    reloadConfiguration = "BradeTroReloadConfiguration";
                } else {
                    ModelUtils.launchScreen(SplashScreen.this, result, true);
                }
                return null;
            }
            @Override
            public void fail(Exception e) {
                // A load failure shows the exception message and closes the splash once the
                // dialog's callback runs; the error is also logged under ConfigurationManager's
                // class name.
                showErrorDialog(e.getMessage(), new SimpleCallbackAdapter<Void>() {
                    public Void execute(Void result) {
                        finish();
                        return null;
                    }
                });
                
                Log.e(ConfigurationManager.class.getName(), "Could not load.", e);
            }
        };
        updateCallback = new SimpleCallback<String>() {
            @Override
            public Void execute(String result) {
                // Null or empty progress text is skipped so the current label stays; failed
                // progress updates are ignored as well.
                if (result != null && !"".equals(result)) {
                    loadingText.setText(result);
                }
                return null;
            }
            @Override
            public void fail(Exception e) {}
        };
    }
    
    private void reloadMarketSelection() {
        ConfigurationManager.clearEverything();
        ConfigurationManager.load(resultCallback,updateCallback);
    }

    @Override
    protected void setupTracking() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An activity started for result that returns RESULT_OK closes the splash too; any other
        // result leaves it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent starts a fresh load; the intent's action is then stored for
        // resultCallback to check.
        ConfigurationManager.load(resultCallback,updateCallback);
        reloadConfiguration = intent.getAction();
        super.onNewIntent(intent);
    }
 
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog = null;
        // The platform calls this the first time showDialog is used with an id; an id not listed
        // here yields a null dialog.
        switch(id) {
        case DIALOG_NOTIFICATIONS:
            builder.setMessage(ConfigurationManager.getString("[ua_message]", "The Acme Opportunity App uses Push Notification to inform you of important updates and events. Please enable Push Notifications on your device."))
            .setCancelable(false)
            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Both buttons start a new load and reset reloadConfiguration, so the next
                    // success launches a screen instead of showing this dialog again; Allow first
                    // calls ConfigurationManager's device-registration method.
                    ConfigurationManager.registerDeviceOnUrbanAirShip();
                    ConfigurationManager.load(resultCallback,updateCallback);
                    reloadConfiguration = "BradeTroReloadConfiguration";
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	ConfigurationManager.load(resultCallback,updateCallback);
                    reloadConfiguration = "BradeTroReloadConfiguration";
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_UPDATE_VERSION_OPTIONAL:
            builder.setMessage(versionChecker.getVersionMessage())
            .setCancelable(false)
            .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Opens the version checker's update URL in a viewer and closes the splash;
                    // Cancel on this optional dialog dismisses it and loads the configuration as
                    // usual.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionChecker.getUpdateUrl()));
                    startActivity(myIntent);
                    finish();
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    ConfigurationManager.load(resultCallback,updateCallback);
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_UPDATE_VERSION:
            // The required update has no Cancel button and cannot be dismissed, so its only button
            // is Upgrade, which also closes the splash.
            builder.setMessage(versionChecker.getVersionMessage())
            .setCancelable(false)
            .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionChecker.getUpdateUrl()));
                    startActivity(myIntent);
                    finish();
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_NO_MEDIA_AVAILABLE:
            builder.setMessage("Make sure you have unmounted your Android's USB storage from your computer")
            .setCancelable(false)
            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_NO_NETWORK:
            builder.setMessage("No Internet Access")
            .setCancelable(false)
            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            dialog = builder.create();
            break;
        }
        return dialog;
    }
}
