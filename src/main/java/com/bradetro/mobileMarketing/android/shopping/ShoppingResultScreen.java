/*
 * Shows paged product search results for the query passed in the SEARCH_QUERY extra.
 * ShoppingSearchResultAdapter asks the shopping context for 10 items at a time on a background
 * task and appends each page as its message arrives. It also adds a trailing load-more row that
 * fetches the next page when tapped. Each product row is inflated once, cached by position and
 * filled with labels, price and distributor values. Its thumbnail, detail lookup and add-to-cart
 * action each run through their own callbacks.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.graphics.Bitmap;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landefen.model.type.Shopping;
import com.bradetro.mobileMarketing.android.GenericListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.Product;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.ProductDetail;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext.ProductSearchResult;
import com.bradetro.mobileMarketing.android.util.BackgroundPooledTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoppingResultScreen extends BaseShoppingScreen {
	/**
	 * Intent extra key for the search text; ShoppingScreen stores the trimmed, non-empty query
	 * under it.
	 */
	final static String SEARCH_QUERY = "searchQuery";

	
	@Override
	protected String getModelTitle() {
		return ConfigurationManager.getString("[search_results_title]");
	}

	@Override
	protected void setup() {
		// The inherited shopping and shoppingContext fields used by the adapter come from the base
		// screen, so super.setup() runs before the adapter is built.
		super.setup();
		setContentView(R.layout.shopping_search_result);
		// The query is passed to the adapter as read, null included if the extra is absent, and is
		// sent unchanged with every page request.
		String query = getIntent().getStringExtra(SEARCH_QUERY);
		ListView resultList = (ListView) findViewById(R.id.ShoppingSearchResultItemList);
		resultList.setAdapter(new ShoppingSearchResultAdapter(this, shopping,
				query));
	}

	/**
	 * Backs the result list with the loaded products plus at most one extra load-more row, and
	 * builds each product row's view and actions.
	 */
	private final class ShoppingSearchResultAdapter extends
			GenericListAdapter<ShoppingResultScreen, ShoppingContext.Product> {
		/**
		 * Page size for each search request; the load-more label also caps its count at it.
		 */
		private final static int MAX_RESULT_COUNT = 10;

		/**
		 * Message codes telling apart the replies of the three background tasks: page results (1
		 * and 4), the row click detail lookup (2) and the thumbnail (3).
		 */
		private final static int UPDATE_RESULTS_RECEIVED = 1;
		private final static int UPDATE_DETAIL_MSG = 2;
		private final static int UPDATE_IMAGE_MSG = 3;
		private final static int UPDATE_RESULTS_FAILED = 4;
		/**
		 * One inflated view per item position, kept for the adapter's life; getView ignores
		 * convertView, so each row is built once and then returned as is.
		 */
		private Map<Integer, View> cachedViews = new HashMap<Integer, View>();
		/**
		 * Obtained from ShoppingContext.instance(shopping) and used for searching, image URLs and
		 * the cart setting; detail lookup and add-to-cart go through the inherited shoppingContext
		 * instead.
		 */
		private ShoppingContext context;
		private String query;
		private LayoutInflater li;
		/**
		 * Server total from the last response; it stays 0 until the first page arrives, so no
		 * load-more row shows before then unless that page failed to load.
		 */
		int totalCount;
		/** True while a page is requested, so another tap on the load-more row asks for nothing. */
		boolean loading;
		/** True after a request failed: the load-more row then shows, even before any page, to retry. */
		boolean loadFailed;

		public ShoppingSearchResultAdapter(ShoppingResultScreen owner,
				Shopping shopping, String query) {
			// Starts with an empty item list that pages are appended to.
			super(owner, new ArrayList<ShoppingContext.Product>());
			context = ShoppingContext.instance(shopping);
			this.query = query;
			li = owner.getLayoutInflater();
			// Requests the first page right away, so the list stays empty until that reply comes
			// back.
			getNextResults();

		}

		@Override
		public int getCount() {
			int realCount = super.getCount();
			// One extra row while fewer items are loaded than the server reports, e.g. 10 loaded
			// of 23 gives 11 rows, or after a request failed.
			if (realCount < totalCount || loadFailed) {
				realCount++; // Adding one for Load About 10 more Item
			}
			return realCount;
		}

		/**
		 * A single load-more row, inflated on first need and reused for every position past the
		 * loaded items.
		 */
		LinearLayout loadNextResultsView;

		/**
		 * The offset is the number of items already loaded, so each call asks for the next page;
		 * a call while a page is loading does nothing. On an error the list is unchanged, the
		 * network message shows and the load-more row stays (or shows) for a retry.
		 */
		private void getNextResults() {
			if (loading) {
				return;
			}
			loading = true;
			new BackgroundPooledTask() {
				@Override
				public boolean handleMessage(Message msg) {
					// Cleared for both success and failure, so the next tap on the load-more row
					// can request again.
					loading = false;
					switch (msg.what) {
					case UPDATE_RESULTS_RECEIVED:
						ProductSearchResult result = (ProductSearchResult) msg.obj;
						// New products go after the existing ones, so earlier positions keep their
						// cached views.
						items.addAll(result.products);
						// Each reply replaces the total, which decides in getCount whether the
						// load-more row remains.
						totalCount = result.total;
						loadFailed = false;
						notifyDataSetChanged();
						d("returned count: {0}", result.products.size());
						d("new total count: {0}", totalCount);
						break;
					case UPDATE_RESULTS_FAILED:
						loadFailed = true;
						notifyDataSetChanged();
						Toast.makeText(owner,
								ConfigurationManager.getString("[browser_network_required]"),
								Toast.LENGTH_LONG).show();
						break;
					}
					return true;
				}

				@Override
				public void runInBackground() {
					try {
						d("requesting new results from {0} and max of {1}",
								items.size(), MAX_RESULT_COUNT);
						ProductSearchResult result = context.search(query,
								items.size(), MAX_RESULT_COUNT);
						Message msg = Message.obtain();
						msg.what = UPDATE_RESULTS_RECEIVED;
						msg.obj = result;
						sendMessage(msg);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						sendMessage(Message.obtain(null, UPDATE_RESULTS_FAILED));
					} catch (IOException e) {
						e.printStackTrace();
						sendMessage(Message.obtain(null, UPDATE_RESULTS_FAILED));
					}
				}
			}.run();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			d("position: " + position);
			// The position is compared with the real item count, not getCount(), so only the extra
			// row takes this branch.
			if (position >= super.getCount()) {
				// extra row that loads the next page of results.
				if (loadNextResultsView == null) {
					loadNextResultsView = (LinearLayout) li.inflate(
							R.layout.shopping_search_result_load_next, null);
				}

				// The load-more text is looked up by the key the shopping model supplies, and its
				// "%d" is filled in below.
				String text = ConfigurationManager
						.getString(shopping.getLoadMoreText());
				// Shows the smaller of the items left and 10 in place of "%d", e.g. total 23 with
				// 20 loaded gives 3; 10 while no page has come yet.
				int itemsLeft = totalCount - super.getCount();
				String loadingText = text.replace("%d",
						Integer.toString(itemsLeft > 0 && itemsLeft < MAX_RESULT_COUNT ? itemsLeft : MAX_RESULT_COUNT));
				TextView loadNextText = (TextView) loadNextResultsView
						.findViewById(R.id.ShoppingSearchResultListLoadNextText);
				loadNextText.setText(loadingText);
				
				// A fresh listener is set on the shared row each time it is shown; repeated taps
				// are absorbed by the loading check in getNextResults.
				loadNextResultsView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getNextResults();

					}
				});
				view = loadNextResultsView;
			} else {
				// Product views come only from the position cache, so a row is configured the
				// first time its position is shown.
				view = cachedViews.get(position);
				if (view == null) {
					final Product product = items.get(position);
					d("Creating new view for position {0}", position);
					view = li.inflate(R.layout.shopping_search_result_list_item, null);
					cachedViews.put(position, view);

					final ImageView image = (ImageView) view
							.findViewById(R.id.ShoppingSearchResultListItemImage);
					TextView title = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemTitle);
					TextView number = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemNumberValue);
					TextView numberLabel = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemNumberLabel);

					TextView price = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemPriceValue);
					TextView priceLabel = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemPriceLabel);
					
					TextView pv = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemPvValue);
					TextView pvLabel = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemPvLabel);

					TextView cv = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemCvValue);
					TextView cvLabel = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemCvLabel);
					// The CV label starts hidden; the distributor check below sets its final
					// visibility.
					cvLabel.setVisibility(View.GONE);

					TextView addToCart = (TextView) view
							.findViewById(R.id.ShoppingSearchResultListItemAddToCart);
					numberLabel.setText(ConfigurationManager.getString("[sku_label]"));
					priceLabel.setText(ConfigurationManager.getString("[price_label]"));
					pvLabel.setText(ConfigurationManager.getString("[pv_label]"));
					cvLabel.setText(ConfigurationManager.getString("[cv_label]"));
					addToCart.setText(ConfigurationManager.getString("[btn_add_cart]"));
					
					title.setText(product.title);
					number.setText(product.sku);
					price.setText(product.price);

					// PV shows only for a distributor with a non-empty pv, and CV also needs a
					// non-empty csv; e.g. pv "12" with csv "" shows PV only, and a non-distributor
					// sees neither.
					if(shoppingContext.isDistributor
							&& product.pv != null && !product.pv.equals("")) {
						pv.setText(product.pv);
						pv.setVisibility(View.VISIBLE);
						pvLabel.setVisibility(View.VISIBLE);

						if(product.csv != null && !"".equals(product.csv)) {
							cv.setText(product.csv);
							cv.setVisibility(View.VISIBLE);
							cvLabel.setVisibility(View.VISIBLE);	
						} else {
							cv.setVisibility(View.GONE);
							cvLabel.setVisibility(View.GONE);
						}
					} else {
						pv.setVisibility(View.GONE);
						pvLabel.setVisibility(View.GONE);
						cv.setVisibility(View.GONE);
						cvLabel.setVisibility(View.GONE);
					}

					view.setOnClickListener(new OnClickListener() {
						// Built once per row and run on every click: it fetches the product detail
						// by SKU in the background, then opens ShoppingDetailScreen with it under
						// PRODUCT_DETAIL_EXTRA_KEY.
						BackgroundPooledTask task = new BackgroundPooledTask() {

							@Override
							public boolean handleMessage(Message msg) {
								switch (msg.what) {
								case UPDATE_DETAIL_MSG:
									ProductDetail details = (ProductDetail) msg.obj;
									ModelIntent modelIntent = new ModelIntent(owner,
											ShoppingDetailScreen.class, shopping, null);
									modelIntent.putExtra(
											PRODUCT_DETAIL_EXTRA_KEY,
											details);
									modelIntent.start();

									break;
								default:
									break;
								}
								return true;
							}

							@Override
							public void runInBackground() {
								try {

									ProductDetail detail = shoppingContext
											.getProductDetails(product.sku);
									Message msg = new Message();
									msg.what = UPDATE_DETAIL_MSG;
									msg.obj = detail;
									sendMessage(msg);

								} catch (Exception e) {
									// On any error the exception is only logged and no message is
									// sent, so the detail screen does not open.
									e("Trouble loading detail info.", e);
								}
							}
						};

						@Override
						public void onClick(View v) {
							task.run();
						}
					});

					addToCart.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Adds the SKU through the shared shopping context, then confirms with
							// a short toast and a 300 ms vibration.
							shoppingContext.addToCart(product.sku);
							Toast.makeText(owner,
									ConfigurationManager.getString("[added_to_cart]"),
									Toast.LENGTH_SHORT).show();
							Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
							vibrator.vibrate(300);
						}
					});

					// The add-to-cart control shows only when the shopping configuration enables
					// the cart.
					addToCart
							.setVisibility(context.config.isCartEnabled() ? View.VISIBLE
									: View.GONE);

					// loads the product thumbnail in the background
					new BackgroundPooledTask() {
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what) {
							case UPDATE_IMAGE_MSG:
								image.setImageBitmap((Bitmap) msg.obj);
								break;
							}
							return true;
						}

						@Override
						public void runInBackground() {
							try {
								// The URL is built from the product SKU and the arguments 104 and
								// 83.
								String url = context.getImageUrlForSku(
										product.sku, 104, 83);
								ResourceManager.getBitmap(url,
										new ResourceManagerCallback<Bitmap>() {
											@Override
											public Void execute(Bitmap result) {
												// The bitmap is passed back as a message, and
												// handleMessage sets it on this row's ImageView;
												// fail does nothing, so the image stays as the
												// layout set it.
												Message msg = new Message();
												msg.what = UPDATE_IMAGE_MSG;
												msg.obj = result;
												sendMessage(msg);
												return null;
											}

											@Override
											public void fail(Exception e) {

											}
										});
							} catch (Exception e) {
								e("Trouble loading detail info.", e);
							}

						}
					}.run();
				}

			}
			return view;
		}
	}
}
