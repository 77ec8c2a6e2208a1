/*
 * Builds an in-memory Bundle model from a JSON document using Jackson, turning each device's
 * screen and tab definitions into typed model objects. readJsonStream parses the text into a tree
 * and hands it to readBundle. readBundle stores the iphone, android and metadata subtrees in
 * fields, builds the iPhone screens and tabs, then adds any Android ones to the same IPhone
 * object. readScreens chooses a type-specific reader for each screen from its "type" field. Many
 * of those readers take a string field, and when it contains "@" they resolve it as a
 * slash-separated path into the metadata subtree and read the real content from there. Missing
 * optional fields come back as null, false, 0 or empty lists through the small read helpers, while
 * several array readers require their node to exist.
 */
package com.landefen.util;

import com.landefen.model.Bundle;
import com.landefen.model.BundleImpl;
import com.landefen.model.IPhone;
import com.landefen.model.IPhoneImpl;
import com.landefen.model.type.Base;
import com.landefen.model.type.BaseItem;
import com.landefen.model.type.BaseType;
import com.landefen.model.type.Browser;
import com.landefen.model.type.BrowserImpl;
import com.landefen.model.type.Category;
import com.landefen.model.type.CategoryImpl;
import com.landefen.model.type.Contacts;
import com.landefen.model.type.ContactsImpl;
import com.landefen.model.type.ExpCenterItem;
import com.landefen.model.type.ExpCenterItemImpl;
import com.landefen.model.type.ExpCenters;
import com.landefen.model.type.ExpCentersImpl;
import com.landefen.model.type.Group;
import com.landefen.model.type.GroupImpl;
import com.landefen.model.type.GroupItem;
import com.landefen.model.type.GroupItemImpl;
import com.landefen.model.type.Invite;
import com.landefen.model.type.InviteImpl;
import com.landefen.model.type.Item;
import com.landefen.model.type.ItemImpl;
import com.landefen.model.type.Login;
import com.landefen.model.type.LoginImpl;
import com.landefen.model.type.MarketInfoMenu;
import com.landefen.model.type.MarketInfoMenuImpl;
import com.landefen.model.type.MarketNotifications;
import com.landefen.model.type.MarketNotificationsImpl;
import com.landefen.model.type.MarketPrefs;
import com.landefen.model.type.MarketPrefsImpl;
import com.landefen.model.type.MediaList;
import com.landefen.model.type.MediaListImpl;
import com.landefen.model.type.MediaListItem;
import com.landefen.model.type.MediaListItemImpl;
import com.landefen.model.type.Menu;
import com.landefen.model.type.Menu2;
import com.landefen.model.type.Menu2Impl;
import com.landefen.model.type.MenuImpl;
import com.landefen.model.type.MixedMedia;
import com.landefen.model.type.MixedMediaImpl;
import com.landefen.model.type.MixedMediaItem;
import com.landefen.model.type.MixedMediaItemImpl;
import com.landefen.model.type.PopupMenuItem;
import com.landefen.model.type.PopupMenuItemImpl;
import com.landefen.model.type.RSSreaderImp;
import com.landefen.model.type.Section;
import com.landefen.model.type.SectionImpl;
import com.landefen.model.type.SectionItem;
import com.landefen.model.type.SectionItemImpl;
import com.landefen.model.type.SectionMenu2;
import com.landefen.model.type.SectionMenu2Impl;
import com.landefen.model.type.Shopping;
import com.landefen.model.type.ShoppingImpl;
import com.landefen.model.type.SignupOption;
import com.landefen.model.type.SignupOptionImpl;
import com.landefen.model.type.Sitelist;
import com.landefen.model.type.SitelistImpl;
import com.landefen.model.type.SitelistItem;
import com.landefen.model.type.SitelistItemImpl;
import com.landefen.model.type.SlideShow;
import com.landefen.model.type.SlideShowImpl;
import com.landefen.model.type.Tab;
import com.landefen.model.type.TabImpl;
import com.landefen.model.type.eBusiness.Step;
import com.landefen.model.type.eBusiness.StepImpl;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Holds the subtrees of the bundle being read, and each readBundle call replaces them, so one
 * instance works on one bundle at a time.
 */
public class BundleReader {
	
	/**
	 * Subtree under devices/android; it is null when the document has no Android section, and
	 * readBundle then skips readAndroid.
	 */
	private JsonNode androidNode;
	/**
	 * Subtree under devices/iphone; readIPhone reads its "screens" and "tabs" without null checks,
	 * so both must exist.
	 */
	private JsonNode iphoneNode;
	/**
	 * Root for every metadata reference; findMetadataNode starts each lookup here, so readBundle
	 * must set it before any screen is read.
	 */
	private JsonNode metadataNode;
	
	// Resolves a reference such as "@/a/b" by walking the metadata tree.
	private JsonNode findMetadataNode(String path) {
		// String.replace removes every "@/" occurrence, so "@/videos/main" becomes "videos/main";
		// a path without the prefix is walked as given.
		if (path.startsWith("@/")) {
			path = path.replace("@/", "");
		}
		
		JsonNode returnNode = metadataNode;
		// StringTokenizer skips empty tokens, so "a//b" walks the same keys as "a/b". An empty
		// path yields no tokens and returns the metadata root itself.
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		// Stops at the first missing key. For "videos/main" the loop calls get("videos") and then
		// get("main"); if "videos" is absent it ends with null, which callers receive as an
		// unresolved reference. A null metadata root also gives null.
		while (tokenizer.hasMoreTokens() && returnNode != null) {
			String token = tokenizer.nextToken();
			returnNode = returnNode.get(token);
		}
		
		return returnNode;
		
	}
	
	
	/**
	 * Turns each element into an ExpCenterItem through readExpCenterItem, which calls back here
	 * for its own "items", so nested centers form a tree of any depth. A null node yields an empty
	 * list instead of failing.
	 */
	private List<ExpCenterItem> getExpCenterItemArray(JsonNode expCenterItemArrayNode) throws IOException {
		List<ExpCenterItem> expCenterItems = new ArrayList<ExpCenterItem>();
		if (expCenterItemArrayNode != null) {
			for (JsonNode expNode : expCenterItemArrayNode) {
				ExpCenterItem item = readExpCenterItem(expNode);
				expCenterItems.add(item);
			}	
		}
		return expCenterItems;
	}
	
