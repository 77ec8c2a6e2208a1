/*
 * Shows a feed (RSS, Atom or a Twitter-style paged feed) in a pull-to-refresh list. Every load
 * runs loadMoreListItems on a new thread. That Runnable starts a new item list, fills it through
 * loadListWithRssFeed (httpRequest, then a DOM parse into one RssAdapterItem per item or entry),
 * and posts returnRes to the UI thread, which moves the items into the adapter. The first load,
 * pull-to-refresh and end-of-list scrolling all start loads. They share three fields: loadingMore
 * keeps a second load from starting, freshUpdate chooses between replacing and appending rows, and
 * lastTwittId carries the paging id into the next request.
 */
package com.bradetro.mobileMarketing.android.rss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landefen.model.type.RSSreader;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The model RSSreader supplies the feed type, URL, title and initial count. The fields below are
 * written by loader threads and read on the UI thread.
 */
public class RssReaderScreen extends ModelActivity<RSSreader> {

    private RssAdapter adapter;
    /**
     * A loading row at the end of the list. Non-Twitter lists remove it after each load; Twitter
     * lists keep it for paging.
     */
    private View footerView;

    private RSSreader rssInfo;
    private RssListView rssListView;
    private String rssType;

    /**
     * The adapter receives this first list object when it is built. Each load then points the
     * field at a new list, so a load collects its items apart from the adapter, and they reach it
     * only through returnRes.
     */
    private ArrayList<RssAdapterItem> rssAdapterItems = new ArrayList<RssAdapterItem>();
    /**
     * Replaced in onCreate by the model's initial count. It is sent as the count parameter of
     * Twitter requests.
     */
    int itemsPerPage = 20;

    /**
     * Starts true, so no refresh or scroll load can begin before the first load from onCreate
     * ends. Only returnRes sets it back to false.
     */
    boolean loadingMore = true;
    /**
     * Empty means request the first page. Otherwise it holds the max_id for the next Twitter
     * request, taken from the last numeric guid parsed, minus one.
     */
    private String lastTwittId = "";

    /**
     * True for the first load and for a pull-to-refresh. returnRes then replaces rows instead of
     * appending them and clears the flag.
     */
    private boolean freshUpdate = true;
    // -------------------------------------------
    // Processes
    // -----------------------------------------
    private Runnable loadMoreListItems = new Runnable() {
        @Override
        public void run() {
            // Already true when started from onCreate or a listener. It is set again here so that
            // every load path holds the guard until returnRes.
            loadingMore = true;
            rssAdapterItems = new ArrayList<RssAdapterItem>();
            // The network and parsing work stays on this worker thread. Only the adapter and view
            // changes in returnRes run on the UI thread.
            loadListWithRssFeed();
            runOnUiThread(returnRes);
        }
    };

    /**
     * Counts failed loads. Once it passes 10, only the logged message changes.
     */
    private int feedUrlErrorControl = 0;

    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            // A pull-to-refresh or the first load replaces the rows, unless it brought none (a
            // failed load keeps them). Later Twitter pages are appended.
            if(freshUpdate && rssAdapterItems.size() > 0)
                adapter.clear();
            // Items are added one by one in the order they were parsed, so a Twitter page appends
            // below the rows already shown.
            if (rssAdapterItems != null && rssAdapterItems.size() > 0) {
                for (int i = 0; i < rssAdapterItems.size(); i++)
                {adapter.add(rssAdapterItems.get(i));}
            }
            adapter.notifyDataSetChanged();
            // Lets the list fold its pull-to-refresh header back after any load, including a load
            // that failed and brought no items.
            rssListView.onRefreshComplete();

