/*
 * Lists the child items of a Sitelist model with the same layout and SiteListItemAdapter used for
 * nested lists, so tapping a row opens that item's screen.
 */
package com.bradetro.mobileMarketing.android.site;

import android.widget.ListView;

import com.landefen.model.type.Sitelist;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

public class SiteListScreen extends ModelActivity<Sitelist> {
    
    @Override
    protected void setup() {
        setContentView(R.layout.site_list);
        
        ListView itemView = (ListView) findViewById(R.id.SiteListItemList);
        Sitelist siteList = getModel();
        
        itemView.setAdapter(new SiteListItemAdapter(this, siteList.getSitelistItems()));
    }
}