	/**
	 * Same pattern for mixed-media entries, without nesting; a null node gives an empty list.
	 */
	private List<MixedMediaItem> getMixedMediaItemArray(JsonNode mixMediaItemArrayNode) throws IOException {
		List<MixedMediaItem> mixedMediaItems = new ArrayList<MixedMediaItem>();
		if (mixMediaItemArrayNode != null) {
			for (JsonNode itemNode : mixMediaItemArrayNode) {
				MixedMediaItem item = readMixedMediaItem(itemNode);
				mixedMediaItems.add(item);
			}	
		}
		return mixedMediaItems;
	}
	
	
	/**
	 * A value counts as a reference when it contains "@" anywhere, not only at the start. Null and
	 * plain strings return false, so the caller keeps the literal value.
	 */
	private boolean isMetadata(String field) {
		boolean isGood = false;
		if (field != null && field.contains("@")) {
			isGood = true;
		}
		return isGood;
	}
	
	/**
	 * Adds the Android "screens" and "tabs" to the map and list the IPhone returns from the iPhone
	 * pass, then stores them back. Either section may be absent here. Screens are put by name, so
	 * an Android screen that shares a name with an earlier one replaces it in that map, and tabs
	 * are appended after the existing ones.
	 */
	private void readAndroid(IPhone iPhone) throws IOException {
		Map<String, Base> screens = iPhone.getScreens();
		List<Tab> tabs = iPhone.getTabs();
		JsonNode androidScreensNode = androidNode.get("screens");
		JsonNode androidTabsNode = androidNode.get("tabs");
		if (androidScreensNode != null) {
			readScreens(androidScreensNode, screens);
		}
		if (androidTabsNode != null) {
			readTabs(androidTabsNode, tabs);
		}
		iPhone.setScreens(screens);
		iPhone.setTabs(tabs);
	}

	/**
	 * Fills the three fields shared by menu items, popup items and Menu2 section items; each is
	 * null when its key is missing.
	 */
	private void readBaseItem(BaseItem item, JsonNode baseNode) throws IOException {
		item.setTitle(readStringField(baseNode.get("title")));
		item.setActions(readStringField(baseNode.get("actions")));
		item.setIcon(readStringField(baseNode.get("icon")));
	}
	
	/**
	 * readScreens calls this after the type-specific reader, so these three values overwrite any
	 * that reader set. For example, a slide show whose metadata supplied a title ends up with the
	 * screen node's title, or with null if the screen has none.
	 */
	private void readBaseScreen(JsonNode baseNode, Base screen) throws IOException {
		screen.setTitle(readStringField(baseNode.get("title")));
		screen.setTrack(readStringField(baseNode.get("track")));
		screen.setType(readStringField(baseNode.get("type")));
	}
	
	/**
	 * A missing field reads as false; a present node is coerced by Jackson's getValueAsBoolean.
	 */
	private boolean readBooleanField(JsonNode fieldNode) {
		boolean field = false;
		if (fieldNode != null) {
			field = fieldNode.getValueAsBoolean();
		}
		
		return field;
	}
	
	/**
	 * Here the resolved metadata node is itself the URL text rather than an object, so the whole
	 * node is read as a string. A null node, from an unresolved path, sets the URL to null.
	 */
	private void readBrowserMetadata(JsonNode browserNode, Browser browser) throws IOException {
		browser.setUrl(readStringField(browserNode));
	}
	/**
	 * The URL is stored first and then read back. If it is a reference, the literal "@/..." value
	 * is replaced by the text found in metadata. nav_arrows defaults to false.
	 */
	private Base readBrowserScreen(JsonNode browserNode) throws IOException {
		Browser screen = new BrowserImpl();
		screen.setUrl(readStringField(browserNode.get("url")));
		screen.setNavArrows(readBooleanField(browserNode.get("nav_arrows")));
		if (isMetadata(screen.getUrl())) {
			readBrowserMetadata(findMetadataNode(screen.getUrl()), screen);
		}
		return screen;
	}

	
	/**
	 * "devices" is dereferenced at once, and "iphone" and "metadata" are used without checks, so
	 * all three must be present. The fields are assigned before readIPhone because the screen
	 * readers resolve references against metadataNode. Android is read second so it adds to the
	 * iPhone result. The two account settings come from the metadata root and are null when
	 * absent.
	 */
	public Bundle readBundle(JsonNode node) throws IOException {
		Bundle bundle = new BundleImpl();
		JsonNode deviceNode = node.get("devices");
		iphoneNode = deviceNode.get("iphone");
		metadataNode = node.get("metadata");
		androidNode = deviceNode.get("android");
		
		IPhone iPhone = readIPhone();
		if (androidNode != null) {
			readAndroid(iPhone);
		}
		
		bundle.setiPhone(iPhone);
		iPhone.setOmnitureAccount(readStringField(metadataNode.get("omniture_account")));
		iPhone.setOmnitureCountryCode(readStringField(metadataNode.get("omniture_country_code")));
		
		return bundle;
	}

	/**
	 * Builds one SlideShow per element, and each inherits shared settings from cat through
	 * readSlideShowItem. The node is iterated directly, so it must not be null.
	 */
	private void readCatalogItemsArrayMetadata(JsonNode catNode, SlideShow cat) throws IOException {
		List<SlideShow> catalogItems = new ArrayList<SlideShow>();
		for (JsonNode catItemNode : catNode) {
			SlideShow item = readSlideShowItem(catItemNode, cat);
			catalogItems.add(item);
		}	
		cat.setItems(catalogItems);
	}
	
