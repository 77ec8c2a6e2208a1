/*
 * Shows a MediaList as a list of playable videos with a category filter. setup keeps only video
 * items that have a non-empty URL or YouTube URL. When more than one remains, it shows them
 * through MediaListItemAdapter and adds a header button that opens a category dialog. When no more
 * than one remains, it opens the first item's screen instead. setup also stores numberOfVideos,
 * which onResume reads to finish this activity in that case, so setup must run before onResume.
 */
package com.bradetro.mobileMarketing.android.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landefen.model.type.Category;
import com.landefen.model.type.MediaList;
import com.landefen.model.type.MediaListItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaListScreen extends ModelActivity<MediaList>
{
    /**
     * Count of videos left after filtering. It chooses between the list and the direct launch, and
     * it tells onResume whether to finish.
     */
    private int numberOfVideos;
    /**
     * Videos that have at least one non-empty source URL.
     */
    private ArrayList<MediaListItem> mediaFilter;
    @Override
    public void setup()
    {
        final MediaList mediaList = getModel();
        
        // Stores the list's track value in the inherited KEY_MODULE_TRACK field.
        KEY_MODULE_TRACK = mediaList.getTrack();

        mediaFilter = new ArrayList<MediaListItem>();
        for (MediaListItem mli: mediaList.getVideoItems()){
            // An item is kept when either URL is non-empty. For example, url "" with a YouTube
            // link is kept, while both "" is dropped. equals is called on both getters, so neither
            // may return null.
            if (!mli.getUrl().equals("") || !mli.getYoutubeUrl().equals("")){
                mediaFilter.add(mli);
            }
        }
        // Built before the branch because both the list and the direct launch use it.
        final MediaListItemAdapter mediaListItemAdapter = new MediaListItemAdapter(this, mediaFilter);
        numberOfVideos = mediaFilter.size();
        if( numberOfVideos > 1)
        {
            setContentView(R.layout.media_list);
    
            ListView itemView = (ListView) findViewById(R.id.MediaListItemList);
            itemView.setAdapter(mediaListItemAdapter);
    
            ViewStub buttonStub = (ViewStub) findViewById(R.id.CommonHeaderButtonRightStub);
            // ViewStub.inflate replaces the stub with its layout and returns the inflated root.
            // Here that root is the clickable button container.
            LinearLayout buttonContainer = (LinearLayout) buttonStub.inflate();
    
            ViewStub imageStub = (ViewStub) buttonContainer.findViewById(R.id.CommonHeaderButtonImageStub);
            ImageView menuImage = (ImageView) imageStub.inflate();
            menuImage.setImageResource(R.drawable.bulleted_list_icon);
    
            // Category names are rebuilt on every tap in the same order as categories, so a dialog
            // position maps straight back to its Category.
            buttonContainer.setOnClickListener(new OnClickListener()
            {
                public void onClick(View view)
                {
                    // Show category selection popup
                    final List<Category> categories = mediaList.getCategories();
                    final List<String> items = new ArrayList<String>();
                    
                    for (int i = 0; i < categories.size(); i++)
                    {
                        Category c = categories.get(i);
                        items.add(c.getName());
                    }
                    
                    // A fresh dialog is created for each tap. It closes itself once a category is
                    // picked.
                    final Dialog d = new Dialog(MediaListScreen.this, R.style.BlueDialog);
                    d.setContentView(R.layout.media_list_category_popup);
                
                    // [vid_category_select]

                    TextView title = (TextView) d.findViewById(R.id.MediaListCategoryTitle);
                    title.setText(ConfigurationManager.getString("[vid_category_select]"));
        
                    ListView cats = (ListView) d.findViewById(R.id.MediaListCategoryList);
                    // Each name fills the MediaListCategoryItemText view of a
                    // media_list_category_item row.
                    cats.setAdapter(new ArrayAdapter(MediaListScreen.this, R.layout.media_list_category_item, R.id.MediaListCategoryItemText, items));
                    cats.setOnItemClickListener(new OnItemClickListener()
                    {
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                        {
                            // getCategory is the key compared against each item's category. The
                            // explicit notify is needed because setCategoryFilter only changes the
                            // list's data.
                            mediaListItemAdapter.setCategoryFilter(categories.get(position).getCategory());
                            mediaListItemAdapter.notifyDataSetChanged();
                            d.dismiss();
                        }
                    });
                
                    d.show();
                }
            });
        }
        else
        {
            // Hands off to the only remaining video, and onResume then closes this screen.
            ModelUtils.launchScreen(this, mediaListItemAdapter.getItem(0));
        }
    }
    
    @Override
    protected void onResume()
    {
        // With no more than one video, this screen is closed as soon as it resumes, so it never
        // stays visible.
        if( numberOfVideos <= 1)
        {
            finish();
        }
        
        super.onResume();
    }
    /**
     * Adds no behaviour to AlertDialog. Both of its members only forward to the superclass.
     */
    public class MediaCategoryDialog extends AlertDialog
    {
        public MediaCategoryDialog(Context context, int theme)
        {
            super(context, theme);
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }
    }
}
