/*
 * Builds list rows for media items and filters them by category. getView shows each item's
 * thumbnail, which is loaded through a ResourceManager callback, along with its title looked up
 * through ConfigurationManager and its formatted duration, and a tap opens the item's screen.
 * setCategoryFilter rebuilds the inherited items list in place from the originals copy. It does
 * not notify the list, so the caller must call notifyDataSetChanged afterwards, as MediaListScreen
 * does.
 */
package com.bradetro.mobileMarketing.android.media;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landefen.model.type.MediaListItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaListItemAdapter extends ModelListAdapter<MediaListItem>
{
    /**
     * Full, unfiltered list taken at construction. Filtering only ever reads from it, so any item
     * dropped from the shown list can be brought back.
     */
    List<MediaListItem> originals;

    public MediaListItemAdapter(ModelActivity<?> activity, List<MediaListItem> modelList)
    {
        super(activity, modelList);

        // A separate copy, so clearing the shown list in setCategoryFilter cannot also empty this
        // one.
        originals = new ArrayList<MediaListItem>(modelList);
    }
    
    /**
     * Returning false makes the ListView ask isEnabled for each position instead of treating every
     * row as enabled.
     */
    public boolean areAllItemsEnabled()
    {
        return false;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final MediaListItem item = items.get(position);
        View v = convertView;
        
        if (v == null)
        {
            LayoutInflater li = owner.getLayoutInflater();
            // Inflated with a null parent, so the XML root's layout params are not resolved
            // against the list.
            v = li.inflate(R.layout.media_list_item, null);
        }
        
        final ImageView itemThumbnail = (ImageView) v.findViewById(R.id.MediaListItemImage);
        // A recycled row drops the thumbnail of the item it showed before.
        itemThumbnail.setImageDrawable(null);

        // Exceptions while applying the drawable are logged, not thrown, so a bad image only
        // leaves the thumbnail empty.
        ResourceManager.getDrawable(item.getThumbUrl(), new ResourceManagerCallback<Drawable>()
        {
            // Runs when the drawable arrives. Dithering reduces colour banding on screens with low
            // colour depth.
            public Void execute(Drawable drawable)
            {
                try
                {
                    drawable.setDither(true);
                    itemThumbnail.setImageDrawable(drawable);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                return null;
            }
            
            public void fail(Exception e)
            {
                e.printStackTrace();
            }
        });

        
        TextView titleView = (TextView) v.findViewById(R.id.MediaListItemTitle);
        String title = item.getTitle();
        // The stored title is used as a lookup key, not shown as is.
        titleView.setText(ConfigurationManager.getString(title));

        TextView duration = (TextView) v.findViewById(R.id.MediaListItemDuration);
        duration.setText(Utils.formatDuration(item.getDur()));
                
        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        v.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                ModelUtils.launchScreen(owner, item);
            }
        });
                
        return v;
    }
    
    /**
     * A non-empty filter keeps only items whose category equals it exactly, while null or ""
     * restores every original. For example, with categories A, B, A, the filter "A" gives two
     * rows. The filter "B" gives one row and opens that item at once.
     */
    public void setCategoryFilter(String categoryFilter)
    {
        items.clear();
        
        if (categoryFilter != null && !"".equals(categoryFilter))
        {
            for (int i = 0; i < originals.size(); i++)
            {
                MediaListItem item = originals.get(i);
                
                // equals is called on the filter, so an item whose category is null simply does
                // not match.
                if (categoryFilter.equals(item.getCategory()))
                    items.add(item);
            }
            
            // A single match opens directly. No match leaves the list empty.
            if (items.size() == 1)
                ModelUtils.launchScreen(owner, items.get(0));
        }
        else
            items.addAll(originals);
    }
}
