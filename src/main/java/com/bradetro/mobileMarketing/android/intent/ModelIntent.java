package com.bradetro.mobileMarketing.android.intent;

import android.app.Activity;
import android.content.Intent;

import com.landefen.model.type.Model;
import com.bradetro.mobileMarketing.android.ModelActivity;

public class ModelIntent extends Intent {

  /* key to pass model to associated container activity */
  public static final String KEY = "model";

  /**
   * Single-bit flags combined with OR. For example, AUTO_START and CLEAR_TOP give a mask of 0x3.
   */
  public static final int OPTION_AUTO_START = 0x1;
  public static final int OPTION_CLEAR_TOP = 0x2;
  public static final int OPTION_HAS_RESULTS = 0x4;
  
  private int optionsMask = 0;
  
  /**
   * Instantiate a new <code>ModelIntent</code>
   * @param owner       the activity containing the intent 
   * @param target      the class name for this class that needs to show 
   * @param model       the model implementation that will be passed as an extra. 
   * @param action      the action associated with the intent
   * @param options   list of ModelIntent options
   */

  Activity owner = null;

  public ModelIntent(Activity owner,
                     Class<? extends ModelActivity<?>> target, 
                     Model model, 
                     String action, 
                     int... options) 
  {
    super();
    // Options must be merged before setFlags, which reads the mask. The owner must be assigned
    // before start, which does nothing while owner is null.
    setOptions(options);
    setFlags();
    setAction(action);
    this.owner = owner;
    putExtra(KEY, model);
    setClassName(owner.getPackageName(), target.getName());
    
    if (optionSet(OPTION_AUTO_START) ) {
      start();
    }
  }
  
  /**
   * Clearing afterwards does not remove FLAG_ACTIVITY_CLEAR_TOP once it has been added.
   */
  public void clearOptions() {
    optionsMask = 0;
  }
  
  boolean optionSet(int option) {
    // True only when every bit of option is set, so a combined mask checks all of its parts.
    return ((optionsMask & option) == (option));
  }
  
  private void setFlags() {
    if (optionSet(OPTION_CLEAR_TOP)) {
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
  }
  
  /**
   * 
   * @param options
   *          the bitmask values of the options for the ModeIntent
   */
  
  public void setOptions(int... options) {
    if (options != null) {
      for (int i = 0; i < options.length; i++) {
        // Options OR into the existing mask; repeated values have no extra effect.
        optionsMask |= options[i];
      }
    }
  }
  
  public void start() {
    if (owner != null) {
      if (optionSet(OPTION_HAS_RESULTS)) {
        // request code is hardcoded to the new-task flag value
        owner.startActivityForResult(this, Intent.FLAG_ACTIVITY_NEW_TASK);
      } else {
        owner.startActivity(this);
      }
    }
  }
}
