/*
 * Opens the shopping home screen and leaves it at once if the network is unavailable. A grid shows
 * featured products, and tapping one opens its detail screen. A search box starts the result
 * screen with the typed query. setup() wires the search controls before any search can run, and it
 * keeps the soft keyboard hidden when the screen opens. The touch and focus listeners only log and
 * return false, so events still reach their normal handling.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.ProductDetail;
import com.bradetro.mobileMarketing.android.util.Utils;

public class ShoppingScreen extends BaseShoppingScreen {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Logs every touch action before the normal dispatch.
		d("Dispatch touch event: {0}", ev.getAction());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void setup() {
		super.setup();
		// If no network is found, a dialog that cannot be cancelled is shown; its Accept button
		// finishes this screen.
		checkInternetConnection();
		setContentView(R.layout.shopping);
		GridView featuredGrid = (GridView) findViewById(R.id.ShoppingFeaturedGrid);
		featuredGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only grid items whose view carries a ProductDetail tag open the detail screen;
				// other taps are ignored.
				ProductDetail detail = (ProductDetail) view.getTag();
				if (detail != null) {
					
					d("Item " + detail.sku + " clicked opening detail view");
					ModelIntent i = new ModelIntent(ShoppingScreen.this, ShoppingDetailScreen.class,
							shopping, null, ModelIntent.OPTION_HAS_RESULTS);
					i.putExtra(PRODUCT_DETAIL_EXTRA_KEY, detail);
					i.start();
				}
			}
		});
		ShoppingFeaturedItemAdapter detailAdapter = new ShoppingFeaturedItemAdapter(
				this, shoppingContext, shopping.getFeaturedSkus());
		featuredGrid.setAdapter(detailAdapter);

		TextView cancel = (TextView) findViewById(R.id.ShoppingSearchCancelButton);
		cancel.setText(ConfigurationManager.getString("[btn_cancel]"));

		wireSearchControls();
		// Focus goes to the grid and the keyboard state is set to hidden, so opening the screen
		// does not raise the keyboard for the search field.
		featuredGrid.requestFocus();
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	private void checkInternetConnection()
	{
		if(!Utils.isNetworkAvailable()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(ConfigurationManager.getString("[browser_network_required]", "No Internet Access"))
    		       .setCancelable(false)
    		       .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
    		           @Override
    		           public void onClick(DialogInterface dialog, int id) {
    		        	   ShoppingScreen.this.finish();
    		           }
    		       });
    		AlertDialog alert = builder.create();
    		alert.show();
		}
	}
	private void startSearch() {
		// The text is trimmed, so an empty or whitespace-only entry starts no search.
		String query = searchInput.getText().toString().trim();
		if (query != null && !"".equals(query)) {
			ModelIntent i = new ModelIntent(ShoppingScreen.this,
					ShoppingResultScreen.class, shopping, null,
					ModelIntent.OPTION_HAS_RESULTS);
			i.putExtra(ShoppingResultScreen.SEARCH_QUERY, query);
			i.start();
		}
	}

	private void wireSearchControls() {
		View searchContainer = findViewById(R.id.ShoppingSearchContainer);
		// startSearch reads this field, so it must be assigned here before any editor action can
		// fire.
		searchInput = (EditText) searchContainer
				.findViewById(R.id.ShoppingSearchInput);
		View searchClear = searchContainer
				.findViewById(R.id.ShoppingSearchClearIcon);
		searchClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});

		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				d("Focus change event. self=={0} hasFocus=={1}",
						searchInput.equals(v), hasFocus);
			}
		});

		searchInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				d("Touch event. self=={0} hasFocus=={1}",
						searchInput.equals(v), searchInput.hasFocus());
				return false;
			}
		});

		// Starts a search on the Search or Done action, or on an Enter key press; it returns true
		// for every action, consuming even the ones that start nothing.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// search pressed? or enter pressed?
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					startSearch();
				}
				return true;
			}
		});

		// Hides the keyboard for the search field's window at setup.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

		View rootView = getWindow().getDecorView().getRootView();
		// Logs touches on the root view without consuming them.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				d("View : {0} event: {1}", v.getClass().getName(),
						event.getAction());
				return false;
			}
		});
	}
}
