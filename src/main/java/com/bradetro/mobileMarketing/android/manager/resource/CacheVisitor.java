package com.bradetro.mobileMarketing.android.manager.resource;

import com.landefen.model.type.SlideShow;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CacheVisitor extends com.landefen.util.CacheVisitor {

   private final List<String> urls = new ArrayList<String>();

   private void addUrls(List<String> urls) {
      if (urls != null && urls.size() > 0) {
         this.urls.addAll(urls);
      }
   }

   @Override
   public List<String> getUrls() {

      // Returns the superclass urls first, then the thumbnail urls in reverse visit order. The
      // stored list is left as it is; a new list is returned.
      List<String> result = new ArrayList<String>(this.urls);
      Collections.reverse(result);
      result.addAll(0, super.getUrls());

      return result;
   }

   @Override
   public void visit(SlideShow s) {
      // The superclass collection runs first, so slide shows contribute their regular urls as well
      // as thumbnails.
      super.visit(s);

      // Add thumbnail urls as well.
      addUrls(Utils.getThumbnailUrls(s.getImageUrls()));
   }
}
