/*
 * Bridges Dart and the remote-config SDK over the channel
 * "com.solar.engine.remote.config.sdk/api". initRemoteConfig must be given a binding before any
 * call can arrive, and onMethodCall then sends each method name to a private handler. Property
 * setters turn the argument map into JSON, and fast fetches reply with the value directly. Async
 * fetches reply null at once and later push the value to Dart by invoking a named method on the
 * same channel from the main thread. Unknown names get notImplemented.
 */
package com.reyun.solar.enigne.se_flutter_sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.reyun.remote.config.OnRemoteConfigReceivedData;
import com.reyun.remote.config.OnRemoteConfigReceivedGenericsData;
import com.reyun.remote.config.RemoteConfigManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeRemoteConfigFlutterPlugin implements MethodCallHandler {

  private static final String TAG = "SELog_Flutter." + SeRemoteConfigFlutterPlugin.class.getSimpleName();
  /**
   * Used both to receive calls and to push async results; it stays null until initRemoteConfig
   * runs with a binding.
   */
  private MethodChannel channel;
  private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
  private Context applicationContext;

  /**
   * Names of the methods invoked on the Dart side for async single-key and all-key results; Dart
   * must handle these exact names.
   */
  private static final String ON_REMOTE_CONFIG_RECEIVED_DATANAME = "se-on-remote-config-received-data";
  private static final String ON_REMOTE_CONFIG_RECEIVED_ALL_DATANAME = "se-on-remote-config-received-all-data";



  public void initRemoteConfig(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // With a null binding the channel stays unset, so no calls are received and async callbacks
    // skip pushing results.
    if (flutterPluginBinding == null) {
      return;
    }

    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.solar.engine.remote.config.sdk/api");
    this.applicationContext = flutterPluginBinding.getApplicationContext();
    if (channel != null) {
      channel.setMethodCallHandler(this);
    }
  }



/// ----------------- Flutter To Native ----------------- Start //


  @SuppressLint("LongLogTag")
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    switch (call.method) {
      case "setRemoteConfigUserProperties":
        setRemoteConfigUserProperties(call, result);
        break;
      case "setRemoteConfigEventProperties":
        setRemoteConfigEventProperties(call, result);
        break;
      case "fastFetchRemoteConfig":
        fastFetchRemoteConfig(call, result);
        break;
      case "fastFetchRemoteConfigAll":
        fastFetchRemoteConfigAll(call, result);
        break;
      case "asyncFetchRemoteConfig":
        asyncFetchRemoteConfig(call, result);
        break;
      case "asyncFetchRemoteConfigAll":
        asyncFetchRemoteConfigAll(call, result);
        break;
      case "setRemoteDefaultConfig":
        setRemoteDefaultConfig(call, result);
        break;
      default:
        Log.e("SELog_Flutter.SeRemoteConfigFlutterPlugin", "Not implemented method: " + call.method);
        result.notImplemented();
    }
  }




  /**
   * 设置用户属性
   *
   * @param call 用户属性
   */
  private void setRemoteConfigUserProperties(MethodCall call, Result result){

    if (call == null) {
      return;
    }

    // The arguments must be a Map; any other type throws ClassCastException.
    Map userProperties = (Map)call.arguments;
    if (userProperties == null) {
      return;
    }

    // The map is turned into a JSON string and parsed again, so the SDK receives a newly built
    // JSONObject; a JSONException is rethrown unchecked.
    String jsonString = new JSONObject(userProperties).toString();
    if (jsonString != null) {
      try {
        JSONObject jsonObject = new JSONObject(jsonString);
        RemoteConfigManager.getInstance().setRemoteConfigUserProperties(jsonObject);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }

    }

    if (result != null) {
      result.success(null);
    }

  }



  /**
   * 设置事件属性
   *
   * @param call 事件属性
   */
  private void setRemoteConfigEventProperties (MethodCall call, Result result){

    if (call == null) {
      return;
    }

    Map eventProperties = (Map)call.arguments;
    if (eventProperties == null) {
      return;
    }

    // Same conversion as for user properties, handed to the event-properties setter.
    String jsonString = new JSONObject(eventProperties).toString();
    if (jsonString != null) {
      try {
        JSONObject jsonObject = new JSONObject(jsonString);
        RemoteConfigManager.getInstance().setRemoteConfigEventProperties(jsonObject);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }

    }

    if (result != null) {
      result.success(null);
    }

  }


  /**
   * 同步获取远端变量
   *
   * @param call 远端变量的 key
   */
  private void fastFetchRemoteConfig (MethodCall call, Result result) {

    if (call == null) {
      return;
    }

    // Arguments must be the key as a String. An empty key replies null.
    String key = (String)call.arguments;
    if ( TextUtils.isEmpty(key) ) {
      if (result != null) {
        result.success(null);
      }
      return;
    }

    if (result == null) {
      return;
    }

    // String.valueOf turns a missing (null) value into the four-character string "null", not a
    // Dart null.
    Object value = RemoteConfigManager.getInstance().fastFetchRemoteConfig(key);
    try{
      result.success(String.valueOf(value));
    }catch (Exception ex){
      result.success(null);
    }

  }



  /**
   * 同步获取所有远端变量，返回 JSON 字符串
   */

  private void fastFetchRemoteConfigAll (MethodCall call, Result result) {

    if (call == null) {
      return;
    }

    // A null snapshot is sent as the string "{}".
    JSONObject value = RemoteConfigManager.getInstance().fastFetchRemoteConfig();
    if (result == null) {
      return;
    }

    result.success(value == null ? new JSONObject().toString() : value.toString());

  }


  /**
   * 异步获取远端变量值，结果通过 channel 回传
   *
   * @param call 远端变量的 key
   */
  private void asyncFetchRemoteConfig(MethodCall call, Result result) {
    if (call == null) {
      return;
    }
    String key = (String)call.arguments;
    // An empty or null key skips the fetch, but the call is still answered with null below.
    if (!TextUtils.isEmpty(key) ) {
      OnRemoteConfigReceivedData callback = new OnRemoteConfigReceivedData() {
        @Override
        public void onResult(Object data) {
          try{
            String value = String.valueOf(data);
            // The SDK callback may run on any thread, while MethodChannel.invokeMethod must run on
            // the main thread, so the push is posted to the main looper as {"result": value}.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (channel != null) {
                  Map<String,Object> resultMap = new HashMap();
                  resultMap.put("result", value);
                  channel.invokeMethod(ON_REMOTE_CONFIG_RECEIVED_DATANAME, resultMap);
                }
              }
            });

          }catch (Exception ex){
            android.util.Log.e(TAG,"ignored Exception:" + ex.getMessage());
          }
        }
      };
      RemoteConfigManager.getInstance().asyncFetchRemoteConfig(key, callback);
    }

    if (result != null) {
      // Replies null right away; the fetched value arrives later through
      // ON_REMOTE_CONFIG_RECEIVED_DATANAME.
      result.success(null);
    }

  }



  /**
   * 异步获取所有远端变量，结果通过 channel 回传
   */
  private void asyncFetchRemoteConfigAll(MethodCall call, Result result) {
    if (call == null) {
      return;
    }

    OnRemoteConfigReceivedGenericsData<JSONObject> callback = new OnRemoteConfigReceivedGenericsData<JSONObject>() {
      @Override
      public void onResult(final JSONObject data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (channel != null) {
              Map<String,Object> resultMap = new HashMap();
              // A null result is pushed as "{}", the same convention as fastFetchRemoteConfigAll.
              resultMap.put("result", data == null ? new JSONObject().toString() : data.toString());
              channel.invokeMethod(ON_REMOTE_CONFIG_RECEIVED_ALL_DATANAME, resultMap);
            }
          }
        });


      }
    };
    RemoteConfigManager.getInstance().asyncFetchRemoteConfig(callback);

    if (result != null) {
      result.success(null);
    }
  }


  /**
   * 设置远端变量的默认值
   *
   * @param call 默认值的 JSON 数组字符串
   */
  private void setRemoteDefaultConfig(MethodCall call, Result result){

    if (call == null) {
      return;
    }

    // The argument must be a JSON array string; a parse or SDK failure is ignored, and the call is
    // still answered with null.
    String jsonString = (String)call.arguments;
    try {
      JSONArray jsonArray = new JSONArray(jsonString);
      RemoteConfigManager.getInstance().setRemoteDefaultConfig(jsonArray);
    }catch (Exception ex) {

    }

    if (result != null) {
      result.success(null);
    }

  }

/// ----------------- Flutter To Native ----------------- Finish //








}
