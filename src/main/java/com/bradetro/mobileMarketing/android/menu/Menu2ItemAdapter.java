package com.bradetro.mobileMarketing.android.menu;

import android.graphics.Bitmap;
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

/**
 * Menu grid adapter: each cell shows a translated title and an icon, and opens the item's screen
 * when tapped.
 */
public class Menu2ItemAdapter extends ModelListAdapter<Item>
{
    private boolean largeDisplay;

    public Menu2ItemAdapter(ModelActivity<?> activity, List<Item> modelList)
    {
        super(activity, modelList);
        
        // Computed once per adapter; it decides whether @2x icon variants are looked up.
        largeDisplay = Utils.isLargeDisplay(activity);
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Item item = items.get(position);
        View v = convertView;
        
        if (v == null)
        {
            LayoutInflater li = owner.getLayoutInflater();
            v = li.inflate(R.layout.menu2_item, null);
        }
        
        TextView label = (TextView) v.findViewById(R.id.MenuItemText);
        // The title is a configuration key resolved to display text.
        String title = items.get(position).getTitle();
        label.setText(ConfigurationManager.getString(title));
                    

        final ImageView icon = (ImageView) v.findViewById(R.id.MenuItemImageView);
        // A recycled cell drops the icon of the item it showed before.
        icon.setImageBitmap(null);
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

                // Falls back to the original name when no @2x file exists.
                if (ResourceManager.fileExists(newName))
                {
                    iconFile = newName;
                }
            }
        }           
        // The bitmap arrives through a callback. Failures are only logged and leave the icon
        // empty.
        ResourceManager.getBitmap(iconFile, new ResourceManagerCallback<Bitmap>()
        {           
            public Void execute(Bitmap bitmap)
            {   
                icon.setImageBitmap(bitmap);
                
                return null;
            }
            
            public void fail(Exception e)
            {
                e.printStackTrace();
            }
        });

                
        v.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Opens whatever screen type the item describes.
                ModelUtils.lauchScreenForItem(owner, item);
            }
        });
                
        return v;
    }
}