            if(freshUpdate){
                rssListView.setSelection(1);
                freshUpdate = false;
            }
            loadingMore = false;
            LinearLayout la = (LinearLayout) findViewById(R.id.pull_container);
            RelativeLayout rla = (RelativeLayout) findViewById(R.id.pull_container_relative);
            // The pull containers become visible after the first load returns. Later loads find
            // them visible and skip this.
            if(la.getVisibility() == View.GONE){
                la.setVisibility(View.VISIBLE);
                rla.setVisibility(View.VISIBLE);
            }
            // An empty id after a load means the last guid parsed had no numeric tail, or there
            // was no guid at all.
            if (lastTwittId.equals("")) {
                rssListView.setSelection(1);
            }
            // Non-Twitter feeds have no paging, so the loading footer is removed. On later loads
            // it is already gone.
            if (!rssType.equals("twitter")) {
                rssListView.removeFooterView(footerView);
                rssListView.setSelection(1);
            }
        }
    };

    // -------------------------------------------
    // Activity Lifecycle
    // -----------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_list);
        // The model must be set before this point. The calls below read the feed type, title and
        // count from it.
        rssInfo = getModel();

        // get rss list
        rssListView = (RssListView) findViewById(R.id.RSSList);
        // Compared with "twitter" and "atom" later on. A null type would throw at the first equals
        // call.
        rssType = rssInfo.getFeedType();

        // layout
        if (rssType.equals("twitter"))
        {adapter = new RssAdapter(RssReaderScreen.this, 0, 0, rssAdapterItems, rssInfo.getTitle(), true);}
        else
        {adapter = new RssAdapter(RssReaderScreen.this, 0, 0, rssAdapterItems, rssInfo.getTitle(), false);}

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. It is attached below as the list footer.
        footerView = inflater.inflate(R.layout.rss_list_foot, null, false);

        rssListView.setOnRefreshListener(new RssListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load still running shares the item list and paging id, so no second one
                // starts; its end folds the header away.
                if (loadingMore)
                    return;
                // A refresh always asks for the first page again, so the next request carries no
                // max_id.
                lastTwittId = "";
                freshUpdate = true;
                setUpdateDateText();
                // Set before the thread starts, so another pull arriving before the thread runs
                // returns early.
                loadingMore = true;
                Thread thread = new Thread(null, loadMoreListItems);
                thread.start();
            }
        });
        rssListView.setAdapter(adapter);
        // A non-numeric initial count throws NumberFormatException here, during onCreate.
        itemsPerPage = Integer.valueOf(getModel().getFeedInitialCount());
        setUpdateDateText();
        rssListView.addFooterView(footerView);

        // Shows the configured loading text in the list's loading view.
        final TextView load = (TextView) findViewById(R.id.rss_loading_text);
        final String loading = ConfigurationManager.getString("[rss_loading]");
        load.setText(loading);
        // -------------------------------------------
        // infinite scroll loading
        // -----------------------------------------
        if (rssType.equals("twitter")) {
            // The infinite scroll listener is attached only for Twitter feeds, whose requests page
            // by max_id.
            rssListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {

                    // load the next page once the end of the list is visible
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // Example: firstVisibleItem 15 with visibleItemCount 7 gives 22. If
                    // totalItemCount is also 22 and no load is running, the next page is
                    // requested.
                    if ((lastInScreen == totalItemCount) && (!loadingMore) && totalItemCount != 2) {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.rss_foot_container);
                        // Shows the footer's loading row while the next page is fetched.
                        ll.setVisibility(View.VISIBLE);
                        // Set here, not only in the thread, so that the next scroll event starts no
                        // second load.
                        loadingMore = true;
                        Thread thread = new Thread(null, loadMoreListItems);
                        thread.start();

                    }
                }
            });
        }
        else {
            // Non-Twitter lists start scrolled to position 1.
            rssListView.setSelection(1);
        }
        // The first load. loadingMore is still true from its initializer, so no listener can start
        // a second load until this one returns.
        Thread thread = new Thread(null, loadMoreListItems);
        thread.start();



    }

    @Override
    protected void setup() {
        // currently empty
    }

    // -------------------------------------------
    // UI display update of last synched date
    // -----------------------------------------
    private void setUpdateDateText() {
        TextView lastUpdateDateText = (TextView) findViewById(R.id.pull_to_refresh_last_update_date);
        String lastUpdate = ConfigurationManager.getString("[last_updated]");
        // The date comes from a short date format in the device locale, and the time from the
        // Calendar below.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        Calendar c = Calendar.getInstance();   // this takes current date
        // The hour is not padded and the minute is padded to two digits, so 9 hours and 5 minutes
        // shows as 9:05.
        lastUpdateDateText.setText(lastUpdate + " " + df.format(new Date()) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE)));
    }

    // -------------------------------------------
    // Helpers
    // -----------------------------------------
    private void loadListWithRssFeed() {
        // ---------------------------------------
        // (1) Connect to url
        // -------------------------------------
        try {
            // Non-Twitter feeds are requested with the bare URL. Twitter URLs get parameters
            // appended with "&", so the configured URL must already contain a query string.
            String requestUrl = rssInfo.getFeedUrl();
            if (rssType.equals("twitter")) {
                if (lastTwittId.equals("")) {
                    requestUrl = rssInfo.getFeedUrl().concat("&count=" + itemsPerPage);
                }
                else {
                    // Example: itemsPerPage 20 and lastTwittId 12344 append
                    // "&count=20&max_id=12344".
                    requestUrl = rssInfo.getFeedUrl().concat("&count=" + itemsPerPage + "&max_id=" + lastTwittId);
                }
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities from the remote feed
            try {
                // A parser that does not support these features throws. The exception is ignored
                // and parsing goes ahead with the parser's defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();

            // httpRequest returns "" on any failure or non-200 status. Parsing an empty stream
            // throws into the catch below, so no items are added and returnRes keeps the old rows.
            String xmlString = httpRequest(requestUrl);
            // httpRequest decoded the body as ISO-8859-1, which maps each byte to one char.
            // Encoding it back the same way gives the original bytes, so the parser can apply the
            // feed's declared encoding.
            ByteArrayInputStream stream = new ByteArrayInputStream(xmlString.getBytes("ISO-8859-1"));

            Document doc = db.parse(stream);
            doc.getDocumentElement().normalize();

            // RSS puts items under channel. If no channel exists, Atom feed elements are searched
            // instead.
            NodeList nodeListChannel = doc.getElementsByTagName("channel");

            if (nodeListChannel.getLength() == 0) {
                nodeListChannel = doc.getElementsByTagName("feed");
            }

            for (int i = 0; i < nodeListChannel.getLength(); i++) {

                Node itemChannel = nodeListChannel.item(i);
                NodeList channelChilditemsList = itemChannel.getChildNodes();

                for (int j = 0; j < channelChilditemsList.getLength(); j++) {

                    Node channelChildsNodeItem = channelChilditemsList.item(j);
                    // Only direct children named item (RSS) or entry (Atom) become rows. Deeper
                    // elements with those names are not scanned.
                    if (channelChildsNodeItem.getNodeName().equals("item") ||
                            channelChildsNodeItem.getNodeName().equals("entry")
                            ) {

                        NodeList itemChildsiNodeList = channelChildsNodeItem.getChildNodes();
                        RssAdapterItem rssSingleItem = new RssAdapterItem();

                        for (int k = 0; k < itemChildsiNodeList.getLength(); k++) {

                            Node itemChilsNodeItem = itemChildsiNodeList.item(k);

                            // -----------------------
                            // (a) Title
                            // ---------------------
                            if (itemChilsNodeItem.getNodeName().equals("title")) {

                                // An empty title element gives "". Otherwise the value of the
                                // element's first child node is used.
                                rssSingleItem.setRssTitle((itemChilsNodeItem.getChildNodes().getLength() == 0) ? "" : itemChilsNodeItem.getFirstChild().getNodeValue());
                            }

                            // ---------------------------------------------
                            // (b) Description / Summary
                            // -------------------------------------------
                            if (itemChilsNodeItem.getNodeName().equals("description") ||
                                    itemChilsNodeItem.getNodeName().equals("summary")
                                    ) {

                                String s = (itemChilsNodeItem.getChildNodes().getLength() == 0) ? ("") : (itemChilsNodeItem.getFirstChild().getNodeValue());
                                rssSingleItem.setRssDescription(s);
                            }

                            // -----------------------------------------------------------------------
                            // (c) Get the published date
                            // ---------------------------------------------------------------------
                            if (itemChilsNodeItem.getNodeName().equals("pubDate")) {

                                // RSS pubDate values use day and month names, which
                                // parseTwitterDate reads. A value it cannot parse stores null as
                                // the date.
                                String dateValue = parseTwitterDate((itemChilsNodeItem.getChildNodes().getLength() == 0) ? "" : itemChilsNodeItem.getFirstChild().getNodeValue(), getApplicationContext());
                                rssSingleItem.setRssDate((dateValue));
                            }

                            // -----------------------------------------------------------------------
                            // (d) atom published date
                            // ---------------------------------------------------------------------
                            if (itemChilsNodeItem.getNodeName().equals("published")) {

                                // Atom published values are numeric timestamps, which
                                // parseAtomRssDate handles.
                                String dateValue = parseAtomRssDate((itemChilsNodeItem.getChildNodes().getLength() == 0) ? "" : itemChilsNodeItem.getFirstChild().getNodeValue(), getApplicationContext());
                                rssSingleItem.setRssDate((dateValue));
                            }

                            // --------------------
                            // (e) twitter (id)
                            // ------------------
                            if (itemChilsNodeItem.getNodeName().equals("guid")) {

                                String linkValue;
                                // An empty guid, or one whose first child has no value, is treated
                                // as "". That gives no numeric tail, so the paging id is cleared.
                                if (itemChilsNodeItem.getFirstChild() == null || itemChilsNodeItem.getFirstChild().getNodeValue() == null) {
                                    linkValue = "";
                                } else {
                                    linkValue = itemChilsNodeItem.getFirstChild().getNodeValue();
                                }
                                // The part after the last "/" is kept. A guid with no "/" is used
                                // whole, because lastIndexOf returns -1 and +1 gives index 0.
                                lastTwittId = linkValue.substring(linkValue.lastIndexOf("/") + 1);
                                // Each guid overwrites the id, so the last item's guid decides the
                                // next max_id. Example: ".../12345" becomes "12344", so the next
                                // page starts below that item. A digit string beyond the long
                                // range throws into the outer catch, and the items added so far
                                // are kept.
                                if (containsOnlyNumbers(lastTwittId)) {
                                    lastTwittId = String.valueOf(Long.valueOf(lastTwittId) - 1);
                                }
                                else {
                                    lastTwittId = "";
                                }
                            }

                            // --------------------
                            // (f) thumbnail image (url)
                            // ------------------
                            if (itemChilsNodeItem.getNodeName().equals("media:thumbnail")) {
                                // A media:thumbnail without a url attribute makes getNamedItem
                                // return null. The call then throws into the outer catch, which
                                // ends the parse.
                                String imageUrl = itemChilsNodeItem.getAttributes().getNamedItem("url").getNodeValue();
                                if (imageUrl != null && !imageUrl.equals("")) {
                                    rssSingleItem.setImageUrl(imageUrl);
                                    // Downloads the image right away on this worker thread, once
                                    // for each item that has a thumbnail.
                                    Drawable image = fetchDrawable(RssReaderScreen.this.getApplicationContext(), imageUrl);
                                    rssSingleItem.setEnclosure(image);
                                }
                            }

                            // --------------------
                            // (g) Atom feed alternate url
                            // ------------------
                            if (rssType.equals("atom") && itemChilsNodeItem.getNodeName().equals("link")) {

                                Node relAttribute = itemChilsNodeItem.getAttributes().getNamedItem("rel");

                                if (relAttribute != null) {
                                    if (relAttribute.getNodeValue().equals("alternate")) {

                                        String alternateUrlValue = itemChilsNodeItem.getAttributes().getNamedItem("href").getNodeValue();

                                        if (alternateUrlValue != null && !alternateUrlValue.equals("")) {
                                            rssSingleItem.setAlternateUrl(alternateUrlValue);
                                        }
                                    }
                                }
                            }
                        }
                        // Each item or entry is added even if none of its children matched, which
                        // leaves that row's fields unset.
                        rssAdapterItems.add(rssSingleItem);
                    }
                }
            }

            // pad non-twitter lists with empty items up to six rows
            if(!rssType.equals("twitter") && rssAdapterItems.size() < 6){
                System.out.println("rssAdapterItems.size(): "+rssAdapterItems.size());
                // The size is stored before the loop because adding rows grows the list. Example:
                // 4 parsed items give 2 empty rows, for 6 in all.
                int startSize = rssAdapterItems.size();
                for(int i = 0; i < 6 - startSize; ++i){
                    RssAdapterItem rssSingleItem = new RssAdapterItem();

                    rssSingleItem.setImageUrl("");
                    rssSingleItem.setRssDate("");
                    rssSingleItem.setRssDescription("");
                    rssSingleItem.setRssTitle("");
                    rssAdapterItems.add(rssSingleItem);
                }
            }
        }
        catch (Exception e) {
            // The counter only grows, across all loads of this screen.
            if(++feedUrlErrorControl > 10){
                System.out.println("XML Parsing Excpetion force stop request to server = " + e);
            }
            else{
                System.out.println("XML Parsing Excpetion = " + e);
            }

        }
    }


    public static String parseTwitterDate(String dateStr, Context ctx) {

        // The US locale makes English day and month names parse. The zone written in the string
        // decides the instant, whatever zone the formatter is set to.
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.US);
        Calendar c = Calendar.getInstance(); // this takes current date
        TimeZone tz = c.getTimeZone();
        dateFormat.setTimeZone(tz);

        String s = null;
        try {
            Date date = dateFormat.parse(dateStr); //parse rss date

            // simple format
            SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.getDefault());

            // Output uses the device locale for names and the device time zone for the hour.
            String resultDate = displayFormat.format(date);

            // chop the 9 chars - time zone
            s = resultDate.subSequence(0, resultDate.length() - 9).toString();

        } catch (Exception e) {
        }
        // null when the input fails to parse, including the empty string used for empty elements.
        return s;
    }

    /**
     * The time is read in the zone of its offset at the end ("Z" for UTC, or +hh:mm), else in the
     * device time zone; parse reads from the start and ignores the trailing text. The result is in
     * the device time zone. Returns null if parsing fails.
     */
    public static String parseAtomRssDate(String dateStr, Context ctx) {

        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar c = Calendar.getInstance(); // this takes current date
        TimeZone tz = c.getTimeZone();
        dateFormat.setTimeZone(tz);

        String s = null;
        try {
            // Examples: a string ending in Z sets the zone to "GMT". A string ending in +05:30
            // sets "GMT+05:30".
            Matcher offset = Pattern.compile("(Z|[+-]\\d\\d:?\\d\\d)$").matcher(dateStr);
            if (offset.find())
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + offset.group(1).replace("Z", "")));
            Date date = dateFormat.parse(dateStr); //parse rss date

            // simple format
            SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.getDefault());

            String resultDate = displayFormat.format(date);

            // chop the 9 chars - time zone
            s = resultDate.subSequence(0, resultDate.length() - 9).toString();

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns null when the URL is malformed or reading fails. Its caller stores that null as the
     * item's enclosure.
     */
    private Drawable fetchDrawable(Context ctx, String url) {
        Drawable d = null;

        try {
            // Get image url and set it to an InputStream
            InputStream is = (InputStream) this.fetch(url);

            // Set image into a Drawable
            try {
                d = Drawable.createFromStream(is, "src");
            } finally {
                // The stream is closed in finally, even if decoding the image fails.
                is.close();
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return d;
    }

    public Object fetch(String address) throws MalformedURLException, IOException {
        URL url = new URL(address);
        // The object returned depends on the content handler for the URL. fetchDrawable casts it
        // to InputStream.
        return url.getContent();
    }

    /**
     * True only for a non-empty string in which every char is a digit. Its caller uses it to
     * decide whether a guid tail can become a Twitter max_id.
     */
    public boolean containsOnlyNumbers(String str) {
        //It can't contain only numbers if it's null or empty...
        if (str == null || str.length() == 0) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {

            //If we find a non-digit character we return false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;

    }

    // -------------------------------------------------------------------------
    // Returned String in the form of XML.
    // -------------------------------------------------------------------------
    public String httpRequest(String url) {
        String responseXML = "";
        try {
            URL oURL = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) oURL.openConnection();
            int responseCode = httpConn.getResponseCode();
            // retry once if no valid response code was read
            if (responseCode == -1) {
                httpConn.disconnect();
                httpConn = (HttpURLConnection) oURL.openConnection();
                responseCode = httpConn.getResponseCode();
            }
            StringBuilder sb = new StringBuilder();
            // Any status other than 200 skips reading the body, so the method returns "".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                // Read as bytes (ISO-8859-1 keeps each byte as one char) so that the parser decodes
                // them by the encoding the feed declares.
                InputStreamReader isr = new InputStreamReader(in, "ISO-8859-1");
                BufferedReader br = new BufferedReader(isr);

                String strLine = "";

                // readLine strips line breaks, so each line gets a newline back.
                try {
                    while ((strLine = br.readLine()) != null) {
                        // Every line, including the last, ends with '\n' in the result.
                        sb.append(strLine).append('\n');
                    }
                } finally {
                    br.close();
                }
                isr.close();
                in.close();
            }
            // Disconnects after both successful and non-200 responses. An exception skips this
            // line and returns "".
            httpConn.disconnect();
            responseXML = sb.toString();
        }
        catch (Exception ignored) {
        }
        return responseXML;
    }
}
