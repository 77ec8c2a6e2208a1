package com.bradetro.mobileMarketing.android.manager.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.util.StringKeys;
import com.bradetro.mobileMarketing.android.util.Utils;

/**
 * Occurs when the application needs to load the initial configuration settings
 * from a specified bundle.  This needs to occur in the background to allow the
 * splash screen to render in the UI feeling more responsive.
 */
class ConfigurationLoadTask extends AsyncTask<Activity, Object, String> implements StringKeys {

    /** Determines the type of update being done. */
    private static enum UpdateMsgType {
        /** Occurs when an error occurs and the progress update will contain the exception. */
        ERROR,
        /** Occurs when the market is loading and the progress update will contain the message of what it is loading. */
        MARKET_LOADING;
    }

    /** Name of this class used for logging. */
    private static final String TAG = ConfigurationLoadTask.class.getSimpleName();

    /** The callback that will be called when loading is complete. */
    private final SimpleCallback<String> resultCallback;

    /** The callback that will be called when ncessary to communicate a progress update. */
    private final SimpleCallback<String> updateCallback;

    /**
     * Creates a new instance of the load task.
     *
     * @param resultCallback the callback that is used with the result of the load task.
     * @param updateCallback the callback that is used with the progress of the load task.
     */
    public ConfigurationLoadTask(final SimpleCallback<String> resultCallback, final SimpleCallback<String> updateCallback) {
        // Either callback may be null. Both are checked before each use.
        this.resultCallback = resultCallback;
        this.updateCallback = updateCallback;
    }

