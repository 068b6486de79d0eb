package com.altavik.feature.main;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MainTabResolver {
   public static final MainTabResolver instance = new MainTabResolver();

   // Falls back to the first available tab when the value is unknown or not offered.
   public final MainTab parse(String raw) {
      List<MainTab> cards = MainTab.Companion.availableTabs();
      MainTab candidate = MainTab.Companion.fromValue(raw);
      // A null from fromValue and a known tab missing from the current list both take the CollectionsKt.first
      // path.
      return candidate != null && cards.contains(candidate) ? candidate : CollectionsKt.first(cards);
   }
}
