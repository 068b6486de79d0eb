/*
 * Lets page scripts written for flutter_inappwebview's callHandler reach native code. shimScript
 * replaces window.flutter_inappwebview with an object that turns each call into a JSON payload. It
 * passes that payload synchronously to nativeCallback on window.AltavikJsBridge and resolves the
 * promise with the parsed reply. nativeCallback checks the action against the keys of the
 * JsonEventStore fetched at call time. It posts accepted payloads to the main thread and answers
 * at once with a code 0 or -1 JSON string.
 */
package com.altavik.core.web

import android.webkit.JavascriptInterface
import org.json.JSONObject
import app.storage2.JsonEventStore

// 目的：封装 JS 与 Native 之间的消息桥接逻辑。
// 功能：提供 shim 脚本与 nativeCallback 入口，并将动作回传到主线程。
internal class JsBridge(
  private val postToMain: (Runnable) -> Unit,
  private val handlerProvider: () -> JsonEventStore?,
) {
  /**
   * normalizePayload example: callHandler('iframeScroll', 120) sends {value:120, scrollTop:120,
   * action:'iframeScroll'}; an object argument is copied and gets action=name only if it has none,
   * while 'nativeCallback' calls keep whatever action they carry.
   */
  companion object {
    // 目的：在 JS 端兼容 flutter_inappwebview 接口。
    // 功能：将 callHandler 调用转换为原生桥的 nativeCallback 调用。
    val shimScript = """
      (function() {
        if (window.flutter_inappwebview && window.flutter_inappwebview._altavikShim) return;
        function normalizePayload(name, arg) {
          var payload;
          if (arg && typeof arg === 'object' && !Array.isArray(arg)) {
            payload = Object.assign({}, arg);
          } else {
            payload = { value: arg };
            if (name === 'iframeScroll') {
              payload.scrollTop = Number(arg) || 0;
            }
          }
          if (name !== 'nativeCallback' && !payload.action) {
            payload.action = name;
          }
          return payload;
        }
        window.flutter_inappwebview = {
          _altavikShim: true,
          callHandler: function(name) {
            var arg = arguments.length > 1 ? arguments[1] : {};
            if (window.AltavikJsBridge) {
              var resp = window.AltavikJsBridge.nativeCallback(JSON.stringify(normalizePayload(name, arg)));
              try { return Promise.resolve(JSON.parse(resp)); } catch (e) { return Promise.resolve({}); }
            }
            return Promise.resolve({});
          }
        };
      })();
    """.trimIndent()
  }

  // 目的：给出统一的错误信息格式。
  // 功能：返回 code=-1 的 JSON 字符串用于 JS 端判断。
  private fun errorJson(message: String): String {
    return "{\"code\":-1,\"message\":\"$message\"}"
  }

  @JavascriptInterface
  // 目的：接收 JS 回调请求并转发到主线程处理。
  // 功能：验证 action 合法性后异步交给处理器。
  fun nativeCallback(payload: String?): String {
    // A null or malformed payload gives invalid_args.
    val json = runCatching { JSONObject(payload ?: "") }.getOrNull()
      ?: return errorJson("invalid_args")
    // optString yields an empty string for a missing key, so an absent or empty action both give
    // missing_action.
    val action = json.optString("action")
    if (action.isEmpty()) {
      return errorJson("missing_action")
    }
    val handler = handlerProvider()
    // Only actions already present as keys in the current store are accepted; a null store rejects
    // everything as unsupported_action.
    if (handler == null || !handler.keys.contains(action)) {
      return errorJson("unsupported_action")
    }
    // JavascriptInterface methods run off the main thread, so the store update is posted; code 0
    // only means the update was queued.
    postToMain(Runnable { handler.put(action, json) })
    return "{\"code\":0,\"message\":\"success\"}"
  }
}
