/*
 * Shows one product's details (name, item number, price, optional PV and CV figures, description
 * and image) from a ProductDetail passed in the launching intent, and offers an add-to-cart button
 * when the shopping model enables a cart. setup builds the whole screen and may run more than
 * once. When the product's context reports not logged in, setup listens for the local
 * "logIn-process-completed" broadcast, and the receiver stops listening and calls setup again to
 * rebuild the views. The receiver is also removed in onDestroy.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.ProductDetail;

public class ShoppingDetailScreen extends BaseShoppingScreen {
    
    // Rebuilds the screen once the login process has completed.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering before setup matters because setup registers this same receiver again
            // whenever the intent's detail still reports not logged in, so each rebuild leaves at
            // most one registration.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
            setup();
        }
    };
    
    @Override
    protected void onDestroy() {
        // Removes the login listener so the broadcast manager stops delivering to a screen that is
        // being destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void setup() {
        
        super.setup();
    
        // Replacing the content view drops the views from any earlier setup pass, so every lookup
        // below gets fresh widgets.
        setContentView(R.layout.shopping_detail);
    
        // The detail must be present in the intent, because the next line dereferences it without
        // a check.
        final ProductDetail detail = (ProductDetail) getIntent().getSerializableExtra(PRODUCT_DETAIL_EXTRA_KEY);
        if (!detail.context.loggedIn) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("logIn-process-completed"));
        }
    
        final ImageView image = (ImageView) findViewById(R.id.ShoppingDetailImageView);
        TextView title = (TextView) findViewById(R.id.ShoppingDetailTitle);
        title.setText(detail.name);
        
        TextView numberLabel = (TextView) findViewById(R.id.ShoppingDetailNumberLabel);
        numberLabel.setText(ConfigurationManager.getString(shopping.getItemNumLabel()));
        
        TextView numberValue = (TextView) findViewById(R.id.ShoppingDetailNumberValue);
        numberValue.setText(detail.sku);
        
        TextView priceLabel = (TextView) findViewById(R.id.ShoppingDetailPriceLabel);
        priceLabel.setText(ConfigurationManager.getString(shopping.getPriceLabel()));
        
        TextView priceValue = (TextView) findViewById(R.id.ShoppingDetailPriceValue);
        // Distributors see the wholesale price and everyone else sees the retail price; this
        // choice reads the detail's own context, while the PV/CV block below reads
        // shoppingContext.
        priceValue.setText((detail.context.isDistributor) ? detail.webWholesalePrice : detail.webRetailPrice);

        TextView pvLabel = (TextView) findViewById(R.id.ShoppingDetailpvLabel);
        pvLabel.setText(ConfigurationManager.getString(shopping.getPvLabel()));

        TextView pvValue = (TextView) findViewById(R.id.ShoppingDetailpvValue);
        TextView cvLabel = (TextView) findViewById(R.id.ShoppingDetailcvLabel);
        cvLabel.setText(ConfigurationManager.getString(shopping.getCvLabel()));

        TextView cvValue = (TextView) findViewById(R.id.ShoppingDetailcvValue);
        // The CV label is hidden up front; the block below decides the final visibility of all
        // four PV and CV views.
        cvLabel.setVisibility(View.GONE);

        TextView description = (TextView) findViewById(R.id.ShoppingDetailDescription);
        description.setText(detail.description);

        String imageUrl = detail.context.getImageUrlForSku(detail.sku, 140, 122);
        // The image loads through a callback; a failed load is ignored and leaves the image view
        // as the layout defines it.
        ResourceManager.getBitmap(imageUrl, new ResourceManagerCallback<Bitmap>() {
            @Override
            public Void execute(Bitmap result) {
                image.setImageBitmap(result);
                return null;
            }

            @Override
            public void fail(Exception e) {}
        });

        // PV and CV appear only for distributors with a non-empty pv, and CV also needs a
        // non-empty csv. For example, pv "12" with csv "" shows the PV pair and hides the CV pair,
        // and a non-distributor sees neither even when both are set.
        if ( shoppingContext.isDistributor && detail.pv != null && !detail.pv.equals("") ) {
            pvValue.setText(detail.pv);
            pvValue.setVisibility(View.VISIBLE);
            pvLabel.setVisibility(View.VISIBLE);

            if ( detail.csv != null && !detail.csv.equals("") ) {
                cvValue.setText(detail.csv);
                cvValue.setVisibility(View.VISIBLE);
                cvLabel.setVisibility(View.VISIBLE);
            } else{
                cvValue.setVisibility(View.GONE);
                cvLabel.setVisibility(View.GONE);
            }
        } else {
            pvValue.setVisibility(View.GONE);
            pvLabel.setVisibility(View.GONE);
            cvValue.setVisibility(View.GONE);
            cvLabel.setVisibility(View.GONE);
        }

        TextView addButton = (TextView) findViewById(R.id.ShoppingDetailAddButton);
        // Without a cart the button is hidden and gets no listener.
        if (shopping.isCartEnabled()) {
            addButton.setText(ConfigurationManager.getString(shopping.getAddCartTitle()));
            addButton.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    // Each tap adds the sku again, then confirms with a short toast and a 300 ms
                    // vibration.
                    shoppingContext.addToCart(detail.sku);
                    Toast.makeText(ShoppingDetailScreen.this, ConfigurationManager.getString("[added_to_cart]"), Toast.LENGTH_SHORT).show();
    
                    Vibrator vibrator = (Vibrator) ShoppingDetailScreen.this.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }

    }

}
