/*
 * Metadata kinds, with NOVALUE as the fallback for names that match none.
 */
package com.landefen.model.type;

import java.util.Locale;

public enum MetadataType {
	CATALOG_ITEMS,
	CONTACTS,
	EXP_CENTERS,
	INVITE,
	MEDIA,
	NOVALUE,
	OMNITURE_COUNTRY_CODE,
	SHOPPING,
	SITES,
	SLIDES,
	VIDEOS,
	VNG;
	
	
	public static MetadataType toMetadataType(String str) {
        // Matching ignores case, and Locale.US keeps the uppercasing independent of the default
        // locale, so "videos" gives VIDEOS everywhere. Unknown names give NOVALUE, and so does
        // null, through the caught exception.
        try {
            return valueOf(str.toUpperCase(Locale.US));
        } catch (Exception e) {
            return NOVALUE;
        }
    }
}
