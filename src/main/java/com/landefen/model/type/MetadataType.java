package com.landefen.model.type;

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
	
	
	/**
	 * Matching ignores case, so "videos" gives VIDEOS. Null or unknown text gives NOVALUE.
	 */
	public static MetadataType toMetadataType(String str) {
        try {
            return valueOf(str.toUpperCase());
        } catch (Exception e) {
            return NOVALUE;
        }
    }
}
