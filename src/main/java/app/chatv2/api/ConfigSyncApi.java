package app.chatv2.api;

import kotlin.coroutines.Continuation;

import java.util.Map;

import app.ralvedor.LandeMexRequestUserInput;

/**
 * Each config operation takes a LandeMexRequestUserInput and finishes through the Continuation
 * passed last.
 */
public interface ConfigSyncApi {

    Object pullConfig(String appId, LandeMexRequestUserInput translation, Continuation isVideo);

    Object pushConfig(String keys, LandeMexRequestUserInput suspenseContext, Map localeExtras,
                      Continuation matches);

    Object deleteConfig(String data, LandeMexRequestUserInput sceneList, Continuation textAlign);
}
