/*
 * Shows one experience center from its ExpCenterItem model. setup shows a list of child centers
 * when the model has items, otherwise a detail view with thumbnail, name and sections. addSections
 * inflates one block per section and hands each block's table to addItems, which inflates an image
 * row or a label row per item. While building rows, addItems stores phone, address, labels and
 * thumbnail URL in fields, and setup stores the center name. The openmap tap handlers read these
 * fields later and pass them to the map screen.
 */
package com.bradetro.mobileMarketing.android.expcenter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.landefen.model.IPhone;
import com.landefen.model.type.ExpCenterItem;
import com.landefen.model.type.Section;
import com.landefen.model.type.SectionItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.DialPhoneIntent;
import com.bradetro.mobileMarketing.android.intent.OpenMapIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.util.List;

public class ExpCenterDetailScreen extends ModelActivity<ExpCenterItem> {
	
	/**
	 * These fields are read only when an openmap row is tapped. phone and address keep the last
	 * item of that type across all sections, since each later match overwrites them.
	 */
	private String imageUrl;
	private String phone;
	private String address;
	private String phoneLbl;
	private String addresslbl;
	private String centerName;
	
	/**
	 * Rows are added to parent in list order. An empty list adds none.
	 */
	private void addItems(ViewGroup parent, List<SectionItem> items, final String thumbUrl) {
		int i = 0;
		while(i < items.size()) {
			final SectionItem sectionItem = items.get(i);
			Log.i("", "Adding section item");
			boolean isImageType = "image".equals(sectionItem.getType());
			boolean isPhoneType = "phone".equals(sectionItem.getType());
			boolean isAddressType = "address".equals(sectionItem.getType());
			// Every item gets the same thumbUrl, so this assignment repeats the same value within
			// one call.
			this.imageUrl = thumbUrl;
			if(isPhoneType){
				this.phone = sectionItem.getValue();
				this.phoneLbl = ConfigurationManager.getString(sectionItem.getLabel(), "Phone");
			}
			if(isAddressType){
				this.address = sectionItem.getValue();
				this.addresslbl = ConfigurationManager.getString(sectionItem.getLabel(), "Address");
			}
			int viewToInflate = (isImageType) ? 
					R.layout.exp_center_detail_section_image_item :
					R.layout.exp_center_detail_section_label_item;
			
			LayoutInflater li = LayoutInflater.from(this);	
			View container = li.inflate(viewToInflate, null);
			
			if(isImageType) {
				Log.i("", "Adding image section item");	
				final ImageView image = (ImageView)container.findViewById(R.id.ExpCenterDetailSectionImageItemImage);
				// The drawable is delivered to the callback rather than returned, so the row is
				// added empty and gets its image when execute runs; the final image reference ties
				// the callback to this row.
				ResourceManager.getDrawable(sectionItem.getUrl(), new ResourceManagerCallback<Drawable>() {
					
					public Void execute(Drawable drawable) {
						image.setImageDrawable(drawable);
						return null;
					}
					
					public void fail(Exception ex) {
						e("Could not get exp center image for url= "+sectionItem.getUrl(), ex);
					}
				});
			} else {
				Log.i("", "Adding label section item");	
				TextView label = (TextView) container.findViewById(R.id.ExpCenterDetailSectionLabelItemLabel);
				label.setText(ConfigurationManager.getString(sectionItem.getLabel()));
				TextView value = (TextView) container.findViewById(R.id.ExpCenterDetailSectionLabelItemValue);
				value.setText(sectionItem.getValue());
			}
			// Actions take the form kind:argument. For example "openmap:1.5,2.5" splits into
			// ["openmap", "1.5,2.5"], then into latitude "1.5" and longitude "2.5", while
			// "phonecall:123" dials "123". Any other part count, such as an argument containing
			// its own colon, leaves the row without a click listener.
			String actions = sectionItem.getActions();
			if(actions != null ) {
				final String parts[] = actions.split(":");  
				if(parts.length == 2 ){
					container.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The fields are read when the tap happens, not when the listener is
							// created, so the map receives the values left after all sections were
							// built. A two-part action with any other kind gets a listener that
							// does nothing.
							if("openmap".equals(parts[0])) {
								String latAndLng[] = parts[1].split(",");
								new OpenMapIntent(ExpCenterDetailScreen.this, latAndLng[0], latAndLng[1],
										phone, address, imageUrl, phoneLbl, addresslbl, centerName);
							} else if("phonecall".equals(parts[0])) {
								new DialPhoneIntent(ExpCenterDetailScreen.this, parts[1]);
							}
						}
					}); 
				}
			}
			// A divider goes before every row except the first, so n rows yield n-1 full-width
			// one-pixel lines.
			if(i != 0) {
				View divider = new View(this);
				divider.setBackgroundResource(R.drawable.divider);
				divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1));
				parent.addView(divider);
			}
			parent.addView(container);
			Log.i("", "Added section item at position: "+i);
			i++;
		}
	}
	
	/**
	 * Each section block is attached to parent before its rows are filled in, and all sections
	 * share the one thumbUrl.
	 */
	private void addSections(ViewGroup parent, List<Section> sections, final String thumbUrl) {
		int i = 0;
		for(Section section : sections) {
			Log.i("", "Adding section");
			View container = LayoutInflater.from(this).inflate(R.layout.exp_center_detail_section, null);
			TextView title = (TextView) container.findViewById(R.id.ExpCenterDetailSectionTitle);
			// A null or empty title hides the view with GONE so it takes no space.
			if(section.getTitle() == null || "".equals(section.getTitle())){
				title.setVisibility(View.GONE);
			} else {
				title.setText(section.getTitle());
			}
			
			TableLayout items = (TableLayout)container.findViewById(R.id.ExpCenterDetailSectionItemList);
			parent.addView(container);
			addItems(items, section.getItems(), thumbUrl);
			Log.i("", "Added Section at position: "+i);
			i++;
		}
	}

	/* (non-Javadoc)
	 * @see com.bradetro.mobileMarketing.android.ModelActivity#setup()
	 */
	@Override
	protected void setup() {
		final ExpCenterItem center = getModel();
		// If center has items it is a sub screen
		boolean isListScreen = (center.getItems() != null && center.getItems().size() > 0);
		
		// This branch reuses the top-level list layout and adapter; no sections are built and no
		// tracking is sent.
		if(isListScreen) {
			setContentView(R.layout.exp_center);
			ListView itemView = (ListView)findViewById(R.id.ExpCenterItemList);
			itemView.setAdapter(new ExpCenterItemAdapter(ExpCenterDetailScreen.this, center.getItems()));
		} else {
			setContentView(R.layout.exp_center_detail);
			final ImageView centerThumbnail = (ImageView)findViewById(R.id.ExpCenterDetailImage);
			ResourceManager.getDrawable(center.getThumbUrl(), new ResourceManagerCallback<Drawable>() {
				
				@Override
				public Void execute(Drawable drawable) {
					centerThumbnail.setImageDrawable(drawable);
					return null;
				}
				
				@Override
				public void fail(Exception ex) {
					e("Could not get exp center thumbnail for url: "+center.getThumbUrl(), ex);
				}
			});
			
			TextView centerName = (TextView)findViewById(R.id.ExpCenterDetailName);
			centerName.setText(center.getName());
			// Kept for the openmap handlers in addItems, which pass it to the map screen.
			this.centerName = center.getName();

			LinearLayout sections = (LinearLayout)findViewById(R.id.ExpCenterDetailSectionList);
			addSections(sections, center.getSections(), center.getThumbUrl());	
			IPhone config = ConfigurationManager.getConfig();
			// Tracking runs only when a configuration is loaded. The page name joins the static
			// ExpCenterScreen.KEY_MODULE_TRACK, which ExpCenterScreen.setup assigns, with the
			// center name: track "ec" and name "Central" give "ec_Central".
			if(config != null){    
				appMeasurementOmniture = new AppMeasurementOmniture(config,this.getApplication());
				appMeasurementOmniture.setPageToTrack(ExpCenterScreen.KEY_MODULE_TRACK+"_"+center.getName());
				appMeasurementOmniture.track();
				appMeasurementOmniture.forceOnline();
			}
		}
	}
}
