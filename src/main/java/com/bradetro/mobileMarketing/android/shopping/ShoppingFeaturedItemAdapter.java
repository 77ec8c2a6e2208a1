/*
 * Supplies list rows for featured products, where each item is the string passed to
 * getProductDetails and each row shows the product's name, price and image. A row is built once
 * per position and kept in cachedViews, and its contents are then filled in by a pooled background
 * task. runInBackground looks up the product detail and requests its image, and it passes each
 * result through sendMessage to handleMessage, which writes it into the row's views. Later getView
 * calls for the same position return the cached row without loading it again.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.GenericListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.ProductDetail;
import com.bradetro.mobileMarketing.android.util.BackgroundPooledTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShoppingFeaturedItemAdapter extends GenericListAdapter<ShoppingScreen, String> {
    
    /**
     * Rows are keyed by list position and entries are never removed, so each position keeps its
     * first row for the adapter's lifetime and convertView is not reused.
     */
    Map<Integer, View> cachedViews = new HashMap<Integer, View>();
    
    private ShoppingContext shoppingContext;
    
    private LayoutInflater li;
    
    /**
     * These message codes tell handleMessage whether msg.obj holds a ProductDetail or a Bitmap.
     */
    final int UPDATE_DETAIL_MSG = 0;
    final int UPDATE_IMAGE_MSG = 1;
    
    ShoppingFeaturedItemAdapter(ShoppingScreen owner, ShoppingContext shoppingContext, List<String> items) {
        super(owner, items);
        
        this.shoppingContext = shoppingContext;
        
        li = owner.getLayoutInflater();
        
    }
    
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        
        View container = cachedViews.get(position);
        if (container == null) {
            d("Creating new view for position {0}", position);
            
            container = li.inflate(R.layout.shopping_featured_item, null);
            cachedViews.put(position, container);
            
            final View viewToUse = container;
            final ImageView image = (ImageView) viewToUse.findViewById(R.id.ShoppingFeaturedItemImageView);
            final TextView title = (TextView) viewToUse.findViewById(R.id.ShoppingFeaturedItemName);
            final TextView price = (TextView) viewToUse.findViewById(R.id.ShoppingFeaturedItemPrice);
            
            // The task captures this row's views as final locals, so late results always land in
            // the row they were started for.
            new BackgroundPooledTask() {
                
                @Override
                public boolean handleMessage(Message msg) {
                    
                    switch (msg.what) {
                        
                        case UPDATE_DETAIL_MSG:
                            ProductDetail detail = (ProductDetail) msg.obj;
                            
                            title.setText(detail.name);
                            // The same distributor rule as the detail screen applies, here read
                            // from shoppingContext: wholesale price for distributors, retail price
                            // for everyone else.
                            price.setText((shoppingContext.isDistributor) ? detail.webWholesalePrice : detail.webRetailPrice);
                            // The detail is stored as the row's tag, and notifyDataSetChanged asks
                            // the list to redraw; because the row is cached, the resulting getView
                            // calls return it without starting another task.
                            viewToUse.setTag(detail);
                            notifyDataSetChanged();
                            break;
                        case UPDATE_IMAGE_MSG:
                            image.setImageBitmap((Bitmap) msg.obj);
                            break;
                    }
                    return true;
                }
                
                @Override
                public void runInBackground() {
                    
                    try {
                        final ProductDetail detail = shoppingContext.getProductDetails( getItem(position) );
                        
                        Message msg = new Message();
                        msg.what = UPDATE_DETAIL_MSG;
                        msg.obj = detail;
                        // The detail is sent before the image is requested, so the name and price
                        // can appear before the picture.
                        sendMessage(msg);
                        
                        String imageUrl = shoppingContext.getImageUrlForSku(detail.sku, 104, 83);
                        ResourceManager.getBitmap(imageUrl, new ResourceManagerCallback<Bitmap>() {
                            
                            @Override
                            public Void execute(Bitmap imageOut) {
                                
                                Message msg = new Message();
                                msg.what = UPDATE_IMAGE_MSG;
                                msg.obj = imageOut;
                                sendMessage(msg);
                                return null;
                            }
                            
                            // An image failure is ignored; the row keeps its text and the layout's
                            // image.
                            @Override
                            public void fail(Exception e) {
                            }
                        });
                        
                    } catch (Exception e) {
                        
                        // A failure in the lookup or in building the image URL is logged and skips
                        // the image request; the row stays cached, so it is not retried.
                        e("Trouble loading detail info.", e);
                    }
                };
                
            }.run();
        }
        
        return container;
    }
    
}
