package app.cache.payload;

import kotlin.coroutines.Continuation;

public interface RecordRepository {
   Object findCached(ChatV2CacheScope scope, Continuation continuation);

   Object findCachedByName(String scope, Continuation continuation);

   Object find(ChatV2CacheScope scope, Continuation continuation);

   Object findRemote(ChatV2CacheScope scope, Continuation continuation);

   Object findLocal(ChatV2CacheScope scope, Continuation continuation);

   Object findLocalByName(String scope, Continuation continuation);

   Object save(ChatV2CacheSnapshot snapshot, Continuation continuation);

   /**
    * Default bodies for the by-name lookups. Each parses the name with
    * ChatV2CacheScope.Companion.parse and then delegates.
    */
   public abstract static class DefaultImpls {
      /**
       * Goes through findCached. There is no by-name form of find or findRemote.
       */
      public static Object findCachedByName(RecordRepository $this, String scope, Continuation $completion) {
         return $this.findCached(ChatV2CacheScope.Companion.parse(scope), $completion);
      }

      /**
       * Goes through findLocal with the parsed scope.
       */
      public static Object findLocalByName(RecordRepository $this, String scope, Continuation $completion) {
         return $this.findLocal(ChatV2CacheScope.Companion.parse(scope), $completion);
      }
   }
}