    /**
     * {@inheritDoc} Detailed information for implementing this method can be
     * found in {@link android.os.AsyncTask AsyncTask}
     */
    @Override
    protected String doInBackground(final Activity... owner) {

        // Returns "home" after a stored market loads, and "prefsMarkets" when the stored settings
        // are incomplete. It returns null after an error, which is first reported through fail().
        Log.d(TAG, "Starting configuration load process.");

        final SharedPreferences settings = ConfigurationManager.getSharedPrefs();
        // Reads the stored market settings and clears the information that was loaded previously.
        ConfigurationManager.marketLang = settings.getString("lang", null);
        ConfigurationManager.marketCode = settings.getString("code", null);
        ConfigurationManager.marketCheckSum = settings.getString("checksum", "");
        Log.d(TAG, "lang = " + ConfigurationManager.marketLang);
        Log.d(TAG, "country = " + ConfigurationManager.marketCode);
        Log.d(TAG, "checksum = " + ConfigurationManager.marketCheckSum);
        // Clears previously loaded state before reading, so a failed load leaves nothing stale.
        // canAutoLoad becomes true only after a full load.
        ConfigurationManager.config = null;
        ConfigurationManager.marketInfo = null;
        ConfigurationManager.STRINGS.clear();
        ConfigurationManager.canAutoLoad = false;
        String screenToLaunch = null;
        boolean needsNewMarket = false;
        try {

            // All three settings must be non-empty. Because the checksum defaults to "", a missing
            // checksum also sends the user to market selection.
            if (ConfigurationManager.marketLang != null && !"".equals(ConfigurationManager.marketLang)
                    && ConfigurationManager.marketCode != null && !"".equals(ConfigurationManager.marketCode)
                    && ConfigurationManager.marketCheckSum != null && !"".equals(ConfigurationManager.marketCheckSum)) {

                // Shows the market loading message.
                final String loadingString = settings.getString("market_loading", null);
                Log.d(TAG, "loading msg = " + loadingString);
                // Published before the slow work so the splash screen can show it. The text may be
                // null.
                this.publishProgress(UpdateMsgType.MARKET_LOADING, loadingString);

                final String archiveCountryCode = settings.getString("archivingMarket", null);
                // The marker is removed only after archiving returns. If archiving throws, the
                // commit is skipped and the archive is tried again on the next launch.
                if (archiveCountryCode != null) {
                    ConfigurationManager.archiveMarketBundle(archiveCountryCode);
                    final SharedPreferences.Editor e = settings.edit();
                    e.remove("archivingMarket");
                    e.commit();
                }

                Log.d(TAG, "Preferences present. Validating bundle.");
                if (!ConfigurationManager.isValidBundle()) {
                    Log.d(TAG, "Bundle is not valid.  Checking for a cached bundle");
                    // Downloads only when no cached bundle exists for this market code. Otherwise
                    // it switches to the cached one.
                    if (!ConfigurationManager.marketBundlePresent(ConfigurationManager.marketCode)) {
                        Log.d(TAG, "Cached bundle not present.  Downloading market bundle for ["
                                + ConfigurationManager.marketCode + "] from server.");
                        ConfigurationManager.downLoadMarketBundle(ConfigurationManager.marketCode);
                        Log.d(TAG, "Market bundle downloaded for [" + ConfigurationManager.marketCode + "] from server.");
                    }
                    Log.d(TAG, "Switching to market bundle: " + ConfigurationManager.marketCode);
                    ConfigurationManager.switchToMarketBundle(ConfigurationManager.marketCode);
                    Log.d(TAG, "Done switching to market bundle: " + ConfigurationManager.marketCode);
                }

                // Check if there is a new version for this bundle.
                if (!ConfigurationManager.isBundleUpToDate(ConfigurationManager.marketCode)) {
                    Log.d(TAG, "Bundle checksum failed.  Deleting.");
                    // The whole bundle directory is deleted before downloading again.
                    // needs.caching tells later code that fresh content was fetched.
                    Utils.deleteFile(ConfigurationManager.getBundleDir());
                    Log.d(TAG, "Downloading new version of bundle.");
                    ConfigurationManager.downLoadMarketBundle(ConfigurationManager.marketCode);
                    ConfigurationManager.switchToMarketBundle(ConfigurationManager.marketCode);
                    final SharedPreferences.Editor e = settings.edit();
                    e.putBoolean("needs.caching", true);
                    e.commit();
                    Log.d(TAG, "Bundle updated.");
                }
                Log.d(TAG, "All systems are a go.  Loading bundle for code:" + ConfigurationManager.marketCode + " lang:" + ConfigurationManager.marketLang);
                ConfigurationManager.readMarketFromBundle(ConfigurationManager.marketLang);
                screenToLaunch = "home";
                Log.d(TAG, "Done loading bundle.");
                ConfigurationManager.canAutoLoad = true;

            } else {
                Log.d(TAG, "No preferences found or invalid preferences.");
                needsNewMarket = true;
            }

            if (needsNewMarket) {
                Log.d(TAG, "New settings are required from user.");
                // Gets the latest market info that will be used for check what are the markets enabled.
                ConfigurationManager.ensureLatestMarketInfo();
                screenToLaunch = "prefsMarkets";
                Log.d(TAG, "Directing that a new market be loaded.");
            }

        } catch (ConfigurationException e) { // If it's a market loading error.
            Log.e(TAG, "Exception encounted while loading configuration.", e);
            ConfigurationException expToSend = e;
            // An empty message gets the generic key, and the original exception is kept as the
            // cause.
            if (e.getMessage() == null || "".equals(e.getMessage())) {
                expToSend = new ConfigurationException("[market_load_error]", e);
            }
            this.publishProgress(UpdateMsgType.ERROR, expToSend);
        } catch (Exception e) {
            Log.e(TAG, "Exception encounted while loading configuration.", e);
            this.publishProgress(UpdateMsgType.ERROR, new ConfigurationException("[market_load_error]", e));
        }
        // Launches the screen.
        Log.d(TAG, "Screen being launched: " + screenToLaunch);
        // onProgressUpdate calls are queued on the UI thread ahead of onPostExecute, so fail()
        // reaches the callback before execute(null).
        return screenToLaunch;

    }

    /**
     * {@inheritDoc} Detailed information for implementing this method can be
     * found in {@link android.os.AsyncTask AsyncTask}
     */
    @Override
    protected void onPostExecute(final String result) {
        if (this.resultCallback != null) {
            this.resultCallback.execute(result);
        }
    }

    /**
     * {@inheritDoc} Detailed information for implementing this method can be
     * found in {@link android.os.AsyncTask AsyncTask}
     */
    @Override
    protected void onProgressUpdate(final Object... values) {
        // values[0] is the UpdateMsgType and values[1] is its payload. A loading message is
        // dropped when there is no update callback.
        if (values[0] == UpdateMsgType.MARKET_LOADING
                && this.updateCallback != null) {
            this.updateCallback.execute((String)values[1]);
        } else if (values[0] == UpdateMsgType.ERROR
                && this.resultCallback != null) {
            this.resultCallback.fail((Exception)values[1]);
        }

    }
}
