/*
 * Compares two ArtifactFamilyRenderUrl items by index. Any other element type fails the cast with
 * ClassCastException.
 */
package com.altavik.shared.artifact.family;

import artifact.family.ArtifactFamilyRenderUrl;

import java.util.Comparator;

// Orders by index; entries without an index sort last.
public final class NullLastIndexComparatorCopy implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Integer index = ((ArtifactFamilyRenderUrl)first).getIndex();
      Integer key = index;
      // Null becomes Integer.MAX_VALUE before comparing. For example, null against 7 compares
      // 2147483647 with 7, which is positive, so the entry without an index goes after.
      if (index == null) {
         key = Integer.MAX_VALUE;
      }

      index = key;
      first = ((ArtifactFamilyRenderUrl)second).getIndex();
      key = (Integer)first;
      if (first == null) {
         key = Integer.MAX_VALUE;
      }

      return kotlin.comparisons.ComparisonsKt.compareValues(index, key);
   }
}
