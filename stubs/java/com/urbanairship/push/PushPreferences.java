// Stand-in for Urban Airship's push library (com.urbanairship.push.PushPreferences, not served by
// any registry): the device's stored push tags.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class PushPreferences {
	private Set<String> tags = new HashSet<String>();

	public void setTags(Set<String> tags) {
		this.tags = new HashSet<String>(tags);
	}

	public Set<String> getTags() {
		return tags;
	}
}
