/*
 * Maps models to screens and launches them. getScreen looks up a name in the bundle configuration,
 * resolveViewTypeFromScreen picks the ModelActivity subclass, and launchScreen builds an
 * auto-starting ModelIntent for it. The item and tab helpers reduce to a screen name or model and
 * take the same path. A model that no screen shows is logged and not launched.
 */
package com.bradetro.mobileMarketing.android.util;

import android.app.Activity;
import android.util.Log;

import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.browser.BrowserScreen;
import com.bradetro.mobileMarketing.android.contact.ContactScreen;
import com.bradetro.mobileMarketing.android.expcenter.ExpCenterDetailScreen;
import com.bradetro.mobileMarketing.android.expcenter.ExpCenterScreen;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.invite.InviteScreen;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.marketprefs.MarketNotificationsMenu;
import com.bradetro.mobileMarketing.android.marketprefs.MarketPreferencesMenu;
import com.bradetro.mobileMarketing.android.marketprefs.MarketPrefsScreen;
import com.bradetro.mobileMarketing.android.media.MediaListChoiceScreen;
import com.bradetro.mobileMarketing.android.media.MediaListScreen;
import com.bradetro.mobileMarketing.android.menu.Menu2Screen;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.bradetro.mobileMarketing.android.menu.PopupMenuScreen;
import com.bradetro.mobileMarketing.android.mixedMedia.MixedMediaScreen;
import com.bradetro.mobileMarketing.android.rss.RssReaderScreen;
import com.bradetro.mobileMarketing.android.shopping.ShoppingScreen;
import com.bradetro.mobileMarketing.android.site.SiteListItemScreen;
import com.bradetro.mobileMarketing.android.site.SiteListScreen;
import com.bradetro.mobileMarketing.android.slideshow.SlideShowScreen;
import com.landefen.model.type.Base;
import com.landefen.model.type.BaseType;
import com.landefen.model.type.ExpCenterItem;
import com.landefen.model.type.Invite;
import com.landefen.model.type.Item;
import com.landefen.model.type.MarketInfo;
import com.landefen.model.type.MarketPrefs;
import com.landefen.model.type.MediaListItem;
import com.landefen.model.type.MenuImpl;
import com.landefen.model.type.Model;
import com.landefen.model.type.SitelistItem;
import com.landefen.model.type.SlideShow;
import com.landefen.model.type.Tab;

/**
 * Finds the screen class for a model (by its type, or by its class when it has no type) and
 * starts it with a ModelIntent.
 */
public class ModelUtils {

	private static final String TAG = ModelUtils.class.getSimpleName();

	/** Screen name of the market picker; it is not in the bundle and shows the market info. */
	public static final String PREFS_MARKETS = "prefsMarkets";

	/** Type of the menu that MenuImpl builds from an item's popup entries. */
	public static final String POPUP_MENU_TYPE = "popupmenu";

	/**
	 * The bundle screen of that name, or the market info for "prefsMarkets".
	 */
	public static Model getScreen(String screenName) {
		// This name is checked before the bundle lookup, so a bundle screen of the same name is
		// never returned.
		if (PREFS_MARKETS.equals(screenName))
			return ConfigurationManager.getMarketInfo();
		return ConfigurationManager.getConfig().getScreens().get(screenName);
	}

	public static boolean isSupportedType(String screenName) {
		// A name with no screen gives false, because a null model fails every instanceof check in
		// resolveViewTypeFromScreen.
		return resolveViewTypeFromScreen(getScreen(screenName)) != null;
	}

	/**
	 * A null screen name does nothing.
	 */
	public static void launchScreen(Activity owner, String screenName, boolean... hasResult) {
		if (screenName != null)
			launchScreen(owner, getScreen(screenName), hasResult);
	}

