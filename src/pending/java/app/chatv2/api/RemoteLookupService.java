package app.chatv2.api;

import coroutines.Continuation;

public interface RemoteLookupService {
    /**
     * Both keys are Strings, so swapped arguments still compile. Check the order at call sites.
     */
    Object lookupByKey(String recommendToTop, String accountId, Continuation tunnelId);
}
