/*
 * Keeps the active market's state in static fields and in one private preferences file, and
 * manages the files behind it under the external storage root. Those files are a markets JSON list
 * refreshed from the network, an unpacked bundle folder holding menu.json, per-language .strings
 * files and bundle.sha, and per-country zipped bundle archives. Build-time properties read in the
 * static initializer choose the download URLs and a build name that suffixes the markets file and
 * bundle folder names. Loading reads the bundle for the stored language, refreshes and parses the
 * markets file, then compares the bundle checksum with the market's entry. Switching markets
 * rewrites preferences, flags the old bundle for archiving, retags push and restarts the splash
 * screen.
 */
package com.bradetro.mobileMarketing.android.manager.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.landefen.model.IPhone;
import com.landefen.model.type.Market;
import com.landefen.model.type.MarketInfo;
import com.landefen.util.BundleReader;
import com.landefen.util.Downloader;
import com.landefen.util.MarketInfoReader;
import com.landefen.util.UnZipper;
import com.bradetro.mobileMarketing.android.EBradetroApplication;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext;
import com.bradetro.mobileMarketing.android.splash.SplashScreen;
import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.util.Utils;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConfigurationManager {

    /**
     * setMarket passes this reload mode to the splash screen when a different market replaces a
     * stored one, and reloadActualMarket always passes it.
     */
    public static final String RELOAD_CONFIGURATION = "BradeTroReloadConfiguration";
    /**
     * setMarket uses this mode only when no market code was stored before, that is, on the first
     * market choice.
     */
    public static final String RELOAD_CONFIGURATION_SHOW_NOTIFICATION_DIALOG = "BradeTroReloadConfigurationWithNotifications";
    /**
     * The stored value under this key is one of the two values below; an absent key is what
     * marketFirstTimeLoad treats as a first load and what isPushEnabled treats as disabled.
     */
    public static final String KEY_PUSH_NOTIFICATION = "pushNotification";
    public static final String VALUE_KEY_PUSH_NOTIFICATION = "pushNotificationEnable";
    public static final String VALUE_KEY_PUSH_NOTIFICATION_DISABLE = "pushNotificationDisable";

    public static final String ACTION_PUSH_RECEIVED = "pushReceived";
    
    public static final String MARKET_LOADING_MSG_KEY = "market_loading";
	/**
	 * Bracketed like every key that readStringFile puts into STRINGS, so getString can resolve it
	 * to a localized message.
	 */
	public static final String MARKET_LOAD_ERROR_KEY = "[market_load_error]"; 
	private static final String ERR_NO_NETWORK_KEY = "[err_no_network]";
    /**
     * {0} becomes "-" plus the build name, or nothing when there is none; build name "qa" gives
     * "/markets-qa.json", an empty name gives "/markets.json".
     */
    private static final String MARKETS_JSON_FILE_TEMPLATE = "/markets{0}.json";
    /**
     * Only the first line of this file is read, as the checksum of the unpacked bundle.
     */
    private static final String BUNDLE_SHA_FILE = "bundle.sha";
    
    /**
     * setMarket stores the previous market code here when the market changes, together with the
     * caching flag below.
     */
    static final String ARCHIVE_MARKET_KEY = "archivingMarket";
    public static final String NEEDS_CACHING_KEY = "needs.caching";
    
    static final String CODE_KEY = "code";
    static final String LANG_KEY = "lang";
    static final String CHECKSUM_KEY = "checksum";

    /**
     * Filled by readMarketFromBundle; getConfig loads it lazily and returns null while loading is
     * disabled or fails.
     */
    public static IPhone config;
    public static String marketCode;
    public static String marketLang;
    static String marketCheckSum;

    /**
     * Replaced only by a successful parse of the markets file; isChecksumValid reads it without a
     * null check.
     */
    public static MarketInfo marketInfo;
    
    public static final String APPLICATION_ROOT_DIR = "bradetro-android/";
    
    private static ConfigurationLoadTask configurationLoadTask;

    /**
     * Gates loadConfig; while false the lazy getters do no file or network work and return
     * whatever is already held.
     */
    static boolean canAutoLoad = false;
    
    /**
     * Keys are stored wrapped in square brackets, such as "[title]", and getString only looks up
     * keys of that form.
     */
    public static HashMap<String, String> STRINGS = new HashMap<String, String>();

    static final String TAG = ConfigurationManager.class.getSimpleName();
    /**
     * Layered over defaults, so getProperty returns a built-in value for any key the bundled
     * properties file does not set.
     */
    static Properties props;
    private static final String BUILD_NAME_KEY = "build.name";
    private static final String DEFAULT_BUILD_NAME = "";
    private static final String DEFAULT_MARKETS_FILE_URL = "https://cdn.example/markets.json";
    private static final String MARKETS_FILE_URL_KEY = "markets.file.url";
    private static final String BUNDLE_DIR_TEMPLATE = "bundle{0}";
    private static final String DEFAULT_MARKET_BUNDLE_URL_TEMPLATE = "https://cdn.example/{0}.bundle";
    private static final String MARKET_BUNDLE_URL_TEMPLATE_KEY = "market.bundle.url.template";
    static final String APP_VERSION_URL_TEMPLATE_KEY = "app.version.url.template";
    private static final String DEFAULT_APP_VERSION_URL_TEMPLATE = "https://updates.example/global/mobileMarketing/build/{0}_android_ver.txt";
    private static final String MARKETS_FILE_ETAG_KEY = "markets-file-etag";
    private static final String MARKETS_FILE_LAST_MODIFIED_KEY = "markets-file-last-modified";
    /**
     * Ten minutes in milliseconds (1000 * 60 * 10 = 600000), compared with the age of the markets
     * file.
     */
    private static final long MARKETS_FILE_EXPIRE_DELTA = 1000 * 60 * 10;


    static {
        Properties defaultProps = new Properties();
        defaultProps.put(MARKETS_FILE_URL_KEY, DEFAULT_MARKETS_FILE_URL);
        defaultProps.put(MARKET_BUNDLE_URL_TEMPLATE_KEY, DEFAULT_MARKET_BUNDLE_URL_TEMPLATE);
        defaultProps.put(APP_VERSION_URL_TEMPLATE_KEY, DEFAULT_APP_VERSION_URL_TEMPLATE);
        defaultProps.put(BUILD_NAME_KEY, DEFAULT_BUILD_NAME);
        // Passing the defaults to the constructor makes them a fallback for getProperty rather
        // than entries that load could overwrite.
        props = new Properties(defaultProps);
        InputStream is = null;
        try {
            is = ConfigurationManager.class.getResourceAsStream("/bradetro.properties");
            if(is != null) {
                Log.d(TAG, "Props before: " + props);
                props.load(is);
                Log.d(TAG, "Props after: " + props);
            } else {
                Log.d(TAG, "Build-time properties not found.  Using defaults.");
            }
        } catch (IOException e) {
            //no bradetro.properties found.  use default props.
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //nothing to do here.
                }
            }
        }
    }

    /**
     * Loads the configuration asynchronously.
     * 
     */
    public static void load(SimpleCallback<String> resultCallback,
            SimpleCallback<String> updateCallback) {
         
        // Replaces the static reference, so clearEverything can only cancel the task started by
        // the most recent load call.
        configurationLoadTask = new ConfigurationLoadTask(resultCallback,
                updateCallback);
        
        configurationLoadTask.execute();
    }

    /**
     * 1) Cancel any ongoing configuration loading task.
     * 2) Clear the resource queues.
     * 3) Clear settings and all downloaded bundles and market data.
     */
    public static void clearEverything() {
        // Cancels the latest load task first so it cannot keep writing files or preferences while
        // they are being removed.
        Log.d(TAG, "Clearing everything!!!");
        //Shut down any ongoing configuration loading task.
        configurationLoadTask.cancel(true);
        
        //Shut off any ongoing resource download tasks and clear resources
        ResourceManager.clearQueues();
        
        //Clear user data
        SharedPreferences settings = getSharedPrefs();
        // Clearing removes every key, including the push opt-in and the markets file ETag and
        // last-modified values, so the next markets download is unconditional and
        // marketFirstTimeLoad reports true.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        
        //Clear all downloaded bundles and market data.
        Utils.deleteFile(getAppRoot());
    }

    /**
     * Lazy: the first call with no config runs loadConfig, which does nothing unless canAutoLoad
     * is set, so null is a possible result.
     */
    public static IPhone getConfig() {
        if (config == null)
            loadConfig();
        return config;
    }

    /**
     * Creates the root folder on demand, so every path built from it sits under a directory that
     * was asked to exist.
     */
    public static File getAppRoot() {
        File root = new File(getSdCardRoot(), APPLICATION_ROOT_DIR);

        if (!root.exists()) {
            root.mkdirs();
        }

        return root;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(
                EBradetroApplication.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    protected static File getSdCardRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getMarketString(String key, String dflt) {
        SharedPreferences settings = getSharedPrefs();
        return settings.getString(key, dflt);
    }

    /**
     * Opens the same preferences file as getSharedPrefs and treats the stored market code as the
     * country. Each part falls back to the device locale on its own: stored lang "fr", no code and
     * a device in en_US give Locale("fr", "US").
     */
    public static Locale getCurrentMarketLocale() {
        SharedPreferences settings = EBradetroApplication.context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String lang = settings.getString(LANG_KEY, "");
        if(lang == null || lang.length() < 1) {
            lang = getDeviceLocale().getLanguage();
        }
        String country = settings.getString(CODE_KEY, "");
        if(country == null || country.length() < 1) {
            country = getDeviceLocale().getCountry();
        }
        return new Locale(lang, country);
    }

    public static Locale getDeviceLocale() {
        return Locale.getDefault();
    }

    public static MarketInfo getMarketInfo() {
        if (marketInfo == null)
            loadConfig();
        return marketInfo;
    }

    /**
     * Any exception, including a missing bundle.sha or a failed markets refresh, yields false, so
     * callers treat an unreadable bundle as stale. The refresh happens between reading the
     * checksum and comparing it, so the comparison uses the newest market list.
     */
    static boolean isBundleUpToDate(String countryCode) {
        // validate the bundle.
        boolean isCurrentBundle = false;
        BufferedReader shaReader = null;
        try {
            File shaFile = new File(getBundleDir(), BUNDLE_SHA_FILE);
            shaReader = new BufferedReader(new FileReader(shaFile));

            // An empty file gives null here, and equalsIgnoreCase(null) in isChecksumValid is
            // false, so the bundle counts as stale.
            String checksum = shaReader.readLine();
            Log.d(TAG, "SHA checksum from bundle file: " + checksum);

            // refresh the market info
            ensureLatestMarketInfo();

            // validate the bundle file.
            isCurrentBundle = isChecksumValid(countryCode, checksum);
        } catch (Exception e) {
            Log.e(TAG, "Exception checking bundle freshness.", e);
        } finally {
            if (shaReader != null) {
                try {
                    shaReader.close();
                } catch (IOException e) {
                }
            }
        }

        Log.d(TAG, "isCurrentBundle: " + isCurrentBundle);
        return isCurrentBundle;
    }

    /**
     * Uses the key itself as the fallback, so an unresolved key such as "[title]" is shown as is.
     */
    public static String getString(String key) {
        return getString(key, key);
    }

    /**
     * Only keys that start with "[" are looked up: getString("[err_no_network]", "x") returns the
     * loaded text if present, while getString("title", "x") returns "x" without a lookup. While
     * STRINGS is empty, every call retries loadConfig.
     */
    public static String getString(String key, String defaultString) {
        if (STRINGS == null || STRINGS.size() == 0) {
            loadConfig();
        }

        String result = null;
        if (key != null && key.startsWith("[")) {
            result = STRINGS.get(key);
        }

        return result != null ? result : defaultString;
    }
    
    /**
     * Reads the bundle for the language stored in preferences, then refreshes the market list.
     * Both share one try block, so a failed bundle read skips the refresh; all errors are logged
     * and swallowed, leaving the previous state in place.
     */
    private static void loadConfig() {
        if (canAutoLoad) {
            String currentLang = getSharedPrefs().getString(LANG_KEY, null);
            Log.d(TAG, "Auto Loading config for lang = " + currentLang);
            try {
                readMarketFromBundle(currentLang);
                ensureLatestMarketInfo();
            } catch (Exception e) {
                Log.e(TAG, "Could not load global config.", e);
            }
        }
    }

    /**
     * On a parse failure the exception leaves the previous marketInfo unchanged.
     */
    private static void loadMarketInfo() throws ConfigurationException {
        marketInfo = readMarketJsonFromFile(getMarketFile());
    }
    
    /**
     * Scans every market with no early exit; the result is true if any entry whose code matches,
     * ignoring case, also has a matching checksum. Example: code "de" with checksum "abc" matches
     * an entry "DE" with "ABC".
     */
    private static boolean isChecksumValid(String code, String checksum) {
        boolean isChecksumValid = false;
        Log.d(TAG, "isChecksumValid: looking for code: " + code + " checksum: " + checksum);

        for (Market market : marketInfo.getMarkets()) {
            if (market.getCode().equalsIgnoreCase(code)) {
                if (market.getChecksum().equalsIgnoreCase(checksum)) {
                    isChecksumValid = true;
                }
                Log.d(TAG, "isChecksumValid: market.code: " + market.getCode() + " market.checksum: " + market.getChecksum() + " isChecksumValid: " + isChecksumValid);
            }
            
        }

        return isChecksumValid;
    }

    /**
     * The config is set, which also caches its resources, before the strings file is read. A
     * failure there still throws, with the new config already in place. Strings are added to
     * STRINGS without clearing it, so keys from an earlier file stay unless overwritten.
     */
    static void readMarketFromBundle(String lang) throws ConfigurationException {
        File bundleDir = getBundleDir();
        File menuJson = new File(bundleDir, "menu.json");
        File langStrings = new File(bundleDir, lang + ".strings");
        BundleReader r = new BundleReader();

        try {
            Log.d(TAG, "Loading language [" + lang + "] for bundle");
            IPhone iPhone = r.readJsonStream(new FileReader(menuJson)).getiPhone();
            setConfig(iPhone);
            
            Log.d(TAG, "Done loading language [" + lang + "] for bundle");
            readStringFile(langStrings);
        } catch (Exception e) {
            Log.e(TAG, "Exception loading language [" + lang + "] for bundle", e);
            throw new ConfigurationException(e);
        }
    }

    /**
     * Order matters: the download step updates the file on disk and the parse step reads whatever
     * file is there, fresh or kept.
     */
    static void ensureLatestMarketInfo() throws ConfigurationException {
        //make sure that the market info is latest.
        downLoadMarketJson();
        loadMarketInfo();
    }
    
    /**
     * Unlike getBundleDir, a null build name is handled here; both yield names suffixed with "-"
     * plus the build name when one is set.
     */
    private static File getMarketFile() {
        //append a build name to the default market file.  if none, just set to markets.json
        final String buildName = props.getProperty(BUILD_NAME_KEY);
        final String marketJsonFileParam = !"".equals(buildName) && buildName != null ? "-" + buildName : "";
        String marketsJsonFileName = MessageFormat.format(MARKETS_JSON_FILE_TEMPLATE, marketJsonFileParam);
        return new File(getAppRoot(), marketsJsonFileName);
    }

    /**
     * Gives "bundle" or, for build name "qa", "bundle-qa" under the app root, creating it if
     * missing.
     */
    public static File getBundleDir() {
        final String buildName = props.getProperty(BUILD_NAME_KEY);
        final String bundleDirParam = !"".equals(buildName) ? "-" + buildName : "";
        final String bundleDirName = MessageFormat.format(BUNDLE_DIR_TEMPLATE, bundleDirParam);
        File dir = new File(getAppRoot(), bundleDirName);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * Wraps any read or parse error in a ConfigurationException, so callers see one exception
     * type.
     */
    private static MarketInfo readMarketJsonFromFile(File file) throws ConfigurationException {
        MarketInfoReader r = new MarketInfoReader();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            return r.readJsonStream(br);
        } catch (Exception e) {
            Log.e(TAG, "Exception while parsing market file.", e);
            throw new ConfigurationException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Cases: a file at most ten minutes old is used as is. An older file is refreshed only with
     * network, using the stored ETag and last-modified values, and kept on unknown host or
     * timeout. A missing file is downloaded unconditionally with network, and without network the
     * call fails with MARKET_LOAD_ERROR_KEY. Example: a file modified 11 minutes ago has delta
     * 660000 > 600000 and is refreshed.
     */
    private static void downLoadMarketJson() throws ConfigurationException {
        //get market file
        File marketJson = getMarketFile();
        
        try {
            //if exists, check last modified time.
            if(marketJson.exists()) {
                long currTime = System.currentTimeMillis();
                long lastModified = marketJson.lastModified();
                // Age in milliseconds from the file's last-modified time, which a successful
                // download updates by rewriting the file.
                long delta = currTime - lastModified;
                //if expired...
                if(delta > MARKETS_FILE_EXPIRE_DELTA) {
                    Log.d(TAG, "Markets file delta greater than threshold: delta=" + delta + " threshold: " + MARKETS_FILE_EXPIRE_DELTA);
                    
                    //attempt to download only if network is available
                    if(Utils.isNetworkAvailable()) {
                        // Only unknown-host and timeout errors are swallowed here; any other
                        // download error reaches the outer catch and becomes a market load
                        // failure.
                        try {
                            //network available, attempt download.  retrieve old etag and last modified first from
                            //shared prefs.
                            SharedPreferences prefs = getSharedPrefs();
                            String eTag = prefs.getString(MARKETS_FILE_ETAG_KEY, null);
                            String lastModifiedStr = prefs.getString(MARKETS_FILE_LAST_MODIFIED_KEY, null);
                            
                            Log.d(TAG, "Downloading latest markets file. etag: " + eTag + " lastModified: " + lastModifiedStr);
                            
                            //Download latest file, judging by etag and last modified.
                            String[] returnEtagModified = Downloader.writeMarketsJsonToFile(props.getProperty(MARKETS_FILE_URL_KEY), marketJson, eTag, lastModifiedStr);
                            
                            //store off new etag and last modified values into shared prefs overwriting old values
                            SharedPreferences.Editor editor = prefs.edit();
                            // Index 0 of the downloader's result is stored as the ETag and index 1
                            // as the last-modified value, to be sent with the next refresh.
                            editor.putString(MARKETS_FILE_ETAG_KEY, returnEtagModified[0]);
                            editor.putString(MARKETS_FILE_LAST_MODIFIED_KEY, returnEtagModified[1]);
                            editor.commit();
                            Log.d(TAG, "Done downloading latest markets file.");
                        } catch (UnknownHostException uhe) {
                            Log.e(TAG, "UnknownHostException encountered.  Using existing markets file.");
                            //can't reach server.  keep using the existing file
                        } catch (SocketTimeoutException ste) {
                            Log.e(TAG, "SocketTimeoutException encountered.  Using existing markets file.");
                            //can't reach server.  keep using the existing file
                        }
                    } 
                } 
            //file does not exist..go fetch it but only if network is available
            } else {
                // With no file to fall back on, the request carries no cache headers, so the whole
                // file is fetched.
                if(Utils.isNetworkAvailable()) {
                    Log.d(TAG, "Downloading new markets file.");
                    //get and write latest markets file.  also extract out and store new etag and last modified values
                    SharedPreferences prefs = getSharedPrefs();
                    String[] returnEtagModified = Downloader.writeMarketsJsonToFile(props.getProperty(MARKETS_FILE_URL_KEY), marketJson, null, null);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(MARKETS_FILE_ETAG_KEY, returnEtagModified[0]);
                    editor.putString(MARKETS_FILE_LAST_MODIFIED_KEY, returnEtagModified[1]);
                    editor.commit();
                    Log.d(TAG, "Done downloading new markets file.");
                } else {
                    //there is no markets file and no network available, so fail explicitly
                    Log.d(TAG, "Market file doesn't exist and can't download.  Aborting.");
                    throw new ConfigurationException(MARKET_LOAD_ERROR_KEY,
                            "The market information failed to load. Please try again later.");
                }
            }
        //rethrow exceptions as they are already sensible
        } catch (ConfigurationException e) {
           // Rethrown unchanged so its message key is not replaced by the generic wrapper below.
           throw e;
        } catch (Exception e) {
            throw new ConfigurationException(MARKET_LOAD_ERROR_KEY,
                    "The market information failed to load. Please try again later.", e);
        }
    }

    /**
     * The URL template's {0} is replaced by the country code, and the archive is saved to the same
     * app-root path that marketBundlePresent checks and switchToMarketBundle unpacks.
     */
    static void downLoadMarketBundle(String countryCode) throws Exception {
        try {
            File marketFile = getMarketBundleLocation(countryCode);
            Log.d(TAG, countryCode + ".bundle not on device going to download.");

            // download the file.
            Downloader.downloadFile(MessageFormat.format(props.getProperty(MARKET_BUNDLE_URL_TEMPLATE_KEY, DEFAULT_MARKET_BUNDLE_URL_TEMPLATE), countryCode), marketFile);
            Log.d(TAG, countryCode + ".bundle downloaded.");
        } catch (Exception e) {
            Log.d(TAG, "Can't download requested market bundle. Aborting.");
            throw new ConfigurationException(e);
        }
    }

    /**
     * Each non-blank line not starting with "//" is split at the first "=". "title = Hello =
     * World" stores "[title]" -> "Hello = World", and a line with no "=" stores its text as key
     * with an empty value.
     */
    private static void readStringFile(File enStrings) throws ConfigurationException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(enStrings));
            String line;
            String[] kv;
            String key;
            String value;
            while ((line = br.readLine()) != null) {
                line = line.trim();

                // ignore empty lines and comments
                if (!"".equals(line) && !line.startsWith("//")) {
                    kv = line.split("=", 2);
                    key = kv[0].trim();
                    // When the line has no "=" the split gives one element, so the value becomes
                    // the empty string.
                    value = kv.length > 1 ? kv[1] != null ? kv[1].trim() : "" : "";

                    STRINGS.put("[" + key + "]", value);
                }
            }

        } catch (Exception e) {
            throw new ConfigurationException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Setting the config also hands it to the resource manager to cache its resources, so every
     * config change triggers caching.
     */
    private static void setConfig(IPhone c) {
        config = c;
        ResourceManager.cacheResources(c);
    }

    /**
     * Zipped per-country archive path, for example "de.bundle" under the app root; the unpacked
     * copy lives in getBundleDir instead.
     */
    private static File getMarketBundleLocation(String countryCode) {
        return new File(getAppRoot(), "/" + countryCode + ".bundle");
    }

    static boolean marketBundlePresent(String countryCode) {
        boolean ret = false;
        File marketFile = getMarketBundleLocation(countryCode);
        if (marketFile.exists()) {
            ret = true;
        }
        return ret;
    }

    /**
     * True when the bundle folder holds what a load reads: bundle.sha, menu.json and the
     * market language's strings. It is empty at first start and after archiving.
     */
    static boolean isValidBundle() {
        // Depends on the static marketLang, which must already hold the market's language for the
        // strings check to mean anything.
        File bundleDir = getBundleDir();
        return new File(bundleDir, BUNDLE_SHA_FILE).exists() && new File(bundleDir, "menu.json").exists()
                && new File(bundleDir, marketLang + ".strings").exists();
    }



    /**
     * Sets the new market as the active market.
     * 
     * @param owner
     * @param market
     */
    public static void setMarket(Activity owner, Market market) {

        String reload_configuration_mode = "";

        Log.d(TAG, "Setting new market.");

        SharedPreferences settings = getSharedPrefs();

        String currentMarketCode = settings.getString(CODE_KEY, null);
        Log.d(TAG, "Old market code: " + currentMarketCode);

        SharedPreferences.Editor editor = settings.edit();

        // The values copied back below are read from settings, which still holds the committed
        // state, so they survive this clear.
        editor.clear();
        // The push opt-in and the markets file's cache headers belong to the device, not the market.
        editor.putString(KEY_PUSH_NOTIFICATION, settings.getString(KEY_PUSH_NOTIFICATION, null));
        editor.putString(MARKETS_FILE_ETAG_KEY, settings.getString(MARKETS_FILE_ETAG_KEY, null));
        editor.putString(MARKETS_FILE_LAST_MODIFIED_KEY, settings.getString(MARKETS_FILE_LAST_MODIFIED_KEY, null));
        editor.putString(CODE_KEY, market.getCode());
        editor.putString(LANG_KEY, market.getLang());
        editor.putString(CHECKSUM_KEY, market.getChecksum());

        // Each market string becomes its own preference entry, readable through getMarketString.
        Map<String, String> marketStrings = market.getStrings();
        Set<String> marketStringKeys = marketStrings.keySet();
        for (String key : marketStringKeys) {
            editor.putString(key, marketStrings.get(key));
        }
        Log.d(TAG, "New market code: " + market.getCode());
        Log.d(TAG, "New lang : " + market.getLang());
        Log.d(TAG, "New checksum: " + market.getChecksum());

        // Three cases: a different previous code archives the old bundle, clears shopping state,
        // retags push and reloads; no previous code reloads with the notification dialog; the same
        // code leaves the mode empty.
        if (currentMarketCode != null && !currentMarketCode.equals(market.getCode())) {
            Log.d(TAG,
                    "Old market code detected as different than new.  Indicating old bundle should be archived.");
            editor.putString(ARCHIVE_MARKET_KEY, currentMarketCode);
            editor.putBoolean(NEEDS_CACHING_KEY, true);
            
            ShoppingContext.clearInstances();
            
            reload_configuration_mode = RELOAD_CONFIGURATION;
            updateUrbanAirShipTags(market.getCode());
        } else {
            if (currentMarketCode == null) {
                reload_configuration_mode = RELOAD_CONFIGURATION_SHOW_NOTIFICATION_DIALOG;
            }
        }

        // Committed before the splash screen starts, so the new code, language and flags are
        // stored when it runs.
        editor.commit();

        Log.d(TAG, "New market set.  Starting loading splash screen.");
        new ModelIntent(owner, SplashScreen.class, null,
                reload_configuration_mode, ModelIntent.OPTION_AUTO_START, ModelIntent.OPTION_CLEAR_TOP);
    }

    /**
     * Reloads the stored market without changing preferences, always in the plain reload mode.
     */
    public static void reloadActualMarket(Activity owner) {
        new ModelIntent(owner, SplashScreen.class, null, RELOAD_CONFIGURATION, ModelIntent.OPTION_AUTO_START, ModelIntent.OPTION_CLEAR_TOP);
    }

    /**
     * Switches to already archived market.
     * 
     * @param countryCode
     */
    static void switchToMarketBundle(String countryCode) throws ConfigurationException {
        try {
            Log.d(TAG, "switch to bundle with countryCode = " + countryCode);
            File marketFile = getMarketBundleLocation(countryCode);
            Log.d(TAG, "Market bundle name:" + marketFile.toString());
            File unZipDir = getBundleDir();
            Log.d(TAG, "Unzipping market bundle.");
            UnZipper.unzip(marketFile, unZipDir);
            Log.d(TAG, "Done unzipping market bundle.");
            Log.d(TAG, "Deleting market bundle.");
            marketFile.delete();
            Log.d(TAG, "Done deleting market bundle.");
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

	/**
	 * Archives the current market bundle.
	 * 
	 * @param countryCode
	 */
    static void archiveMarketBundle(String countryCode) {
        Log.d(TAG, "Start archiving bundle with countryCode = " + countryCode);
        File marketFile = getMarketBundleLocation(countryCode);
        File marketDir = getBundleDir();
        if(marketDir.exists() && countryCode != null) {
            try {
                UnZipper.zip(marketDir, marketFile);
                Log.d(TAG, "Done compressing bundle with countryCode = " + countryCode);
                Utils.deleteFile(marketDir);
                Log.d(TAG, "Done deleting source directory for countryCode = " + countryCode);
            } catch (IOException e) {
                Log.e(TAG, "Could not archive bundle", e);
            }
        }
        Log.d(TAG, "Done archiving bundle with countryCode = " + countryCode);
    }

    /**
     * Checks whether the push notification setting has not been stored yet.
     * 
     * @return
     */

    static boolean marketFirstTimeLoad() {
        SharedPreferences settings = getSharedPrefs();
        String pushSetting = settings.getString(KEY_PUSH_NOTIFICATION, null);
        if (pushSetting == null) {
            return true;
        }
        return false;

    }

    /**
     * Both code and language must match the static fields exactly, case-sensitive; a null field
     * always gives false.
     */
    public static boolean isCurrentMarket(String mCode, String mLang) {

        boolean bReturn = false;
        if (marketCode != null && marketCode.equals(mCode)) {
            if (marketLang != null && marketLang.equals(mLang)) {
                bReturn = true;
            }
        }
        return bReturn;
    }

    /**
     * Judged by the static marketCode only, not by the stored preferences.
     */
    public static boolean isFirstTimeLoad() {
        if (marketCode == null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Sets the tags to the single current market code on both the push preferences and the
     * manager, enables push, and records the opt-in.
     */
    public static void registerDeviceOnUrbanAirShip() {
        PushPreferences urbanPrefs = PushManager.shared().getPreferences();
        PushManager urbanPushManager = PushManager.shared();
        Set<String> set = new HashSet<String>();
        set.add(marketCode);
        urbanPrefs.setTags(set);
        urbanPushManager.setTags(set);
        PushManager.enablePush();
        saveUrbanState(true);
    }
    
    public static void unRegisterDeviceOnUrbanAirShip() {
        PushManager.disablePush();
        saveUrbanState(false);
    }
    
    /**
     * The stored value is what isPushEnabled and updateUrbanAirShipTags later test against.
     */
    public static void saveUrbanState(boolean state){
        SharedPreferences prefs = getSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (state) {
            editor.putString(KEY_PUSH_NOTIFICATION, VALUE_KEY_PUSH_NOTIFICATION);
        }else{
            editor.putString(KEY_PUSH_NOTIFICATION, VALUE_KEY_PUSH_NOTIFICATION_DISABLE);
        }
        editor.commit();
        
    }
    
    /**
     * Acts only when push was saved as enabled; a missing key defaults to disabled. It first sets
     * an empty tag set, then the same set holding only the new code.
     */
    private static void updateUrbanAirShipTags(String mCode) {
        if(getSharedPrefs().getString(KEY_PUSH_NOTIFICATION, VALUE_KEY_PUSH_NOTIFICATION_DISABLE).equals(VALUE_KEY_PUSH_NOTIFICATION)){
        PushManager urbanPushManager = PushManager.shared();
        Set<String> set = new HashSet<String>();
        urbanPushManager.setTags(set);
        set.add(mCode);
        urbanPushManager.setTags(set);
        }
    }

    /**
     * A missing setting counts as disabled.
     */
    public static boolean isPushEnabled(){
        String enableUrbanValue = getSharedPrefs().getString(KEY_PUSH_NOTIFICATION, VALUE_KEY_PUSH_NOTIFICATION_DISABLE);
        if(enableUrbanValue.equals(VALUE_KEY_PUSH_NOTIFICATION)){
            return true;
        }
        return false;
    }
    
    /**
     * One private file holds both market data and device-wide values such as the push opt-in and
     * markets cache headers.
     */
    public static final String PREFS_NAME = "com.bradetro.mobileMarketing.android.settings";
    public static SharedPreferences getSharedPrefs(){
        return EBradetroApplication.context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);    
        
    }

    /**
     * Goes through getConfig, so it triggers the same lazy load and depends on a config being
     * available.
     */
    public static String getOmnitureCountryCode() {
        return getConfig().getOmnitureCountryCode();
    }

    
}
