package com.altavik.shared.chatv2.landemex.store;

import app.lookup.provider.SessionBootstrapScope;

/**
 * Every operation takes the session scope first and a cx.e_2 last, and returns a plain Object
 * rather than a typed result.
 */
public interface LandeMexStore {
   Object clearAll(SessionBootstrapScope scope, cx.e_2 continuation);

   Object deleteEntry(SessionBootstrapScope scope, String key, cx.e_2 continuation);

   Object fetchSession(SessionBootstrapScope scope, cx.e_2 continuation);

   Object findByKey(SessionBootstrapScope scope, String key, cx.e_2 continuation);

   Object removeValue(SessionBootstrapScope scope, String key, cx.e_2 continuation);

   Object saveValue(SessionBootstrapScope scope, String value, cx.e_2 continuation);

   Object updateValue(SessionBootstrapScope scope, String value, cx.e_2 continuation);

   interface StringStorage {
      boolean contains(String key);

      String getString(String key);

      boolean putString(String key, String value);
   }
}
