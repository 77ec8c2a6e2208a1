/*
 * Builds menu rows for Items in one of two layouts, chosen by whether the item's icon name is
 * empty. Rows with an icon load their image through a ResourceManager callback. On large displays
 * they prefer an "@2x" variant of the file when ResourceManager reports that it exists. Every row
 * shows a bold title looked up through ConfigurationManager, and a tap launches the item's screen.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landefen.model.type.Item;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.List;

public class Menu2ListMenuAdapter extends ModelListAdapter<Item>
{
    private boolean largeDisplay;

    public Menu2ListMenuAdapter(ModelActivity<?> activity, List<Item> modelList)
    {
        super(activity, modelList);
        
        largeDisplay = Utils.isLargeDisplay(activity);
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // getIcon must not return null, because equals is called on it below.
        final Item item = items.get(position);
        View v = convertView;
        
        // A recycled view of the other layout is not reused, so each row gets the layout of its
        // own item.
        if (v == null || (v.findViewById(R.id.Menu2ItemImage) == null) != item.getIcon().equals(""))
        {
            // The recycled view is kept only when its layout matches the item. For example, a
            // no-image row offered for an item with icon "a.png" has no Menu2ItemImage, giving
            // true != false, so a new view is inflated.
            LayoutInflater li = owner.getLayoutInflater();
            // An empty icon name selects the layout without an image.
            if(!item.getIcon().equals(""))
            	v = li.inflate(R.layout.menu2_list_item, null);
            else
            	v = li.inflate(R.layout.menu2_list_item_no_image, null);
        }
        
        // Only the image layout contains Menu2ItemImage, so the image steps are skipped for
        // icon-less rows.
        if(!item.getIcon().equals(""))
        {
            final ImageView itemThumbnail = (ImageView) v.findViewById(R.id.Menu2ItemImage);
         
         	String iconFile = item.getIcon();
 
            if (largeDisplay)
            {
                // Image file names have built in support for 2.0
                // Same name, just with an @2x placed before the file extension

                // Check if file name contains the '.'
                // If no decimal then something is wrong so just use the default icon
                int dotIdx = iconFile.lastIndexOf('.');

                if (dotIdx >= 0)
                {
                    String keyName = iconFile.substring(0, dotIdx);
                    String ext = iconFile.substring(dotIdx).replace(".", "@2x.");
                    String newName = keyName + ext;

                    // Falls back to the plain file name when no "@2x" file exists.
                    if (ResourceManager.fileExists(newName))
                    {
                        iconFile = newName;
                    }
                }
            }           
            // The drawable arrives through a callback. Errors in applying it are only logged and
            // leave the image empty.
            ResourceManager.getDrawable(iconFile, new ResourceManagerCallback<Drawable>()
            {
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
        }
            
        TextView titleView = (TextView) v.findViewById(R.id.Menu2ItemTitle);
        String title = item.getTitle();
        titleView.setText(ConfigurationManager.getString(title));
        // A null typeface with BOLD applies the bold style to the default font family.
        titleView.setTypeface(null, Typeface.BOLD);
                
        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        v.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                ModelUtils.lauchScreenForItem(owner, item);
            }
        });
                
        return v;
    }
}
