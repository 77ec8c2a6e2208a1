/*
 * Shows a directions card for one center, built from string extras: name, phone, address, the two
 * labels and an image URL. The phone row is hidden when its extra is null or empty, and so is the
 * address row. The two direction buttons set TO_DIRECTION_CODE or FROM_DIRECTION_CODE as the
 * result and finish, which hands the choice back to the caller that started this screen with
 * DIRECTIONS. The phone button places a call instead. Creating the screen also records a tracking
 * page view when a configuration is loaded.
 */
package com.bradetro.mobileMarketing.android.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landefen.model.IPhone;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.expcenter.ExpCenterScreen;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

public class MapDirections extends Activity implements View.OnClickListener {

	/**
	 * The result codes 2 and 3 differ from RESULT_CANCELED (0), which a back press returns, so
	 * leaving without choosing matches neither direction in the caller. DIRECTIONS is the request
	 * code and is separate from these.
	 */
	public static final int FROM_DIRECTION_CODE = 2;
	public static final int TO_DIRECTION_CODE = 3;
	public static final int DIRECTIONS = 1;

	/**
	 * Taken from the phone button's text after it is filled, and later prefixed with "tel:" to
	 * dial.
	 */
	private String phoneExpCenterNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exp_center_directions);

		final Button phoneButton = (Button) findViewById(R.id.expCtrPhoneTextViewRight);
		TextView addressTextView = (TextView) findViewById(R.id.expCtrAddressTextViewRight);
		TextView phoneLblMsg = (TextView) findViewById(R.id.expCtrPhoneTextViewLeft);
		TextView addresslblMsg = (TextView) findViewById(R.id.expCtrAddressTextViewLeft);
		TextView title = (TextView) findViewById(R.id.directionsTitleRow);
		
		title.setText(getIntent().getStringExtra("ctrName"));
		
		String phoneText = getIntent().getStringExtra("phone");
		String addressText = getIntent().getStringExtra("address");
		final LinearLayout directionLayout = (LinearLayout) findViewById(R.id.expCtrDirectionLinearLayout);
		directionLayout.setBackgroundColor(Color.LTGRAY);

		// The local null check protects the equals call, because both read the same extra. For
		// example, a phone extra of "" hides the whole phone row, including its label.
		if (phoneText != null && !getIntent().getStringExtra("phone").equals("")) {
			phoneButton.setText(getIntent().getStringExtra("phone"));
			phoneLblMsg.setText(getIntent().getStringExtra("phonelbl"));
		} else {
			LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.expCtrPhoneLinearLayout);
			phoneLayout.setVisibility(View.GONE);
		}
		if (addressText != null && !getIntent().getStringExtra("address").equals("")) {
			addressTextView.setText(getIntent().getStringExtra("address"));
			addresslblMsg.setText(getIntent().getStringExtra("addresslbl"));
		} else {
			LinearLayout addressLayout = (LinearLayout) findViewById(R.id.expCtrDirectionLayOut);
			addressLayout.setVisibility(View.GONE);
		}

		Button buttonToHere = (Button) findViewById(R.id.expCtrDirectionToHere);
		buttonToHere.setOnClickListener(this);
		// The button captions are looked up by configuration keys rather than taken from layout
		// resources.
		buttonToHere.setText(ConfigurationManager.getString("[btn_directions_to]"));

		Button buttonFromHere = (Button) findViewById(R.id.expCtrDirectionFromHere);
		buttonFromHere.setOnClickListener(this);
		buttonFromHere.setText(ConfigurationManager.getString("[btn_directions_from]"));

		phoneButton.setOnClickListener(this);
		// When the phone row is hidden, this holds the layout's default text, but the hidden
		// button cannot be clicked to use it.
		this.phoneExpCenterNumber = (String) phoneButton.getText();
		
		final ImageView image = (ImageView) findViewById(R.id.expCtrDirectionCenterImage);
		// The image loads through a callback. fail does nothing, so on error the ImageView keeps
		// whatever the layout gave it.
		ResourceManager.getDrawable(getIntent().getStringExtra("imageUrl"), new ResourceManagerCallback<Drawable>() {
			public Void execute(Drawable result) {
				image.setImageDrawable(result);
				return null;
			}
			public void fail(Exception e) {}
		});
		
		IPhone config = ConfigurationManager.getConfig();
		if(config != null){
			AppMeasurementOmniture s = new AppMeasurementOmniture(config, getApplication());
			// The page name joins the module key, the center name and "pinTouched" with
			// underscores.
			s.setPageToTrack(ExpCenterScreen.KEY_MODULE_TRACK + "_" + getIntent().getStringExtra("ctrName") +"_" + "pinTouched");
			s.track();
			s.forceOnline();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expCtrPhoneTextViewRight:
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// requires the CALL_PHONE permission.
			String number = "tel:" + this.phoneExpCenterNumber;
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
			startActivity(callIntent);
			break;
		case R.id.expCtrDirectionToHere:
			// The result is set before finish so that it reaches the caller's onActivityResult
			// together with the DIRECTIONS request code.
			setResult(TO_DIRECTION_CODE);
			finish();
			break;
		case R.id.expCtrDirectionFromHere:
			setResult(FROM_DIRECTION_CODE);
			finish();
			break;
		}
	}

}
