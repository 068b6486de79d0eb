package app.message.di;

import gw.d_2;
import gw.e_2;

import app.message.api.MessageApi;

import m00.y_2;

public abstract class MessageApiFactory implements e_2 {
  public static MessageApi provideMessageApi(y_2 savedState) {
    // The module result passes through d_2.c and is then cast to MessageApi.
    return (MessageApi) d_2.c(MessageApiModule.INSTANCE.provideMessageApi(savedState));
  }
}
