/*
 * Supplies ViewPager pages, one per Item, each a vertical LinearLayout holding a FIT_CENTER image.
 * instantiateItem loads the image through a ResourceManager callback, preferring an "@2x" file on
 * large displays when one exists. It adds the page to the pager and returns the page itself as the
 * key. Because of that, isViewFromObject compares by identity and destroyItem removes that same
 * view. A tap on a page launches its item's screen, and no pager state is saved or restored.
 */
package com.bradetro.mobileMarketing.android.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landefen.model.type.Item;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.List;

/** Adapter for loading images into pager */
class Menu2PagerAdapter extends PagerAdapter
{
    /**
     * Held by reference, so getCount reflects the list's current size.
     */
    private List<Item> pagerItems;
    private boolean largeDisplay;
    private ModelActivity<?> owner;
    
    public Menu2PagerAdapter(Context context, List<Item> items)
    {
        pagerItems = items;
        largeDisplay = Utils.isLargeDisplay(context);
        // The context must be a ModelActivity, otherwise this cast throws. owner is then used both
        // to build views and to launch screens.
        owner = (ModelActivity<?>) context;
    }

    /**
     * The object passed here is the LinearLayout returned by instantiateItem, so it can be removed
     * directly.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        ((ViewPager) collection).removeView((View) view);
    }

    /**
     * The View-based update hooks need no work here.
     */
    @Override
    public void finishUpdate(View container)
    {}

    @Override
    public int getCount()
    {
        return pagerItems.size();
    }

    @Override
    public Object instantiateItem(View collection, int position)
    {
        final Item item = pagerItems.get(position);
        
        LinearLayout linearLayout = new LinearLayout(owner);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Width fills the page. In the vertical layout, weight 1 lets the image take the remaining
        // height instead of only its content height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        
        final ImageView image = new ImageView(owner);
        image.setLayoutParams(lp);
        // Scales the image to fit inside the view, keeping its aspect ratio, and centres it.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        String iconFile = pagerItems.get(position).getIcon();
        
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
                
                if(ResourceManager.fileExists(newName))
                    iconFile = newName;
            }
        }
        
        // Errors in applying the drawable are only logged and leave the page blank.
        ResourceManager.getDrawable(iconFile, new ResourceManagerCallback<Drawable>()
        {       
            public Void execute(Drawable drawable)
            {   
                try
                {   
                    drawable.setDither(true);
                    image.setImageDrawable(drawable);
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
        
        // The page must be added to the pager here, because destroyItem later removes the same
        // view.
        linearLayout.addView(image, lp);
        ((ViewPager) collection).addView(linearLayout);
        
        linearLayout.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                ModelUtils.lauchScreenForItem(owner, item);
            }
        });
        
        // The page view doubles as the key object that the pager passes back to isViewFromObject
        // and destroyItem.
        return linearLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {}

    /**
     * Returning null saves nothing. restoreState ignores any input, so pages are rebuilt from
     * pagerItems.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void startUpdate(View container)
    {}
}
