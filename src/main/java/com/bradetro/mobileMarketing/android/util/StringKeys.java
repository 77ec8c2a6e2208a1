/*
 * Defines, as interface constants (implicitly public static final), the bracketed keys under which
 * configurable UI text is looked up: button labels, error and loading messages, settings and
 * notification labels, and map errors. A key is passed to ConfigurationManager.getString together
 * with a literal text, as ErrorDialog does with BTN_CLOSE_KEY and "Cancel".
 */
package com.bradetro.mobileMarketing.android.util;

/** 
 * Lookup keys for configurable strings.
 */
public interface StringKeys {
	
	/** Buttons, errors and loading labels */
	String BTN_CANCEL_KEY 			= "[btn_cancel]";
	String BTN_CLOSE_KEY 			= "[btn_close]";
	String BROWSER_NETWORK_REQUIRED_KEY  = "[browser_network_required]";
	String ERR_NO_SD_KEY 			= "[sd_card_error]";
	String ERR_DOWNLOAD_LATER		= "[err_download_later]";
	String ERR_YOUTUBE_LATER_KEY 	= "[err_youtube_later]";
	String RSS_LOADING				= "[rss_loading]";
	String RSS_REFRESH_RELEASE		= "[refresh_release]";
	String RSS_REFRESH_PULL			= "[refresh_pull]";
	String RSS_LAST_UPDATE			= "[last_updated]";
	String BTN_SAVE_KEY   			= "[btn_save]";
    String VIDEO_DELETE_KEY 		= "[video_delete]";
    /**
     * Lookups use the string value, not the constant name, and several values differ from their
     * names. Renaming a constant therefore changes no lookup, while editing a value changes which
     * entry is found.
     */
    String VIDEO_DELETE_MESSAGE_KEY = "[delete_confirmation_msg]";
     
	String BTN_MAP_KEY = "[btn_map]";
	String BTN_SATELLITE_KEY = "[btn_satellite]";
	String BTN_DIRECTIONS_FROM = "[btn_directions_from]";
	String BTN_DIRECTIONS_TO = "[btn_directions_to]";
 
	String VIDEO_PLAY_KEY = "[video_play]";
	String VIDEO_DOWNLOAD_KEY = "[video_download]";
	String VIDEO_DOWNLOADING_KEY = "[video_downloading]";
    
	String YOUTUBE_LABEL = "[youtube_label]"; 
	String VID_CATEGORY_SELECT_KEY = "[vid_category_select]";
	
	/** 
	 * Keys for the Settings Labels and Notifications.
	 */
	String MARKET_PREFS_TITLE		= "[market_prefs_title]";  	  
	String UA_ENABLE				= "[ua_enable]";
	String UA_NOTIFY				= "[ua_notify]";
	String UA_PREFERENCES			= "[ua_prefs]";
	String UA_MESSAGE				= "[ua_message]";
	String WALLPAPER_SAVE_INFO_ANDROID = "[wallpaper_save_info_android]";
	
	String MAP_CORE_LOCATION_ERROR 		=  "[map_core_location_error]";
	String MAP_LOCATION_ERROR 			=  "[map_location_error]";
	String MAP_ACCESS_ERROR 			=  "[map_access_error]";
	String MAP_ROUTE_NOT_FOUND_ERROR 	=  "[map_route_not_found_error]";
}
