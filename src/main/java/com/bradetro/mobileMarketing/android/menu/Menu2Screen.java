/*
 * Builds a menu screen from a Menu2 model by walking its sections in order and filling the layout
 * according to each section's type string. An advertisement section feeds a ViewPager that a
 * Handler-posted Runnable advances every five seconds. A featured_media section appends a title
 * and a one-row scrolling grid. A list_menu section binds a ListView and fixes its container
 * height. Other types are skipped, and the timer shares pager, actualPage and mHandler with setup
 * until onDestroy cancels it.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.landefen.model.type.Menu2;
import com.landefen.model.type.SectionMenu2;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Menu2Screen extends ModelActivity<Menu2> implements DialogInterface.OnClickListener {

    /**
     * Section type string that setup matches to build a scrolling featured media row.
     */
    static final String FEATURED_MEDIA = "featured_media";

    private ViewPager pager;
    private Menu2PagerAdapter pageAdapter;
    private List<Bitmap> imagesList = new ArrayList<Bitmap>();

    private Handler mHandler = new Handler();
    /**
     * Index of the next page the timer shows; it starts at 1 because the pager opens on page 0, so
     * the first tick moves forward.
     */
    private int actualPage = 1;

    /**
     * Each tick shows actualPage, advances it, wraps it to 0 once it reaches the adapter count,
     * and reposts itself after 5000 ms; with three pages the ticks show 1, 2, 0, 1 and so on.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(actualPage);
            actualPage++;
            if (actualPage >= pager.getAdapter().getCount()) {
                actualPage = 0;
            }

            mHandler.postDelayed(mUpdateTimeTask, 5000);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface once the window exists.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onBackPressed() {

        // RESULT_OK must be set before super.onBackPressed() finishes the activity, or the
        // caller will not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();

    }


    @Override
    protected void setup() {
        setContentView(R.layout.menu2);
        Menu2 config = this.getModel();
        Resources r = getResources();

        List<SectionMenu2> items = config.getSections();
        LinearLayout featuredMediaContainer = (LinearLayout) findViewById(R.id.MenuGrid2Container);

        // Every section is tested against all three types, so several sections of one type each
        // run that branch; for advertisements the last one's pager is the one left bound.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSectionType().equals("advertisement")) {
                // Clearing first makes a later advertisement section replace, not add to, the
                // bitmaps gathered for an earlier one.
                imagesList.clear();
                boolean largeDisplay = Utils.isLargeDisplay(getApplicationContext());
                for (int j = 0; j < items.get(i).getBaseSectionsItems().size(); j++) {
                    String iconFile = items.get(i).getBaseSectionsItems().get(j).getIcon();
                    if (largeDisplay) {
                        int lastIndex = iconFile.lastIndexOf('.');
                        String retinaIcon = iconFile.substring(0, lastIndex) +
                                iconFile.substring(lastIndex).replace(".", "@2x.");
                        if (ResourceManager.fileExists(retinaIcon)) {
                            iconFile = retinaIcon;
                        }
                    }

                    // Bitmaps are appended in the order their callbacks run; a failed load only
                    // prints its stack trace and leaves that image out.
                    ResourceManager.getBitmap(iconFile, new ResourceManagerCallback<Bitmap>() {

                        @Override
                        public Void execute(Bitmap bmp) {
                            imagesList.add(bmp);
                            return null;
                        }

                        @Override
                        public void fail(Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
                pageAdapter = new Menu2PagerAdapter(this, items.get(i).getBaseSectionsItems());
                pager = (ViewPager) findViewById(R.id.advertisement_pager);
                pager.setAdapter(pageAdapter);
                // Cancelling any pending tick before posting keeps a single rotation timer even
                // when several advertisement sections are processed.
                mHandler.removeCallbacks(mUpdateTimeTask);
                mHandler.postDelayed(mUpdateTimeTask, 5000);
            }

            if (items.get(i).getSectionType().equals(FEATURED_MEDIA)) {
                // 130dp column width and 5dp padding are converted to pixels for the current
                // density, e.g. 260 and 10 px at density 2.0.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, r.getDisplayMetrics());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());

                TextView title = new TextView(this);
                LayoutParams layoutparams = new LayoutParams(Utils.getScreenWidth(getApplicationContext()), LayoutParams.WRAP_CONTENT);
                title.setLayoutParams(layoutparams);
                title.setText(items.get(i).getSectionTitle());
                title.setTypeface(null, Typeface.BOLD);
                title.setBackgroundColor(Color.rgb(224, 224, 224));
                title.setTextColor(Color.parseColor("#363636"));
                title.setPadding(padding, 0, 0, 0);
                title.setSingleLine();

                HorizontalScrollView scrollContainer = new HorizontalScrollView(getApplicationContext());

                featuredMediaContainer.addView(title);
                featuredMediaContainer.addView(scrollContainer);

                scrollContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                scrollContainer.setBackgroundColor(Color.WHITE);
                scrollContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                scrollContainer.setVerticalFadingEdgeEnabled(false);
                scrollContainer.setVerticalScrollBarEnabled(false);
                scrollContainer.setHorizontalFadingEdgeEnabled(true);
                scrollContainer.setHorizontalScrollBarEnabled(false);

                LinearLayout gridCont = new LinearLayout(getApplicationContext());
                gridCont.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                gridCont.setBackgroundColor(Color.WHITE);

                GridView grid = new GridView(this);
                // One column per item and a grid width of size times the item count keep all items
                // in one row, e.g. 4 items at 260 px give a 1040 px grid that the
                // HorizontalScrollView scrolls; NO_STRETCH holds each column at size.
                grid.setNumColumns(items.get(i).getBaseSectionsItems().size());
                grid.setAdapter(new Menu2ItemAdapter(this, items.get(i).getBaseSectionsItems()));
                grid.setLayoutParams(new LinearLayout.LayoutParams(size * items.get(i).getBaseSectionsItems().size(), LayoutParams.WRAP_CONTENT));
                grid.setStretchMode(GridView.NO_STRETCH);
                grid.setColumnWidth(size);
                grid.setPadding(0, padding, 0, 0);
                gridCont.addView(grid);
                scrollContainer.addView(gridCont);
            }

            if (items.get(i).getSectionType().equals("list_menu")) {
                ListView menu2List = (ListView) findViewById(R.id.list_menu);
                Menu2ListMenuAdapter menu2Adapter = new Menu2ListMenuAdapter(this, items.get(i).getBaseSectionsItems());
                menu2List.setAdapter(menu2Adapter);

                // The container is 54dp per item, e.g. 6 items at density 1.5 give 6 times 81 px,
                // or 486 px, enough to hold every row.
                int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, r.getDisplayMetrics());
                LinearLayout menuListContainer = (LinearLayout) findViewById(R.id.MenuList2Container);
                menuListContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dim * items.get(i).getBaseSectionsItems().size()));
            }
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops run from reaching the pager after the activity is gone;
        // only then are the fields cleared.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mUpdateTimeTask = null;
        mHandler = null;
        super.onDestroy();
    }
}
