package com.altavik.shared.chatv2.landemex.store;

import app.lookup.provider.SessionBootstrapScope;

/**
 * Every operation takes the session scope first and a Continuation last, and returns a plain Object
 * rather than a typed result.
 */
public interface LandeMexStore {
   Object clearAll(SessionBootstrapScope scope, Continuation continuation);

   Object deleteEntry(SessionBootstrapScope scope, String key, Continuation continuation);

   Object fetchSession(SessionBootstrapScope scope, Continuation continuation);

   Object findByKey(SessionBootstrapScope scope, String key, Continuation continuation);

   Object removeValue(SessionBootstrapScope scope, String key, Continuation continuation);

   Object saveValue(SessionBootstrapScope scope, String value, Continuation continuation);

   Object updateValue(SessionBootstrapScope scope, String value, Continuation continuation);

   interface StringStorage {
      boolean contains(String key);

      String getString(String key);

      boolean putString(String key, String value);
   }
}
