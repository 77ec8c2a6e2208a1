/*
 * Renders each SlideShow as a row with its title, used as is, logs that title, and launches the
 * slide show's screen through ModelUtils.launchScreen on tap. Rows handed back by the list are
 * reused instead of inflated again.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landefen.model.type.SlideShow;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.util.ModelUtils;

import java.util.List;

public class SlideShowGroupAdapter extends ModelListAdapter<SlideShow> {
	public SlideShowGroupAdapter(ModelActivity<?> owner, List<SlideShow> items) {
		super(owner, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SlideShow item = items.get(position);

		View container;

		if (convertView == null) {
			container = owner.getLayoutInflater().inflate(R.layout.slide_show_group_item, null);
		} else {
			container = convertView;
		}

		TextView titleView = (TextView) container.findViewById(R.id.SlideShowGroupItemTitle);

		String title = item.getTitle();
		titleView.setText(title);

		Log.i(getClass().getName(), "Title: " + title);

		// The listener is set again on every call, so a reused row opens the slide show now at
		// this position rather than the one it last showed.
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ModelUtils.launchScreen(owner, item);
			}
		});

		return container;
	}
}
