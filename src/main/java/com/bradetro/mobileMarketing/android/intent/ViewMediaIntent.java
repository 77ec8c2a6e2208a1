package com.bradetro.mobileMarketing.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * <code>ViewMediaIntent</code> views the media at the given url.
 */
public class ViewMediaIntent extends Intent {

  /**
   * Instantiate a new <code>ViewMediaIntent</code> and start it.
   * @param owner the context starting the viewer
   * @param url the media url
   */
  public ViewMediaIntent(Context owner, String url) {
    // Unlike the other intents here, nothing is caught, so a URL with no handling activity throws
    // to the caller.
    super(Intent.ACTION_VIEW, Uri.parse(url));
    owner.startActivity(this);
  }
}
