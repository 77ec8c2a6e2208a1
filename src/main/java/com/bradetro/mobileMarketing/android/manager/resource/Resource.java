/*
 * Holds one download request: an address, the callback to notify, and a priority fixed at
 * construction. compareTo orders by priority ascending, so HIGH_PRIORITY (10) sorts after
 * LOW_PRIORITY (1), and equal priorities compare as 0.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import java.io.File;

class Resource implements Comparable<Resource> {
	public static final int LOW_PRIORITY = 1;
	public static final int REGULAR_PRIORITY = 5;
	public static final int HIGH_PRIORITY = 10;
	
	private String address;
	private ResourceManagerCallback<File> callback;
	private final int priority;
	
   public Resource(String address) {
	   // When no callback is given, a placeholder that only prints to standard output is used, at
	   // REGULAR_PRIORITY.
	   this(address, new ResourceManagerCallback<File>() {

			@Override
			public Void execute(File t) {
				System.out.println("In Default On Finish of SimpleCallback.");
				return null;
			}

			@Override
			public void fail(Exception e) {
				System.out.println("In Default On Failure of SimpleCallback. " + e.getMessage());
			}
	   });   
   }
      
   public Resource(String address, ResourceManagerCallback<File> callback) {
	   this(address, callback, REGULAR_PRIORITY);
   }
   
	public Resource(String address, ResourceManagerCallback<File> callback, int priority) {
		this.address = address;
		this.callback = callback;
		this.priority = priority;
	}

	@Override
	public int compareTo(Resource o) {
		int retVal = 0;
		// A null argument gives -1, placing this resource before null. For example, priority 5
		// against 10 gives -1, and 10 against 5 gives 1.
		if (o != null) {
			if (o.priority < this.priority)
				retVal = 1;
			else if (o.priority > this.priority)
				retVal = -1;
		}
		else
			retVal = -1;
		
		return retVal;
	}
	
	public String getAddress() {
      return address;
   }
	
	public ResourceManagerCallback<File> getCallback() {
		return callback;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCallback(ResourceManagerCallback<File> callback) {
		this.callback = callback;
	}
}