	/**
	 * Iterated without a null check, so every video metadata object must contain "categories".
	 */
	private List<Category> readCategoriesArrayMetadata(JsonNode catsNode) throws IOException {
		List<Category> categories = new ArrayList<Category>();
		for (JsonNode catNode : catsNode) {
			Category cat = readCategory(catNode);
			categories.add(cat);
		}
		return categories;
	}
	
	
	private Category readCategory(JsonNode catNode) throws IOException {
		Category item = new CategoryImpl();
		item.setCategory(readStringField(catNode.get("category")));
		item.setName(readStringField(catNode.get("name")));
		return item;
	}
	
	/**
	 * For contacts the metadata is the group array itself; an unresolved reference arrives as null
	 * and gives an empty group list.
	 */
	private void readContactsMetadata(JsonNode contactsNode, Contacts contacts) throws IOException {
		readGroupArrayMetadata(contactsNode, contacts);
	}
	
	/**
	 * "groups" holds a reference string. A value without "@" is kept as the literal group string,
	 * and no groups are loaded.
	 */
	private Base readContactsScreen(JsonNode contactsNode) throws IOException {
		Contacts contact = new ContactsImpl();
		contact.setGroup(readStringField(contactsNode.get("groups")));
		if (isMetadata(contact.getGroup())) {
			readContactsMetadata(findMetadataNode(contact.getGroup()), contact);
		}
		
		return contact;
	}
	
	/**
	 * "sections" is optional, since null gives an empty list. "items" recurses through
	 * getExpCenterItemArray, so a center can contain sub-centers.
	 */
	private ExpCenterItem readExpCenterItem(JsonNode expCenterItemNode) throws IOException {
			ExpCenterItem item = new ExpCenterItemImpl();
			item.setThumbUrl(readStringField(expCenterItemNode.get("thumb_url")));
			item.setName(readStringField(expCenterItemNode.get("name")));
			item.setSections(readSectionsArrayMetadata(expCenterItemNode.get("sections")));
			item.setItems(getExpCenterItemArray(expCenterItemNode.get("items")));
			return item;
	}
	
	/**
	 * The JSON "title" and "screen" are stored as the module title and module screen; the screen
	 * is kept as a name and not resolved here.
	 */
	private MixedMediaItem readMixedMediaItem(JsonNode mixedMediaItemNode) throws IOException {
		MixedMediaItem item = new MixedMediaItemImpl();
		item.setModuleTitle(readStringField(mixedMediaItemNode.get("title")));
		item.setModuleScreen(readStringField(mixedMediaItemNode.get("screen")));
		return item;
	}
	
	private void readExpCentersArrayMetadata(JsonNode expsNode, ExpCenters expCentersScreen) throws IOException {
		expCentersScreen.setExpCenterItems(getExpCenterItemArray(expsNode));
	}
	/**
	 * Only "centers" is treated as a reference; "default_map_type" is stored exactly as given.
	 */
	private Base readExpCentersScreen(JsonNode expNode) throws IOException {
		ExpCenters exp = new ExpCentersImpl();
		exp.setCenters(readStringField(expNode.get("centers")));
		exp.setDefaultTypeMap(readStringField(expNode.get("default_map_type")));
		if (isMetadata(exp.getCenters())) {
			readExpCentersArrayMetadata(findMetadataNode(exp.getCenters()), exp);
		}
		
		return exp;
	}
	private void readMixedMediaItemsArrayMetadata(JsonNode itemsNode, MixedMedia mixedMediaScreen) throws IOException {
		mixedMediaScreen.setMixedMediaItems(getMixedMediaItemArray(itemsNode));
	}

	/**
	 * The group's "items" array is required, because readGroupItemArrayMetadata iterates it
	 * without a null check.
	 */
	private Group readGroup(JsonNode groupNode) throws IOException {
		Group group = new GroupImpl();
		
		group.setTitle(readStringField(groupNode.get("title")));
		group.setGroupItems(readGroupItemArrayMetadata(groupNode.get("items")));
		return group;
	}

	private void readGroupArrayMetadata(JsonNode groupsNode, Contacts contacts) throws IOException {
		List<Group> groups = new ArrayList<Group>();
		if (groupsNode != null) {
			for (JsonNode groupNode : groupsNode) {
				Group group = readGroup(groupNode);
				groups.add(group);
			}
		}
		
		
		contacts.setGroups(groups);
	}

	private GroupItem readGroupItem(JsonNode groupItemNode) throws IOException {
		GroupItem item = new GroupItemImpl();
		item.setName(readStringField(groupItemNode.get("name")));
		// The number is read as text, so a JSON numeric value here gives null.
		item.setNumber(readStringField(groupItemNode.get("number")));
		return item;
	}

	private List<GroupItem> readGroupItemArrayMetadata(JsonNode groupItemsNode) throws IOException {
		List<GroupItem> groupItems = new ArrayList<GroupItem>();
		for (JsonNode groupItemNode : groupItemsNode) {
			GroupItem item = readGroupItem(groupItemNode);
			groupItems.add(item);
		}
		return groupItems;
	}

	/**
	 * A missing field gives 0, and Jackson's getIntValue also gives 0 for a node that is not
	 * numeric.
	 */
	private int readIntField(JsonNode fieldNode) {
		int field = 0;
		if (fieldNode != null) {
			field = fieldNode.getIntValue();
		}
		
		return field;
	}

