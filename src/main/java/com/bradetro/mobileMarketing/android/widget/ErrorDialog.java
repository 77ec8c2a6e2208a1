/*
 * Shows an error popup in the ErrorDialog style with a message and one button, labelled from the
 * BTN_CLOSE_KEY entry with "Cancel" passed alongside. Pressing the button runs the optional cancel
 * callback, then cancels the dialog; setMessage and setButtonText change the texts after
 * construction.
 */
package com.bradetro.mobileMarketing.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.SimpleCallback;
import com.bradetro.mobileMarketing.android.util.StringKeys;

public class ErrorDialog extends Dialog {
	View.OnClickListener cancelClickListener;
	
	private SimpleCallback<Void> cancelCallback;
	private final Button button;
	
	public ErrorDialog(Context context) {
		this(context, null);
	}
	
	public ErrorDialog(Context context, SimpleCallback<Void> cancelCallback) {
		super(context, R.style.ErrorDialog);
		
		this.cancelCallback = cancelCallback;
		this.setContentView(R.layout.error_popup);
		
		button = (Button) findViewById(R.id.ErrorPopupCloseButton);
		button.setText(ConfigurationManager.getString(StringKeys.BTN_CLOSE_KEY, "Cancel"));
		// The listener must exist before the next line attaches it; otherwise setOnClickListener
		// receives null and the button does nothing.
		initListeners();
		button.setOnClickListener(cancelClickListener);
	}
	
	protected void initListeners() {
		cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is read at click time, so one set later through setCancelCallback
				// is the one that runs.
				if (cancelCallback != null) {
					cancelCallback.execute(null);
				}
				cancel();
			}
		};
	}
	
	public void setButtonText(String text) {
		button.setText(text);
	}
	
	public void setCancelCallback(SimpleCallback<Void> cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
	
	public void setMessage(String message) {
		TextView msg = (TextView) findViewById(R.id.ErrorPopupMessage);
		msg.setText(message);
	}
}
