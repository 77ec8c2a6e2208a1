/*
 * Shared contract for screen models, each of which has a title, a track and a type string. The
 * interface also gathers the string keys and type values used across the model. Java makes them
 * implicitly public static final, so implementers read them unqualified. Visitor support comes
 * from Model.
 */
package com.landefen.model.type;

public interface Base extends Model
{
	// layout
	String EXP_CENTERS_META = "exp_centers";
	/**
	 * Type values like this one line up with BaseType constants once upper-cased: "medialist"
	 * becomes "MEDIALIST", which BaseType.toBaseType returns as MEDIALIST.
	 */
	String MEDIA_LIST_TYPE = "medialist";
	String SITELIST_TYPE = "sitelist";
	String SITES = "sites";
	
	String ASSET_TYPE = "asset_type";
	String LANG = "lang";
	String LOAD_MORE_TEXT = "load_more_text";
	String NUM_RESULTS_TEXT = "num_results_text";
	String POPUP_MENU_ITEMS = "popupmenu_items";
	/**
	 * RSS_FEED_TYPE and FEED_TYPE both hold "feedtype". Upper-cased that is "FEEDTYPE", which
	 * BaseType lacks, so toBaseType("feedtype") returns NOVALUE, not RSSFEED.
	 */
	String RSS_FEED_TYPE = "feedtype";
	String VITALITY = "vitality";
	String VNG = "vng";
	String VIDEOS = "videos";
	String VIDEO_LIST_TYPE = "videolist";

	String ALLOW_SAVE = "allow_save";
	String CANCEL_LABEL = "cancel_label";
	String FAQS = "faqs";
	String FEATURED_SKUS = "featured_skus";
	String SIGNUP_MSG = "signup_msg";
	String VERSION = "version";
	String WALLPAPERS = "wallpapers";
	String SHARE = "share";

	//	shopping
	String ADD_CART_TITLE = "add_cart_title";
	String ADVERTISEMENT = "advertisement";
	String BROWSER_TYPE = "browser";
	String CART_ENABLED = "cart_enabled";
	String CART_URL = "cart_url";
	String CATALOG_ITEMS = "catalog_items";
	String CATALOG = "catalog";
	String CATEGORIES = "categories";
	String CHECKOUT_TITLE = "checkout_title";
	String CHECKSUM = "checksum";
	String FEATURED_MEDIA = "featured_media";
	String FEATURED_TITLE = "featured_title";
	String ITEM_NUM_LABEL = "item_num_label";
	String LANGUAGES = "languages";
	String NO_NET_MSG = "no_net_msg";
	String NO_MATCHES_MSG = "no_matches_msg";
	String OMNITURE_ACCOUNT = "omniture_account";
	String OMNITURE_COUNTRY_CODE = "omniture_country_code";
	String GROUPS = "groups";
	String HOME = "home";
	String IMAGE_URL = "image_url";
	String IMAGE_URLS = "image_urls";
	String AUDIO_URLS = "audio_urls";
	String ITEMS = "items";
	String LOGIN = "login";
	String LOGIN_LABEL = "login_label";
	String LOGIN_FAIL_MSG = "login_fail_msg";
	String LOGIN_OK_MSG = "login_ok_msg";
	String LOGIN_TITLE = "login_title";
	String LOGIN_URL = "login_url";
	String LOGOUT_LABEL = "logout_label";
	String LOGOUT_MSG = "logout_msg";
	String NAV_ARROWS = "nav_arrows";
	String NAV_VISIBLE = "nav_visible";
	String OPTIONS = "options";
	String PARAM = "param";
	String PASSWORD_PLACEHOLDER = "password_placeholder";
	String PRODUCT_TITLE = "product_title";
	String PRESENTATIONS = "presentations";
	String PRESENTATION_ITEMS = "presentation_items";
	String PRE_ORDER = "preorder";
	String PRICE_LABEL = "price_label";
	String PV_LABEL = "pv_label";
	String CV_LABEL = "cv_label";
	String RESULTS_TITLE = "results_title";
	String SEARCH_PLACEHOLDER = "search_placeholder";
	String SEARCH_URL = "search_url";
	String SEARCHING_TITLE = "searching_title";
	/**
	 * "shopping" and "prodcatalog" map to SHOPPING and PRODCATALOG through BaseType.toBaseType.
	 */
	String SHOPPING_TYPE = "shopping";
	String PROD_CATALOG_TYPE = "prodcatalog";
	String THUMB_URL = "thumb_url";
	String TABS = "tabs";
	String TABS_VISIBLE = "tabs_visible";
	String USERNAME_PLACEHOLDER = "username_placeholder";
	String YOUTUBE_URL = "youtube_url";
	