	/**
	 * Used both for invite screens and for a slide show's "share" reference, so both expect the
	 * same keys. The node must not be null, since every line dereferences it.
	 */
	private void readInviteMetadata(JsonNode inviteNode, Invite invite) throws IOException {
		invite.setMsg(readStringField(inviteNode.get("msg")));
		invite.setYourNameLabel(readStringField(inviteNode.get("your_name_label")));
		invite.setYourEmailLabel(readStringField(inviteNode.get("your_email_label")));
		invite.setFriendNameLabel(readStringField(inviteNode.get("friend_name_label")));
		invite.setFriendEmailLabel(readStringField(inviteNode.get("friend_email_label")));
		invite.setSendLabel(readStringField(inviteNode.get("send_label")));
		invite.setUrl(readStringField(inviteNode.get("url")));
		invite.setSuccessMsg(readStringField(inviteNode.get("success_msg")));
		invite.setFailMsg(readStringField(inviteNode.get("fail_msg")));
		invite.setParam(readStringField(inviteNode.get("param")));
		invite.setAssetName(readStringField(inviteNode.get("asset_name")));
		invite.setAssetType(readStringField(inviteNode.get("asset_type")));
		invite.setAssetUrl(readStringField(inviteNode.get("asset_url")));
		invite.setCancelLabel(readStringField(inviteNode.get("cancel_label")));
		invite.setTitle(readStringField(inviteNode.get("title")));
	}

	/**
	 * Only "options" is read from the screen node. Every other invite field comes from the
	 * referenced metadata object, and a value without "@" leaves them all null.
	 */
	private Invite readInviteScreen(JsonNode inviteNode) throws IOException {
		Invite invite = new InviteImpl();
		invite.setOptions(readStringField(inviteNode.get("options")));
		if (isMetadata(invite.getOptions())) {
			readInviteMetadata(findMetadataNode(invite.getOptions()), invite);
		}
		
		return invite;
	}

	/**
	 * A LinkedHashMap keeps screens in the order their names appear in the JSON. Both "screens"
	 * and "tabs" are required here, unlike in readAndroid.
	 */
	private IPhone readIPhone() throws IOException {
		IPhone iPhone = new IPhoneImpl();
		Map<String, Base> screens = new LinkedHashMap<String, Base>();
		List<Tab> tabs = new ArrayList<Tab>();
		readScreens(iphoneNode.get("screens"), screens);
		readTabs(iphoneNode.get("tabs"), tabs);
		
		iPhone.setScreens(screens);
		iPhone.setTabs(tabs);
		return iPhone;
	}

	/**
	 * Unlike Menu2 section items, a menu item also carries an optional popupmenu_items array.
	 */
	private Item readItem(JsonNode itemNode) throws IOException {
		Item item = new ItemImpl();
		item.setPopupMenuItems(readPopupMenuItemsArray(itemNode.get("popupmenu_items")));
		readBaseItem(item, itemNode);
		return item;
	}

	/**
	 * Iterated directly, so a menu screen must have an "items" array.
	 */
	private List<Item> readItemsArray(JsonNode itemsNode) throws IOException {
		List<Item> items = new ArrayList<Item>();		
		for (JsonNode itemNode : itemsNode) {
			Item item = readItem(itemNode);
			items.add(item);
		}	
		return items;
	}

	/**
	 * The whole stream is parsed into a tree before any mapping. Malformed JSON surfaces as an
	 * IOException from readTree, and nothing is built.
	 */
	public Bundle readJsonStream(Reader in) throws IOException {
				
		ObjectMapper mapper = new ObjectMapper();

		JsonNode rootNode = mapper.readTree(in);
		return readBundle(rootNode);
	}

	/**
	 * Every field is optional. When signup_prompts is absent the prompts are left unset rather
	 * than set to an empty list.
	 */
	private Login readLogin(JsonNode loginNode) {

		Login login = new LoginImpl();
		login.setLoginFailMsg(readStringField(loginNode.get("login_fail_msg")));
		login.setLoginLabel(readStringField(loginNode.get("login_label")));
		login.setLoginOkMsg(readStringField(loginNode.get("login_ok_msg")));
		login.setLoginTitle(readStringField(loginNode.get("login_title")));
		login.setLogoutLabel(readStringField(loginNode.get("logout_label")));
		login.setLogoutMsg(readStringField(loginNode.get("logout_msg")));
		login.setPasswordPlaceholder(readStringField(loginNode.get("password_placeholder")));
		login.setSignupMsg(readStringField(loginNode.get("signup_msg")));
		login.setUsernamePlaceholder(readStringField(loginNode.get("username_placeholder")));
		JsonNode signupPromptsNode = loginNode.get("signup_prompts");
		if (signupPromptsNode != null) {
			login.setSignupPrompts(readSignupPromptsArray(signupPromptsNode, login));
		}
		
		return login;
		
	}
	
	/**
	 * Serves both MEDIALIST and VIDEOLIST. "media" wins and "videos" is the fallback, and
	 * whichever is found is stored as the videos reference. For example, {"videos":"@/vids"} has
	 * no "media", so "@/vids" is used.
	 */
	private Base readMediaScreen(JsonNode videoNode) throws IOException {
		MediaList medList = new MediaListImpl();
		String media = readStringField(videoNode.get("media"));
		if (media == null) {
			media = readStringField(videoNode.get("videos"));
		}
		medList.setVideos(media);
		if (isMetadata(medList.getVideos())) {
			readVideosMetadata(findMetadataNode(medList.getVideos()), medList);
		}
		return medList;
	}

	/**
	 * "items" must be a reference string. An inline array reads as null through readStringField,
	 * so the item list is left unset.
	 */
	private Base readMixedMediaScreen(JsonNode mixedNode) throws IOException {
		MixedMediaImpl mixmedia = new MixedMediaImpl();
		String  menuItems = readStringField(mixedNode.get("items"));
		if (isMetadata(menuItems)) {
			readMixedMediaItemsArrayMetadata(findMetadataNode(menuItems), mixmedia);
		}
		return mixmedia;
	}
	
