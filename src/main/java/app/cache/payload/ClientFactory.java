package app.cache.payload;

public interface ClientFactory {
   ChatV2CacheScope scope(String uid, String platform);

   public abstract static class DefaultImpls {
      // Uses "android" as the platform when bit 2 of the mask is set
      public static ChatV2CacheScope scope$default(ClientFactory $this, String uid, String platform, int mask, Object handler) {
         // A non-null handler is always rejected, so this helper cannot serve a super call.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scope");
         } else {
            // A mask containing 2 marks platform as not supplied, and any passed value is
            // replaced. uid has no default.
            if ((mask & 2) != 0) {
               platform = "android";
            }

            return $this.scope(uid, platform);
         }
      }
   }
}
