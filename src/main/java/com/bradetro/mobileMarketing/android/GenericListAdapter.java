/*
 * Base list adapter that serves items straight from a list handed in by the caller: the count and
 * the items come from that list, and each item's id is its position. It also carries logging
 * helpers tied to the class tag. They format the message with MessageFormat only when arguments
 * are passed, and they log only when the platform reports the tag's level as loggable.
 */
package com.bradetro.mobileMarketing.android;

import android.app.Activity;
import android.util.Log;
import android.widget.BaseAdapter;

import java.text.MessageFormat;
import java.util.List;

public abstract class GenericListAdapter<A extends Activity, T> extends BaseAdapter {
	
	/**
	 * Android log tags are held to 23 characters, the most Log.isLoggable accepts, so a
	 * 30-character class name keeps only its first 23.
	 */
	protected String TAG = getClass().getSimpleName().substring(0, getClass().getSimpleName().length() <= 23 ? getClass().getSimpleName().length() : 23);	
	protected A owner;
	protected List<T> items;
	
	// Constructors
	public GenericListAdapter(){
		super();
	}

	public GenericListAdapter(final A owner, final List<T> items){
		this();
		this.owner = owner;
		this.items = items;
		// items must be non-null here, since its size is read at once; the no-argument constructor
		// leaves both fields null until a subclass sets them.
		Log.d(TAG, "Item count: " + items.size());	
	}
	
	/**
	 * With no arguments the text is logged unchanged, so quotes and braces in it need no escaping;
	 * with arguments MessageFormat rules apply, e.g. "Count {0}" with 5 gives "Count 5".
	 */
	protected void d(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.d(TAG, message);
		}
	}

	protected void d(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.d(TAG, message, t);
		}
	}		

	protected void e(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.e(TAG, message);
		}
	}

	protected void e(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.e(TAG, message, t);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	protected void i(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.i(TAG, message);
		}
	}

	protected void i(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.i(TAG, message, t);
		}
	}

	protected void w(String message, Object... args) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.w(TAG, message);
		}
	}

	protected void w(String message, Throwable t, Object... args) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			if (args != null && args.length > 0) {
				message = MessageFormat.format(message, args);
			}
			Log.w(TAG, message, t);
		}
	}

}