	/**
	 * initialCount is kept as a string, so a numeric JSON value reads as null.
	 */
	private Base readRSSScreen(JsonNode rssNode) throws IOException {
		RSSreaderImp rssFeed = new RSSreaderImp();
		
		rssFeed.setFeedUrl(readStringField(rssNode.get("url")));
		rssFeed.setFeedInitialCount(readStringField(rssNode.get("initialCount")));
		rssFeed.setFeedType(readStringField(rssNode.get("feedtype")));
		
		return rssFeed;
	}
	
	/**
	 * "items" is required; tabs_visible and nav_visible default to false.
	 */
	private Base readMenuScreen(JsonNode menuNode) throws IOException {
		Menu homeScreen = new MenuImpl();
		homeScreen.setItems(readItemsArray(menuNode.get("items")));
		homeScreen.setTabsVisible(readBooleanField(menuNode.get("tabs_visible")));
		homeScreen.setNavVisible(readBooleanField(menuNode.get("nav_visible")));
		return homeScreen;
	}
	
	/**
	 * Track and type are set here and then read again from the same node by readBaseScreen, so
	 * both readings agree.
	 */
	private Base readMenu2Screen(JsonNode menuNode) throws IOException {
		Menu2 homeScreen2 = new Menu2Impl();
		
		homeScreen2.setSections(readMenu2SectionArray(menuNode.get("sections")));
		homeScreen2.setTabsVisible(readBooleanField(menuNode.get("tabs_visible")));
		homeScreen2.setNavVisible(readBooleanField(menuNode.get("nav_visible")));
		homeScreen2.setTrack(readStringField(menuNode.get("track")));
		homeScreen2.setType(readStringField(menuNode.get("type")));
		
		return homeScreen2;
	}

	/**
	 * sectionsNode is an object keyed by section kind and must not be null. The output order is
	 * fixed: advertisement, then list_menu, then one section per featured_media element, whatever
	 * the key order in the JSON. For example, {"featured_media":[a,b],"advertisement":{...}} gives
	 * [advertisement, a, b].
	 */
	private List<SectionMenu2> readMenu2SectionArray(JsonNode sectionsNode) throws IOException {

		List<SectionMenu2> menu2Sections = new ArrayList<SectionMenu2>();

		JsonNode advertisementNode = sectionsNode.get("advertisement");
		if (advertisementNode != null) {
			SectionMenu2 menu2Section = new SectionMenu2Impl();
			menu2Section.setSectionType("advertisement");
			
			// "items" must exist when this section is present. Each item gets only title, actions
			// and icon, with no popup menu items.
			JsonNode nodeItems = advertisementNode.get("items");
			ArrayList<Item> sectionItems = new ArrayList<Item>();
			Item itemSection;
			for (JsonNode nodeItem : nodeItems) {
				itemSection = new ItemImpl();
				
				readBaseItem(itemSection, nodeItem);

				sectionItems.add(itemSection);
			}
			menu2Section.setBaseSectionsItems(sectionItems);

			menu2Sections.add(menu2Section);
		}
		
		JsonNode menuListNode = sectionsNode.get("list_menu");
		if (menuListNode != null) {
			SectionMenu2 menu2Section = new SectionMenu2Impl();
			menu2Section.setSectionType("list_menu");
			
			// Like the advertisement section, a present list_menu must have "items".
			JsonNode nodeItems = menuListNode.get("items");
			ArrayList<Item> sectionItems = new ArrayList<Item>();
			Item itemSection;
			for (JsonNode nodeItem : nodeItems) {
				itemSection = new ItemImpl();
				
				readBaseItem(itemSection, nodeItem);

				sectionItems.add(itemSection);
			}
			menu2Section.setBaseSectionsItems(sectionItems);

			menu2Sections.add(menu2Section);
		}
		
		JsonNode featuredMediaNode = sectionsNode.get("featured_media");
		if (featuredMediaNode != null) {
			// featured_media is an array, and each element becomes its own section with its own
			// title; the two single sections above get no title.
			for (JsonNode featuredMediaItems : featuredMediaNode) {
				SectionMenu2 menu2Section = new SectionMenu2Impl();
				menu2Section.setSectionType("featured_media");
				
				menu2Section.setSectionTitle(readStringField(featuredMediaItems.get("title")));
				
				JsonNode nodeItems = featuredMediaItems.get("items");
				ArrayList<Item> sectionItems = new ArrayList<Item>();
				Item itemSection;
				for (JsonNode nodeItem : nodeItems) {
					itemSection = new ItemImpl();
					
					readBaseItem(itemSection, nodeItem);

					sectionItems.add(itemSection);
				}
				menu2Section.setBaseSectionsItems(sectionItems);

				menu2Sections.add(menu2Section);
				
			}
		}

		return menu2Sections;
		
	}

	private PopupMenuItem readPopupMenuItem(JsonNode popupItemNode) throws IOException {
		PopupMenuItem item = new PopupMenuItemImpl();
		readBaseItem(item, popupItemNode);
		return item;
	}

