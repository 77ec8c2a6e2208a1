/*
 * Enumerates the screen kinds and turns free-form type strings into them, with NOVALUE as the
 * fallback for anything unrecognised.
 */
package com.landefen.model.type;

import java.util.Locale;

public enum BaseType {
    BROWSER,
    CONTACTS,
    EXPCENTER,
    INVITE,
    MARKETPREFS,
    MEDIALIST,
    MENU,
    NOVALUE,
    PRODCATALOG, 
    SHOPPING,
    SITELIST,
    SLIDESHOW,
    VIDEOLIST,
    MIXEDMENU,
    RSSFEED,
    MENU2,
    MARKETINFOMENU,
    NOTIFICATIONS,
    NEXTSTEP;
    
    public static BaseType toBaseType(String str)
    {
        // Default result, kept if parsing fails.
        BaseType baseType = NOVALUE;
        
        try 
        {
          baseType = valueOf(str.toUpperCase(Locale.US));
        } 
        
        catch (Exception e) 
        {
          baseType = NOVALUE;
        }
        return baseType;
    }
}
