/*
 * Declares a key-based store whose loads and writes return a SessionView, with a nested string
 * accessor for get, put and remove by key. The store methods take the value before the key.
 */
package com.altavik.shared.chatv2.landemex.store;

import app.lookup.provider.SessionView;

public interface ChatStateStore {
   void clearKey(String key);

   SessionView loadToken(String key);

   SessionView setFlag(String key, boolean flag);

   SessionView storeToken(String value, String key);

   SessionView storeTokenWithFlag(String value, String key, Boolean flag);

   interface PreferenceAccessor {
      String getString(String key);

      boolean putString(String key, String value);

      void remove(String key);
   }
}