	/**
	 * A null node gives an empty list, so popupmenu_items may be omitted.
	 */
	private List<PopupMenuItem> readPopupMenuItemsArray(JsonNode popupNode) throws IOException {
		List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
		if (popupNode != null) {
			for (JsonNode popupMenuItem : popupNode) {
				PopupMenuItem item = readPopupMenuItem(popupMenuItem);
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * This screen has no fields of its own; readScreens fills title, track and type afterward.
	 */
	private Base readPrefsScreen(JsonNode prefsNode) throws IOException {
		MarketPrefs prefs = new MarketPrefsImpl();

		return prefs;
	}
	
	/**
	 * Same as the preference screen: only the base fields set later by readScreens.
	 */
	private Base readMarketInfoMenuScreen(JsonNode prefsNode) throws IOException {
		MarketInfoMenu prefs = new MarketInfoMenuImpl();

		return prefs;
	}
	
	/**
	 * Carries only the base fields that readScreens adds.
	 */
	private Base readNotificationsScreen(JsonNode prefsNode) throws IOException {
		MarketNotifications prefs = new MarketNotificationsImpl();
		
		return prefs;
	}
	
	/**
	 * Returns a Step, which readScreens stores as a Base; like the market screens, it receives
	 * only the base fields.
	 */
	private Step readNextStepScreen(JsonNode nextNode) throws IOException {
		Step step = new StepImpl();
		
		return step;
	}
	
	/**
	 * Walks the screen names in JSON field order and stores each result under its name. Every
	 * screen object needs a "type" field, since get("type") is dereferenced without a check.
	 */
	protected void readScreens(JsonNode screenNode, Map<String, Base> screens) throws IOException {
		Iterator<String> itrNames = screenNode.getFieldNames();
		while (itrNames.hasNext()) {
			String screenName = itrNames.next();
			JsonNode childNode = screenNode.get(screenName);
			
			String type = childNode.get("type").getValueAsText();
			Base screen = null;
			// PRODCATALOG shares the slide show reader, and VIDEOLIST shares the media reader.
			switch (BaseType.toBaseType(type)) {
				case BROWSER:
					screen = readBrowserScreen(childNode);
					break;
				case CONTACTS:
					screen = readContactsScreen(childNode);
					break;
				case EXPCENTER:
					screen = readExpCentersScreen(childNode);
					break;
				case INVITE:
					screen = readInviteScreen(childNode);
					break;
				case MARKETPREFS:
					screen = readPrefsScreen(childNode);
					break;
				case MEDIALIST:
					screen = readMediaScreen(childNode);
					break;
				case MENU:
					screen = readMenuScreen(childNode);
					break;
				case PRODCATALOG:
					screen = readSlideShowScreen(childNode);
					break;
				case SHOPPING:
					screen = readShoppingScreen(childNode);
					break;
				case SITELIST:
					screen = readSitelistScreen(childNode);
					break;
				case SLIDESHOW:
					screen = readSlideShowScreen(childNode);
					break;
				case VIDEOLIST:
					screen = readMediaScreen(childNode);
					break;
				case MIXEDMENU:
					screen = readMixedMediaScreen(childNode);
					break;
				case RSSFEED:
					screen = readRSSScreen(childNode);
					break;
				case MENU2:
					screen = readMenu2Screen(childNode);
					break;
				case MARKETINFOMENU:
					screen = readMarketInfoMenuScreen(childNode);
					break;
				case NOTIFICATIONS:
					screen = readNotificationsScreen(childNode);
					break;
				case NEXTSTEP:
					screen = readNextStepScreen(childNode);
					break;
				default:
					// An unrecognised type is printed to standard output and still stored, as a
					// null entry under its name.
					System.out.println("SKIPPING A TYPE: " + type);
					break;
			}
			// Base fields go only on a built screen; the null from the default branch gets none.
			if (screen != null) {
				readBaseScreen(childNode, screen);
			}
			screens.put(screenName, screen);
		}
	}

	/**
	 * "items" is required and "title" is optional.
	 */
	private Section readSectionArrayMetadata(JsonNode secNode) throws IOException {
		Section section = new SectionImpl();
		section.setItems(readSectionItemsArrayMetadata(secNode.get("items")));
		section.setTitle(readStringField(secNode.get("title")));
		
		return section;
	}

	private SectionItem readSectionItem(JsonNode secItemNode) throws IOException {
		SectionItem item = new SectionItemImpl();
		item.setValue(readStringField(secItemNode.get("value")));
		item.setActions(readStringField(secItemNode.get("actions")));
		item.setLabel(readStringField(secItemNode.get("label")));
		item.setType(readStringField(secItemNode.get("type")));
		item.setUrl(readStringField(secItemNode.get("url")));
		return item;
	}
	
	private List<SectionItem> readSectionItemsArrayMetadata(JsonNode secItemsNode) throws IOException {
		List<SectionItem> sectionItems = new ArrayList<SectionItem>();
		// Iterated directly, so every section must have "items".
		for (JsonNode secItemNode : secItemsNode) {
			SectionItem sectionItem = readSectionItem(secItemNode);
			sectionItems.add(sectionItem);
		}
		return sectionItems;
	}
	
	private List<Section> readSectionsArrayMetadata(JsonNode secsNode) throws IOException {
		List<Section> sections = new ArrayList<Section>();
		// A null node gives an empty list, so an experience center without "sections" is accepted.
		if (secsNode != null) {
			for (JsonNode secNode : secsNode) {
				Section section = readSectionArrayMetadata(secNode);
				sections.add(section);
			}
		}
		return sections;
	}
	
	private Base readShoppingScreen(JsonNode shoppingParentNode) throws IOException {
		Shopping screen = new ShoppingImpl();
		
		// "settings" is resolved without the isMetadata check that other screens use, so it must
		// be present and must resolve. A plain path without "@/" also works, since
		// findMetadataNode walks it as given.
		JsonNode shoppingNode = findMetadataNode(readStringField(shoppingParentNode.get("settings")));
		
		screen.setAddCartTitle(readStringField(shoppingNode.get("add_cart_title")));
		screen.setCartEnabled(readBooleanField(shoppingNode.get("cart_enabled")));
		screen.setCartUrl(readStringField(shoppingNode.get("cart_url")));
		screen.setCheckoutTitle(readStringField(shoppingNode.get("checkout_title")));
		screen.setDetailUrl(readStringField(shoppingNode.get("detail_url")));
		// featured_skus is an array of strings; a missing key gives an empty list.
		screen.setFeaturedSkus(readStringArray(shoppingNode.get("featured_skus")));
		screen.setFeaturedTitle(readStringField(shoppingNode.get("featured_title")));
		screen.setImageUrl(readStringField(shoppingNode.get("image_url")));
		screen.setItemNumLabel(readStringField(shoppingNode.get("item_num_label")));
		screen.setLoadMoreText(readStringField(shoppingNode.get("load_more_text")));
		screen.setLoginUrl(readStringField(shoppingNode.get("login_url")));
		screen.setNoMatchesMsg(readStringField(shoppingNode.get("no_matches_msg")));
		screen.setNoNetMsg(readStringField(shoppingNode.get("no_net_msg")));
		screen.setNumResultsText(readStringField(shoppingNode.get("num_results_text")));
		screen.setPriceLabel(readStringField(shoppingNode.get("price_label")));
		screen.setProductTitle(readStringField(shoppingNode.get("product_title")));
		screen.setPvLabel(readStringField(shoppingNode.get("pv_label")));
		screen.setCvLabel(readStringField(shoppingNode.get("cv_label")));
		screen.setResultsTitle(readStringField(shoppingNode.get("results_title")));
		screen.setSearchingTitle(readStringField(shoppingNode.get("searching_title")));
		screen.setSearchPlaceholder(readStringField(shoppingNode.get("search_placeholder")));
		screen.setSearchUrl(readStringField(shoppingNode.get("search_url")));
		
		JsonNode loginNode = shoppingNode.get("login");
		// The login block is optional; when it is absent the screen's login is left unset.
		if (loginNode != null) {
			screen.setLogin(readLogin(loginNode));
		}
		
		return screen;
	}

	private SignupOption readSignupOption(JsonNode signupOptionNode) {
		SignupOption signupOption = new SignupOptionImpl();
		signupOption.setMsg(readStringField(signupOptionNode.get("msg")));
		signupOption.setSubtitle(readStringField(signupOptionNode.get("subtitle")));
		signupOption.setTitle(readStringField(signupOptionNode.get("title")));
		signupOption.setUrl(readStringField(signupOptionNode.get("url")));
		
		return signupOption;
	}

	private List<SignupOption> readSignupPromptsArray(JsonNode signupPromptsNode, Login login) {
		List<SignupOption> list = new ArrayList<SignupOption>();
		// Keeps prompt order; the caller has already checked that the node is not null.
		for (JsonNode signupOptionNode : signupPromptsNode) {
			SignupOption option = readSignupOption(signupOptionNode);
			list.add(option);
		}
		
		return list;
	}

	private void readSitelistArrayMetadata(JsonNode sitelistNode, Sitelist sitelist) throws IOException {
		List<SitelistItem> sitelistItems = new ArrayList<SitelistItem>();
		// A null node, such as an unresolved reference, gives an empty list.
		if (sitelistNode != null) {
			for (JsonNode siteNode : sitelistNode) {
				SitelistItem sitelistItem = readSitelistItem(siteNode);
				sitelistItems.add(sitelistItem);
			}
		}
		
		
		sitelist.setSitelistItems(sitelistItems);
	}
	
	/**
	 * Each site may hold its own "items" array, read recursively through readSitelistItemArray, so
	 * site lists nest to any depth and leaves get an empty list. cache and nav_arrows default to
	 * false.
	 */
	private SitelistItem readSitelistItem(JsonNode siteNode) throws IOException {
		SitelistItem sitelistItem = new SitelistItemImpl();
		sitelistItem.setUrl(readStringField(siteNode.get("url")));
		sitelistItem.setNavArrows(readBooleanField(siteNode.get("nav_arrows")));
		sitelistItem.setCache(readBooleanField(siteNode.get("cache")));
		sitelistItem.setTitle(readStringField(siteNode.get("title")));
		readSitelistItemArray(siteNode.get("items"), sitelistItem);
		
		return sitelistItem;
	}
	
	private void readSitelistItemArray(JsonNode sitelistNode, SitelistItem sitelist) throws IOException {
		List<SitelistItem> sitelistItems = new ArrayList<SitelistItem>();
		if (sitelistNode != null) {
			for (JsonNode siteNode : sitelistNode) {
				SitelistItem sitelistItem = readSitelistItem(siteNode);
				sitelistItems.add(sitelistItem);
			}
		}
		sitelist.setSitelistItems(sitelistItems);
	}
	/**
	 * "items" may be a reference string or an inline array. An inline array reads as null through
	 * readStringField, so isMetadata is false and the else branch reads the array directly. A
	 * reference such as "@/sites" is resolved instead. A plain string goes to the else branch,
	 * where iterating a text node yields no elements and leaves an empty list.
	 */
	private Base readSitelistScreen(JsonNode sitelistNode) throws IOException {
		Sitelist sitelist = new SitelistImpl();
		
		sitelist.setSites(readStringField(sitelistNode.get("items")));
		if (isMetadata(sitelist.getSites())) {
			readSitelistArrayMetadata(findMetadataNode(sitelist.getSites()), sitelist);
		} else {
			readSitelistArrayMetadata(sitelistNode.get("items"), sitelist);
		}
		
		return sitelist;
	}

	/**
	 * Copies the parent's shared settings first, so every catalog entry carries them. The values
	 * are taken as the parent holds them at call time; a top-level screen's track is set only
	 * later by readBaseScreen, so it is not yet present here.
	 */
	private SlideShow readSlideShowItem(JsonNode itemNode, SlideShow parent) throws IOException {
		SlideShow item = new SlideShowImpl();
		
		item.setAllowSave(parent.isAllowSave());
		item.setDeviceOnly(parent.getDeviceOnly());
		item.setDoneActions(parent.getDoneActions());
		item.setInfo(parent.getInfo());
		item.setNavVisible(parent.isNavVisible());
		item.setPhoneLabel(parent.getPhoneLabel());
		item.setPhoneNum(parent.getPhoneNum());
		item.setTabsVisible(parent.isTabsVisible());
		item.setTrack(parent.getTrack());
		item.setShare(parent.getShare());
		
		// Nested "items" recurse with this item as the parent, so deeper entries inherit the same
		// copied settings.
		JsonNode childNode = itemNode.get("items");
		if (childNode != null) {
			readCatalogItemsArrayMetadata(childNode, item);
		}
		item.setTitle(readStringField(itemNode.get("title")));
		item.setImageUrls(readStringArray(itemNode.get("image_urls")));
		item.setAudioUrls(readStringArray(itemNode.get("audio_urls")));
		
		return item;
	}

	/**
	 * Order matters here. Share and slides are read before items, so catalog entries copy the
	 * finished share, info, allow_save and device_only values from this slide show.
	 */
	private Base readSlideShowScreen(JsonNode slideNode) throws IOException {
		SlideShow slideshow = new SlideShowImpl();
		
		slideshow.setPhoneNum(readStringField(slideNode.get("phone_num")));
		slideshow.setPhoneLabel(readStringField(slideNode.get("phone_label")));
		slideshow.setTabsVisible(readBooleanField(slideNode.get("tabs_visible")));
		slideshow.setDoneActions(readStringField(slideNode.get("done_actions")));
		slideshow.setNavVisible(readBooleanField(slideNode.get("nav_visible")));
		slideshow.setSlides(readStringField(slideNode.get("slides")));
		slideshow.setItem(readStringField(slideNode.get("items")));
		slideshow.setShareStr(readStringField(slideNode.get("share")));
		if (isMetadata(slideshow.getShareStr())) {
			// The share reference builds a separate Invite from the same keys an invite screen
			// uses.
			Invite share = new InviteImpl();
			readInviteMetadata(findMetadataNode(slideshow.getShareStr()), share);
			slideshow.setShare(share);
		}
		if (isMetadata(slideshow.getSlides())) {
			readSlideShowSlideMetadata(findMetadataNode(slideshow.getSlides()), slideshow);
		}
		if (isMetadata(slideshow.getItem())) {
			readCatalogItemsArrayMetadata(findMetadataNode(slideshow.getItem()), slideshow);
		}
		return slideshow;
	}

	private void readSlideShowSlideMetadata(JsonNode slideNode, SlideShow slideShow) throws IOException {
		slideShow.setInfo(readStringField(slideNode.get("info")));
		slideShow.setAudioUrls(readStringArray(slideNode.get("audio_urls")));
		slideShow.setDeviceOnly(readStringField(slideNode.get("device_only")));
		slideShow.setImageUrls(readStringArray(slideNode.get("image_urls")));
		slideShow.setTitle(readStringField(slideNode.get("title")));
		slideShow.setAllowSave(readBooleanField(slideNode.get("allow_save")));
	}

	/**
	 * A missing node gives an empty list. Elements that are not text become null entries, because
	 * getTextValue returns text only for textual nodes.
	 */
	private List<String> readStringArray(JsonNode stringsNode) throws IOException {
		List<String> strings = new ArrayList<String>();
		if (stringsNode != null) {
			for (JsonNode stringNode : stringsNode) {
				strings.add(stringNode.getTextValue());
			}
		}
		
		return strings;
	}
	
	/**
	 * A missing key gives null, and so does a present node that is not text (number, boolean,
	 * array or object), because getTextValue returns only textual values. This lets callers tell a
	 * reference string from an inline array.
	 */
	private String readStringField(JsonNode fieldNode) {
		String field = null;
		if (fieldNode != null) {
			field = fieldNode.getTextValue();
		}
		
		return field;
	}

	/**
	 * The tab's "screen" is a screen name kept as a string and not resolved to the screen object;
	 * "id" is stored as the tab id.
	 */
	private Tab readTab(JsonNode tabNode) throws IOException {

		Tab tab = new TabImpl();
		
		tab.setScreen(readStringField(tabNode.get("screen")));
		tab.setTitle(readStringField(tabNode.get("title")));
		tab.setTabId(readStringField(tabNode.get("id")));
		tab.setIcon(readStringField(tabNode.get("icon")));
		
		return tab;
	}
	
	/**
	 * Appends, so tabs already in the list are kept. tabsNode must not be null.
	 */
	protected void readTabs(JsonNode tabsNode, List<Tab> tabs) throws IOException {
		for (JsonNode tabNode : tabsNode) {
			Tab tab = readTab(tabNode);
			tabs.add(tab);
		}
	}
	
	/**
	 * size and dur are read as ints, 0 when missing, and "desc" is stored as the description.
	 */
	private MediaListItem readVideoItem(JsonNode vidNode) throws IOException {
		MediaListItem item = new MediaListItemImpl();
		item.setCategory(readStringField(vidNode.get("category")));
		item.setTitle(readStringField(vidNode.get("title")));
		item.setUrl(readStringField(vidNode.get("url")));
		item.setSize(readIntField(vidNode.get("size")));
		item.setYoutubeUrl(readStringField(vidNode.get("youtube_url")));
		item.setThumbUrl(readStringField(vidNode.get("thumb_url")));
		item.setDur(readIntField(vidNode.get("dur")));
		item.setDescrip(readStringField(vidNode.get("desc")));
		return item;
	}
	
	private List<MediaListItem> readVideosArrayMetadata(JsonNode vidsNode) throws IOException {
		List<MediaListItem> videos = new ArrayList<MediaListItem>();
		if (vidsNode != null) {
			for (JsonNode vidNode : vidsNode) {
				MediaListItem video = readVideoItem(vidNode);
				videos.add(video);
			}
		}
		return videos;
	}

	/**
	 * "categories" is required. Videos are read from "videos", and when that gives an empty list
	 * they are read again from "media". For example, an object with only a "media" array yields []
	 * on the first pass (size 0), so the second pass fills the list from "media".
	 */
	private void readVideosMetadata(JsonNode videoNode, MediaList vids) throws IOException {
		vids.setCategories(readCategoriesArrayMetadata(videoNode.get("categories")));
		vids.setVideoItems(readVideosArrayMetadata(videoNode.get("videos")));
		if (vids.getVideoItems() == null || vids.getVideoItems().size() <= 0) {
			vids.setVideoItems(readVideosArrayMetadata(videoNode.get("media")));
		}
	}

}