	String ID = "id";
	String MSG = "msg";
	String CODE = "code";
	String TYPE = "type";
	String TITLE = "title";
	String SUBTITLE = "subtitle";
	String NAME = "name";
	String VALUE = "value";
	String STRINGS = "strings";
	String LABEL = "label";
	String PHONE_LABEL = "phone_label";
	String YOUR_NAME_LABEL = "your_name_label";
	String FRIEND_NAME_LABEL = "friend_name_label";
	String YOUR_EMAIL_LABEL = "your_email_label";
	String FRIEND_EMAIL_LABEL = "friend_email_label";
	/**
	 * Unlike the surrounding snake_case keys, this value is camel case ("initialCount").
	 */
	String INITIAL_COUNT = "initialCount";
	String FAIL_MSG = "fail_msg";
	String SUCCESS_MSG = "success_msg";
	String SEND_LABEL = "send_label";
	String URL = "url";
	String ASSET_NAME = "asset_name";
	String SIGNUP_PROMPTS = "signup_prompts";

	String DESC = "desc";
	String PHONE_NUM = "phone_num";
	String TRACK = "track";
	
	String SECTIONS = "sections";
	
	String PREFS = "prefs";
	String METADATA = "metadata";
	String DEFAULT_MAP_TYPE = "default_map_type";
	String MARKET_PREFS_TYPE = "marketprefs";
	String SETTINGS = "settings";
	String CACHE = "cache";
	String MARKETS = "markets";
	String DEVICE_ONLY = "device_only";
	
	//	exp center
	String CENTERS = "centers";
	/**
	 * Three separate strings exist for this area: "expcenter" here, which maps to EXPCENTER,
	 * "expcenters" in EXP_CENTERS, and "exp_centers" in EXP_CENTERS_META.
	 */
	String EXP_CENTER_TYPE = "expcenter";
	String ASSET_URL = "asset_url";
	String DEVICES = "devices";
	
	String INFO = "info";
	
	String SLIDESHOW_TYPE = "slideshow";
	String SLIDES = "slides";
	String CATEGORY = "category";
	String SIZE = "size";
	String DUR = "dur";
	String INVITE = "invite";
	/**
	 * INVITE and INVITE_TYPE hold the same string, as do CONTACTS and CONTACTS_TYPE, so comparing
	 * against either constant gives the same result.
	 */
	String INVITE_TYPE = "invite";
	String BROCHURE = "brochure";
	String FLIPCHART = "flipchart";
	
	String CONTACTS = "contacts";
	String CONTACTS_TYPE = "contacts";
	
	// iphone
	String IPHONE = "iphone";
	String IPHONE_FLIPCHART = "iphone_flipchart";
	
	// ipad
	String IPAD_FLIPCHART = "ipad_flipchart";
	String IPAD_WALLPAPERS = "ipad_wallpapers";
	
	// android
	String ANDROID = "android";
	
	//media specific
	String MEDIA = "media";
	String DETAIL_URL = "detail_url";

	String SCREEN = "screen";
	String SCREENS = "screens";

	/**
	 * "menu" matches BaseType.MENU. "list_menu" on the next line upper-cases to "LIST_MENU", which
	 * has no enum constant, so it yields NOVALUE.
	 */
	String MENU_TYPE = "menu";
	String LIST_MENU = "list_menu";
	
	String ICON = "icon";
	String DONE_ACTIONS = "done_actions";

	String NUMBER = "number";
	
	//	exp center
	String EXP_CENTERS = "expcenters";

	String FEED_TYPE = "feedtype";
	
	String ACTIONS = "actions";
	
	String getTitle();

	String getTrack();

	/**
	 * A type string such as SHOPPING_TYPE converts to an enum value with BaseType.toBaseType,
	 * falling back to NOVALUE when unrecognised.
	 */
	String getType();

	void setTitle(String title);

	void setTrack(String track);

	void setType(String type);
}
