/*
 * Shows an invite form whose labels and messages come from the Invite model, keeps the send button
 * enabled only while all four inputs hold valid text, and posts the form to the model's URL on
 * click. setup finds the views, sets label texts through ConfigurationManager.getString and
 * registers this activity as text watcher on each input, so every edit re-runs validateFormInput
 * and checkEmail. The click handler builds form parameters from the inputs, the device and the
 * model, executes an HTTP POST and reports the outcome through showErrorDialog. Only a 200 reply
 * passes a callback whose execute finishes the activity.
 */
package com.bradetro.mobileMarketing.android.invite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landefen.model.type.Invite;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class InviteScreen extends ModelActivity<Invite> implements TextWatcher {

	/**
	 * These view fields are assigned only in setup, so they are null until setup runs; the watcher
	 * methods and click handler read them afterwards.
	 */
	private TextView yourNameLabel;
	private EditText yourNameInput;
	private TextView yourEmailLabel;
	private EditText yourEmailInput;
	private TextView friendNameLabel;
	private EditText friendNameInput;
	private TextView friendEmailLabel;
	private EditText friendEmailInput;
	/**
	 * Toggled only by afterTextChanged, so its state before the first edit comes from the layout.
	 */
	private Button send;
	private TextView msg;

	// email address format
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	/**
	 * The message is the id, a space, then the model's success text when the id equals 200 and its
	 * fail text otherwise; for example, id 404 gives "404 " followed by the fail text.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				id
						+ " "
						+ (id == HttpStatus.SC_OK ? getModel().getSuccessMsg() : getModel()
								.getFailMsg())).setCancelable(true)
				.setIcon(R.drawable.icon);
		return builder.create();
	}

	@Override
	protected void setup() {
		setContentView(R.layout.invite);

		// Held as a final local so the click listener below can read the same model when it fires.
		final Invite invite = getModel();

		msg = (TextView) findViewById(R.id.InviteMsg);
		msg.setText(ConfigurationManager.getString(invite.getMsg()));

		yourNameLabel = (TextView) findViewById(R.id.InviteYourNameLabel);
		yourNameLabel.setText(ConfigurationManager.getString(invite.getYourNameLabel()));

		yourNameInput = (EditText) findViewById(R.id.InviteYourNameInput);
		// Each input gets this activity as watcher, so an edit in any field rechecks the whole
		// form.
		yourNameInput.addTextChangedListener(this);

		yourEmailLabel = (TextView) findViewById(R.id.InviteYourEmailLabel);
		yourEmailLabel.setText(ConfigurationManager.getString(invite.getYourEmailLabel()));

		yourEmailInput = (EditText) findViewById(R.id.InviteYourEmailInput);
		yourEmailInput.addTextChangedListener(this);

		friendNameLabel = (TextView) findViewById(R.id.InviteFriendNameLabel);
		friendNameLabel.setText(ConfigurationManager.getString(invite.getFriendNameLabel()));

		friendNameInput = (EditText) findViewById(R.id.InviteFriendNameInput);
		friendNameInput.addTextChangedListener(this);

		friendEmailLabel = (TextView) findViewById(R.id.InviteFriendEmailLabel);
		friendEmailLabel.setText(ConfigurationManager.getString(invite.getFriendEmailLabel()));

		friendEmailInput = (EditText) findViewById(R.id.InviteFriendEmailInput);
		friendEmailInput.addTextChangedListener(this);

		send = (Button) findViewById(R.id.InviteSendButton);
		send.setText(ConfigurationManager.getString(invite.getSendLabel()));
		send.setOnClickListener(new View.OnClickListener() {

			// Sends all fields as a UTF-8 form post to the invite URL. A 200 reply shows the
			// success message. Any other status, or an exception, shows the failure message.
			public void onClick(final View v) {
				try {
					HttpClient client = new DefaultHttpClient();
					String postURL = invite.getUrl();
					HttpPost post = new HttpPost(postURL);
					// Post Data
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Filling parameters
					params.add(new BasicNameValuePair("locale",
							ConfigurationManager.getCurrentMarketLocale().toString()));
					params.add(new BasicNameValuePair("phoneId",
							ConfigurationManager.getDeviceId()));
					// Input texts are read when the button is clicked, so the post carries
					// whatever the fields hold at that moment.
					params.add(new BasicNameValuePair("fromName",
							yourNameInput.getText().toString()));
					params.add(new BasicNameValuePair("fromEmail",
							yourEmailInput.getText().toString()));
					params.add(new BasicNameValuePair("toName",
							friendNameInput.getText().toString()));
					params.add(new BasicNameValuePair("toEmail",
							friendEmailInput.getText().toString()));
					// When the model's param is null, a fixed default string is sent, so this
					// field is never null.
					params.add(new BasicNameValuePair("sharedSecret", invite.getParam() != null ? invite.getParam() : "SHARED_SECRET_PLACEHOLDER"));
					params.add(new BasicNameValuePair("asset_name",
							invite.getAssetName()));
					params.add(new BasicNameValuePair("contentType", invite.getAssetType()));
					params.add(new BasicNameValuePair("asset_url", invite.getAssetUrl()));
					// Creaing or filling request
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
							"UTF-8");
					// With UTF-8 form encoding, non-ASCII names and addresses are percent-encoded
					// as UTF-8 bytes.
					post.setEntity(ent);
					// Doing request
					HttpResponse responsePOST = client.execute(post);
					// Getting response
					HttpEntity resEntity = responsePOST.getEntity();
					// Logging result
					if (resEntity != null) {
						// The body is read only for logging; the result shown depends solely on
						// the status code below.
						Log.i("RESPONSE", EntityUtils.toString(resEntity));
					}
					String msg = ""; 
					// Stays null unless the status is 200, so a failed send gives the dialog no
					// callback that closes the screen.
					SimpleCallback<Void> cancelCallback = null;
					if(responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						msg = invite.getSuccessMsg();
						cancelCallback = new SimpleCallback<Void>() {

							@Override
							public Void execute(Void result) {
								// Ends the invite screen after a successful send; fail is empty,
								// so nothing happens on that path.
								InviteScreen.this.finish();
								return null;
							}

							@Override
							public void fail(Exception ex) {
							}
						};
					}else{
						msg = invite.getFailMsg();					
					}
					
					InviteScreen.this.showErrorDialog(msg, cancelCallback);
					
				} catch (Exception e) {
					// Logging exception
					e.printStackTrace();
					// Any exception while building or executing the request shows the fail message
					// with no closing callback.
					InviteScreen.this.showErrorDialog(invite.getFailMsg());
				}
			}
		});
	}

	/**
	 * Left empty; the form is checked in afterTextChanged, once the field's new text is in place.
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// A later edit that empties a field or breaks an address disables the button again.
		if (this.validateFormInput()) {
			this.send.setEnabled(true);
		} else {
			this.send.setEnabled(false);
		}
	}

	private boolean validateFormInput() {
		// Every field must be non-empty and both addresses must match the pattern; && stops at the
		// first failing check. Text is not trimmed, so a single space counts as filled.
		return (!(this.yourNameInput.getText().toString().equals("")))
				&& (!(this.yourEmailInput.getText().toString().equals("")))
				&& this.checkEmail(this.yourEmailInput.getText().toString())
				&& !(this.friendNameInput.getText().toString().equals(""))
				&& !(this.friendEmailInput.getText().toString().equals(""))
				&& this.checkEmail(this.friendEmailInput.getText().toString());
	}

	// Check whether an email is valid
	private boolean checkEmail(final String email) {
		return this.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

}
