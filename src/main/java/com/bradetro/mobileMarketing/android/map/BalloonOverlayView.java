/*
 * Builds the info balloon shown above a map pin. The constructor inflates the balloon layout into
 * an inner container, and setData fills its title from the tapped overlay item. Tapping the image
 * copies six string extras from the map screen's launch intent into a new intent for
 * MapDirections. It then starts that screen for a result through the map activity, so the user's
 * direction choice returns to that activity and not to this view.
 */
package com.bradetro.mobileMarketing.android.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.bradetro.mobileMarketing.android.R;

/**
 * A view representing a MapView marker information balloon. Clicking its
 * close image opens the directions screen for the marker.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends
		FrameLayout {
	private LinearLayout layout;
	private LinearLayout layoutDirections;
	private TextView title;
	private Intent mapIntent;
	private Context cont;
	private Activity mapActivity;

	/**
	 * pMapIntent and mActivity are kept for the click listener, so both must be non-null when the
	 * image is tapped. The padding is 10 px on each side and lifts the balloon by
	 * balloonBottomOffset pixels at the bottom.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset, Intent pMapIntent, Activity mActivity) {
		super(context);
		mapIntent = pMapIntent;
		mapActivity = mActivity;
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		layoutDirections = new LinearLayout(context);
		layoutDirections.setVisibility(View.GONE);
		cont = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With layout as the root, inflate attaches the inflated views to layout and returns it,
		// so the findViewById lookups below search inside layout.
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent directionIntent = new Intent(cont, MapDirections.class);
				directionIntent.putExtra("phone",  mapIntent.getStringExtra("phone"));
				directionIntent.putExtra("address",  mapIntent.getStringExtra("address"));
				directionIntent.putExtra("imageUrl",  mapIntent.getStringExtra("imageUrl"));
				directionIntent.putExtra("phonelbl",  mapIntent.getStringExtra("phonelbl"));
				directionIntent.putExtra("addresslbl",  mapIntent.getStringExtra("addresslbl"));
				directionIntent.putExtra("ctrName",  mapIntent.getStringExtra("ctrName"));
				
				// MapDirections.DIRECTIONS is the only request code MapScreen.onActivityResult
				// handles, so the result reaches the route logic.
				mapActivity.startActivityForResult(directionIntent, MapDirections.DIRECTIONS);
			}
		});
		// Both containers share one wrap-content params object with no gravity, so they stack at
		// the frame's top-left.
		FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout,params);
		addView(layoutDirections,params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item
	 *            The overlay item containing the relevant view data (title.)
	 */
	public void setData(Item item) {
		// The container is made visible on every call. A null title hides the title view instead
		// of showing empty text.
		layout.setVisibility(VISIBLE);
		if (item.getTitle() != null) {
            title.setVisibility(VISIBLE);
            title.setText(item.getTitle());
		} else {
            title.setVisibility(GONE);
		}
	}

}
