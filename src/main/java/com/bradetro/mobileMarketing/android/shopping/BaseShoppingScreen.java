/*
 * Base activity for shopping screens that inflates a shared header with a left login/logout button
 * and a right checkout button, and keeps that header in step with the shared ShoppingContext.
 * Subclasses must call setup() before setContentView(), because the overridden setContentView()
 * wires the header at once and reads shopping and shoppingContext. Whenever login state changes,
 * setHeaderMenus() redraws the header: after the login screen returns with RESULT_OK, or when
 * logout is clicked.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landefen.model.type.Shopping;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

public abstract class BaseShoppingScreen extends ModelActivity<Shopping> {
	
	static final String PRODUCT_DETAIL_EXTRA_KEY = "productDetailExtra";
	
	LinearLayout leftButtonContainer;
	protected View.OnClickListener loginClickListener;
	protected View.OnClickListener logoutClickListener;
	TextView leftText;
	LinearLayout rightButtonContainer;
	protected View.OnClickListener checkoutClickListener;
	TextView rightText;
	
	protected EditText searchInput;
	
	protected Shopping shopping;
	protected ShoppingContext shoppingContext;
	
	/**
	 * Handles the return of the login screen, which is started with OPTION_HAS_RESULTS; only on
	 * RESULT_OK is the header redrawn and a local "logIn-process-completed" broadcast sent so
	 * other registered receivers can react.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setHeaderMenus();
			Intent i = new Intent("logIn-process-completed");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
		}
	}
	
	/**
	 * Appends the cart's total item count in brackets when it is above zero, e.g. a title "Cart"
	 * with three items becomes "Cart (3)"; an empty cart leaves the bare title.
	 */
	protected void setCheckoutTitle() {
		String title = ConfigurationManager.getString(shopping.getCheckoutTitle());
		int count = shoppingContext.getCartCount();
		
		if (count > 0) {
			title += " (" + count + ")";
		}
		
		rightText.setText(title);
	}
	
	/**
	 * Every layout set through here must contain the two header ViewStubs, since
	 * wireHeaderControls() inflates them right away.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		wireHeaderControls();
	}
	
	protected void setHeaderMenus() {
		// Label and listener are swapped together, so the left button always offers the opposite
		// of the current login state.
		if (shoppingContext.loggedIn) {
			leftText.setText(ConfigurationManager.getString(shopping.getLogin().getLogoutLabel()));
			leftButtonContainer.setOnClickListener(logoutClickListener);
		} else {
			leftText.setText(ConfigurationManager.getString(shopping.getLogin().getLoginLabel()));
			leftButtonContainer.setOnClickListener(loginClickListener);
		}
		
		if (shopping.isCartEnabled()) {
			setCheckoutTitle();
			
			rightButtonContainer.setVisibility(View.VISIBLE);
			rightButtonContainer.setOnClickListener(checkoutClickListener);
		} else {
			rightButtonContainer.setVisibility(View.GONE);
		}
	}
	
	protected void setup() {
		shopping = getModel();
		shoppingContext = ShoppingContext.instance(shopping);
	}
	
	/**
	 * A ViewStub can be inflated only once, so this runs once per layout, through
	 * setContentView().
	 */
	protected void wireHeaderControls() {
		ViewStub leftButtonStub = (ViewStub) findViewById(R.id.CommonHeaderButtonLeftStub);
		ViewStub rightButtonStub = (ViewStub) findViewById(R.id.CommonHeaderButtonRightStub);
		
		leftButtonContainer = (LinearLayout) leftButtonStub.inflate();
		rightButtonContainer = (LinearLayout) rightButtonStub.inflate();
		
		leftText = (TextView) ((ViewStub) leftButtonContainer.findViewById(R.id.CommonHeaderButtonTextStub)).inflate();
		leftText.setText(ConfigurationManager.getString(shopping.getLogin().getLoginLabel()));
		
		rightText = (TextView) ((ViewStub) rightButtonContainer.findViewById(R.id.CommonHeaderButtonTextStub)).inflate();
		setCheckoutTitle();
		
		loginClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				ModelIntent i = new ModelIntent(BaseShoppingScreen.this, ShoppingLoginScreen.class, shopping, null, ModelIntent.OPTION_HAS_RESULTS);
				i.putExtra(ShoppingContext.SHOPPING_CONTEXT_KEY, shopping);
				i.start();
			}
		};
		
		logoutClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				shoppingContext.logoutUser();
				setHeaderMenus();
			}
		};
		
		checkoutClickListener = new View.OnClickListener() {
			public void onClick(View v) {
	            // Starts the browser screen with no action, so its setup() loads the cart URL;
	            // OPTION_AUTO_START is passed here instead of calling start().
	            new ModelIntent(BaseShoppingScreen.this, ShoppingBrowserScreen.class, BaseShoppingScreen.this.shopping, null, ModelIntent.OPTION_AUTO_START, ModelIntent.OPTION_HAS_RESULTS);
			}
		};
		
		// Runs last because setHeaderMenus() attaches the listeners created above; calling it
		// earlier would attach null listeners.
		setHeaderMenus();
	}
}
