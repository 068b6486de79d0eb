/*
 * Turns a map of string keys to lists of strings into a list of key/value pairs sorted by key,
 * with whitespace trimmed from every string. buildSortedEntries only delegates to
 * sortTrimmedEntries, which builds the pairs in map iteration order and then returns a sorted
 * copy.
 */
package app.chatv2.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.comparisons.ComparisonsKt;

import kotlin.collections.CollectionsKt;

public abstract class EntryListMapper {
    public static final List buildSortedEntries(Map map) {
       return sortTrimmedEntries(map);
    }

    // Trims every key and value, pairs them up and sorts the pairs by key.
    public static final List sortTrimmedEntries(Map entries) {
       Iterable entrySet = entries.entrySet();
       // Sizing from the entry set avoids regrowth; 10 is only the fallback for an iterable that
       // is not a collection.
       Collection pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(entrySet, 10));

       for (Map.Entry entry : (Iterable<Map.Entry>) entrySet) {
          String key = (String) entry.getKey();
          List valueList = (List) entry.getValue();
          String trimmedKey = StringsKt.trim((CharSequence) key).toString();
          Iterable values = (Iterable) valueList;
          Collection trimmedValues = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));

          for (String value : (Iterable<String>) values) {
             trimmedValues.add(StringsKt.trim((CharSequence) value).toString());
          }

          pairs.add(TuplesKt.to(trimmedKey, trimmedValues));
       }

       // Keys that trim to the same text, such as " a" and "a", stay as separate pairs; sortedWith
       // is stable, so they keep their map order.
       return CollectionsKt.sortedWith(pairs, new Comparator() {
          @Override
          public final int compare(Object first, Object second) {
             return ComparisonsKt.compareValues((String) ((Pair) first).getFirst(), (String) ((Pair) second).getFirst());
          }
       });
    }
}