	/**
	 * hasResult is varargs so that callers may omit it. Only its first value is read, and an empty
	 * array means no result.
	 */
	public static void launchScreen(Activity owner, Model model, boolean... hasResult) {
		// The class is resolved before the MarketPrefs swap below, so the swap changes the model
		// the screen gets but not which screen opens.
		final Class<? extends ModelActivity<?>> screenClass = resolveViewTypeFromScreen(model);
		if (screenClass == null) {
			Log.w(TAG, "No screen for " + model);
			return;
		}
		// The market picker shows the market list, not the bundle's empty prefs model.
		if (model instanceof MarketPrefs)
			model = ConfigurationManager.getMarketInfo();

		// Every launch sets OPTION_AUTO_START; the ModelIntent built below is neither stored nor
		// passed to startActivity here.
		int options = ModelIntent.OPTION_AUTO_START;
		if (hasResult.length > 0 && hasResult[0])
			options |= ModelIntent.OPTION_HAS_RESULTS;
		new ModelIntent(owner, screenClass, model, null, options);
	}

	/**
	 * An item with popup entries opens them as a popup menu; otherwise its actions name the screen.
	 */
	public static void lauchScreenForItem(ModelActivity<?> owner, Item item) {
		// A popup list that is non-null but empty counts as none and falls through to the actions.
		if (item.getPopupMenuItems() != null && !item.getPopupMenuItems().isEmpty())
			launchScreen(owner, new MenuImpl(item));
		else
			launchScreen(owner, item.getActions());
	}

	public static void launchScreenForTabName(Activity owner, String tabId, boolean hasResult) {
		// The first tab whose id matches wins, and no match launches nothing. tabId must not be
		// null, since equals is called on it.
		for (Tab tab : ConfigurationManager.getConfig().getTabs()) {
			if (tabId.equals(tab.getTabId())) {
				launchScreen(owner, tab.getScreen(), hasResult);
				return;
			}
		}
	}

	/**
	 * Screens with a type are chosen by it; models without one (items, shares, catalog entries)
	 * by their class. Null when no screen shows the model.
	 */
	public static Class<? extends ModelActivity<?>> resolveViewTypeFromScreen(Model screen) {
		if (screen instanceof Base) {
			final String type = ((Base) screen).getType();
			// The popup type is checked before BaseType, so it never reaches the switch.
			if (POPUP_MENU_TYPE.equals(type))
				return PopupMenuScreen.class;

			// Some types share a screen: MEDIALIST with VIDEOLIST, and SLIDESHOW with PRODCATALOG.
			switch (BaseType.toBaseType(type)) {
				case BROWSER:
					return BrowserScreen.class;
				case CONTACTS:
					return ContactScreen.class;
				case EXPCENTER:
					return ExpCenterScreen.class;
				case INVITE:
					return InviteScreen.class;
				case MARKETPREFS:
					return MarketPrefsScreen.class;
				case MEDIALIST:
				case VIDEOLIST:
					return MediaListScreen.class;
				case MENU:
					return MenuScreen.class;
				case MENU2:
					return Menu2Screen.class;
				case MIXEDMENU:
					return MixedMediaScreen.class;
				case RSSFEED:
					return RssReaderScreen.class;
				case SHOPPING:
					return ShoppingScreen.class;
				case SITELIST:
					return SiteListScreen.class;
				case SLIDESHOW:
				case PRODCATALOG:
					return SlideShowScreen.class;
				case MARKETINFOMENU:
					return MarketPreferencesMenu.class;
				case NOTIFICATIONS:
					return MarketNotificationsMenu.class;
				default:
					// Unmatched types fall through to the class checks below.
					break;
			}
		}

		// Reached by models that are not Base or whose type matched no case. The first matching
		// check decides when a model is of several of these types.
		if (screen instanceof Invite)
			return InviteScreen.class;
		if (screen instanceof SlideShow)
			return SlideShowScreen.class;
		if (screen instanceof MediaListItem)
			return MediaListChoiceScreen.class;
		if (screen instanceof ExpCenterItem)
			return ExpCenterDetailScreen.class;
		if (screen instanceof SitelistItem)
			return SiteListItemScreen.class;
		if (screen instanceof MarketInfo)
			return MarketPrefsScreen.class;
		// Null means no screen; launchScreen logs it and returns.
		return null;
	}
}
