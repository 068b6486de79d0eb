/*
 * Static setters that write an SdkApi and an EnvironmentResolver straight into a
 * ChatV1CompatActivity's fields, overwriting whatever was there, null included.
 */
package app.chat.inject;

import com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity;

import app.env.EnvironmentResolver;

import app.result.SdkApi;

public abstract class ChatV1FieldSetters {

   public static void injectAccountService(ChatV1CompatActivity instance, SdkApi target) {
      instance.accountService = target;
   }

   public static void injectEnvironmentResolver(ChatV1CompatActivity instance,
         EnvironmentResolver target) {
      instance.environmentResolver = target;
   }
}
