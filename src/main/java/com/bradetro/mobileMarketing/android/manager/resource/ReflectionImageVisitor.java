package com.bradetro.mobileMarketing.android.manager.resource;

import com.landefen.model.type.SlideShow;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In addition to the regular url collection of the super class,
 * collect the thumbnail urls as well.
 */
public class ReflectionImageVisitor extends com.landefen.util.ReflectionImageVisitor {

   private final List<String> urls = new ArrayList<String>();

   private void addUrls(List<String> urls) {
      if (urls != null && urls.size() > 0) {
         this.urls.addAll(urls);
      }
   }

   @Override
   public List<String> getUrls() {

      // Returns the superclass urls first, then thumbnails in reverse visit order. The stored list
      // is left as it is, so each call gives the same order.
      List<String> result = new ArrayList<String>(this.urls);
      Collections.reverse(result);
      result.addAll(0, super.getUrls());

      return result;
   }

   /**
    * super.visit is not called, so slide shows contribute only their thumbnail urls here.
    */
   @Override
   public void visit(SlideShow s) {

      // Add thumbnail urls as well.
      addUrls(Utils.getThumbnailUrls(s.getImageUrls()));
   }
}
