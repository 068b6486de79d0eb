/*
 * Wraps another comparator and breaks its ties by the items' URLs, after casting both to
 * ArtifactFamilyRenderUrl.
 */
package com.altavik.shared.artifact.family;

import artifact.family.ArtifactFamilyRenderUrl;

import java.util.Comparator;

public final class TieBreakingComparator implements Comparator {
   public final Comparator delegate;

   public TieBreakingComparator(Comparator delegate) {
      this.delegate = delegate;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result = delegate.compare(first, second);
      int outcome = result;
      // Only a delegate result of 0 reaches the URL check. Kotlin compareValues puts a null URL
      // before any string, so null against "a" is negative.
      if (result == 0) {
         String firstUrl = ((ArtifactFamilyRenderUrl)first).getUrl();
         String secondUrl = ((ArtifactFamilyRenderUrl)second).getUrl();
         outcome = kotlin.comparisons.ComparisonsKt.compareValues(firstUrl, secondUrl);
      }

      return outcome;
   }
}
