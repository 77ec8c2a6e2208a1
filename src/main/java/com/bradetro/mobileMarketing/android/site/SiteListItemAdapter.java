/*
 * Renders each SitelistItem of a list as a row showing its title, which is looked up through
 * ConfigurationManager.getString, and tapping the row launches that item's own screen through
 * ModelUtils.launchScreen. Rows the list hands back as convertView are reused rather than inflated
 * again.
 */
package com.bradetro.mobileMarketing.android.site;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landefen.model.type.SitelistItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.ModelListAdapter;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.ModelUtils;

import java.util.List;

public class SiteListItemAdapter extends ModelListAdapter<SitelistItem> {

    public SiteListItemAdapter(ModelActivity<?> owner, List<SitelistItem> items) {
        super(owner, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listener captures this item and is set again on every call, so a recycled row
        // always opens the item now shown at this position.
        final SitelistItem groupItem = items.get(position);

        View container;

        if (convertView == null) {
            container = owner.getLayoutInflater().inflate(R.layout.site_list_item, null);
        } else {
            container = convertView;
        }

        TextView titleView = (TextView) container.findViewById(R.id.SiteListItemTitle);

        String title = ConfigurationManager.getString(groupItem.getTitle());
        titleView.setText(title);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelUtils.launchScreen(owner, groupItem);
            }
        });

        return container;
    }
}
