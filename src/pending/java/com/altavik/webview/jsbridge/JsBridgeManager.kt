/*
 * Keeps a registry of named bridge modules and turns a jsbridge URL into a reflective method call.
 * handleJsBridge reads the module, the method and a JSON arguments array from the URL.
 * mapArgumentToParam converts each argument to the matching parameter type. A fresh instance of
 * the module class is built around the fragment, and the method is invoked on it.
 * getJsBridgeModules supplies the module list that JsBridgeRegistry hands to the page.
 */
package com.altavik.webview.jsbridge

import android.util.Log
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altavik.webview.fragment.BaseWebFragment
import com.altavik.webview.utils.UriUtils
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.math.BigDecimal
import java.math.BigInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * 一个简单的jsBridge实现，核心是如下步骤
 *
 * 1. 模块加载：通过addJavascriptInterface把kotlin的功能模块提供给h5调用。实现在{@link JsBridgeRegistry}
 * 2. 指令接收: 监听WebViewClient中shouldOverrideUrlLoading，判断url是不是jsbridge发出的。实现在{@link com.altavik.webview.jsbridge.UrlLoadingOverrider}
 * 3. 指令处理与分发：根据jsbridge的参数，映射到指定的jsbridge function。
 *      如果有回调，实现在{@link JsHandlerCallback}。
 */

object JsBridgeManager {

    /**
     * Maps module name to its scanned class; a plain HashMap with no locking.
     */
    private val jsBridgeImps = HashMap<String, JsBridgeModule>()

    fun registerJsBridgeImpl(
        module: String,
        clazz: Class<*>
    ) {
        // Annotations are scanned here, at registration, and an existing module of the same name
        // is replaced.
        jsBridgeImps[module] = JsBridgeModule(clazz)
    }

    fun clearJsBridgeImpl() {
        jsBridgeImps.clear()
    }

    fun removeJsBridgeImpl(module: String) {
        jsBridgeImps.remove(module)
    }


    /**
     * Each entry becomes {"module": name, "methods": exposed names}; the names are the module's
     * live key set, not a copy.
     */
    fun getJsBridgeModules(): ArrayList<HashMap<String, Any>> {
        val allInterfaces = ArrayList<HashMap<String, Any>>()
        jsBridgeImps.forEach entry@{
            val allJsBridgeMethods = hashMapOf<String, Any>(
                "module" to it.key,
                "methods" to it.value.allJsBridgeMethods()
            )
            allInterfaces.add(allJsBridgeMethods)
        }
        return allInterfaces
    }

    fun handleJsBridge(url: String, webView: WebView, fragment: BaseWebFragment) {
        // Any missing part (parameters, module, method, registered module or function) makes the
        // call a silent no-op.
        val params = UriUtils.getParameters(url) ?: return
        val jsModule = params["module"] as? String ?: return
        val jsMethod = params["method"] as? String ?: return

        val module = jsBridgeImps[jsModule] ?: return
        val functionImp = module.getJsBridgeImpl(jsMethod) ?: return
        val clazz = module.getJsBridgeClass(jsModule)

        // Gson reads untyped JSON numbers as Double, so [1, "x"] arrives as 1.0 and "x"; a missing
        // arguments value yields an empty list.
        val jsArgs: ArrayList<Any> = Gson().fromJson<ArrayList<Any>>(params["arguments"] as? String,
            object : TypeToken<List<Any>>() {}.type
        ) ?: ArrayList()

        // count advances only when an argument is consumed, so parameters past the supplied
        // arguments get null: a (String, JsHandlerCallback) method called with ["a"] receives "a"
        // and null.
        var count = 0
        val mapped =
            functionImp.parameterTypes.map { param ->
                if (count > jsArgs.size - 1) {
                    null
                } else {
                    mapArgumentToParam(param, jsArgs[count++], webView)
                }
            }
        try {
            // A new instance is made for every call, so the module class needs a public
            // constructor taking BaseWebFragment; a missing constructor or any exception from the
            // method is logged here rather than thrown.
            val instance = clazz.getConstructor(BaseWebFragment::class.java).newInstance(fragment)
            functionImp.invoke(instance, *mapped.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("JsBridgeManager", "调用jsBridge方法失败", e)
        }
    }

    private fun mapArgumentToParam(parameter: Class<*>, argument: Any, webView: WebView): Any? {
        // Types not listed fall to a Gson round trip: the value is re-serialized and read back as
        // the parameter class, which is how maps and lists reach custom types.
        return when (parameter) {
            // Numbers arrive as Double, so a page value of 1 given to a String parameter becomes
            // "1.0".
            String::class.java -> argument.toString()
            Double::class.java -> argument.toString().toDoubleOrNull()
            Float::class.java -> argument.toString().toFloatOrNull()
            // Number arguments are truncated, so 3.7 becomes 3; other values are parsed from their
            // text and become null if unparsable.
            Long::class.java -> (argument as? Number)?.toLong() ?: argument.toString().toLongOrNull()
            Int::class.java -> (argument as? Number)?.toInt() ?: argument.toString().toIntOrNull()
            Short::class.java -> (argument as? Number)?.toInt()?.toShort() ?: argument.toString().toShortOrNull()
            Byte::class.java -> (argument as? Number)?.toInt()?.toByte() ?: argument.toString().toByteOrNull()
            BigDecimal::class.java -> argument.toString().toBigDecimalOrNull()
            BigInteger::class.java -> argument.toString().toBigIntegerOrNull()
            // Only the exact text "true" or "false" converts; anything else gives null.
            Boolean::class.java -> argument.toString().toBooleanStrictOrNull()
            @OptIn(ExperimentalUnsignedTypes::class)
            UByte::class.java -> argument.toString().toUByteOrNull()
            @OptIn(ExperimentalUnsignedTypes::class)
            UInt::class.java -> argument.toString().toUIntOrNull()
            @OptIn(ExperimentalUnsignedTypes::class)
            ULong::class.java -> argument.toString().toULongOrNull()
            @OptIn(ExperimentalUnsignedTypes::class)
            UShort::class.java -> argument.toString().toUShortOrNull()
            JSONObject::class.java -> JSONObject(argument.toString())
            JSONArray::class.java -> JSONArray(argument.toString())
            // The argument is taken as the page's callback id; the WebView is held weakly so a
            // pending callback does not keep it alive.
            JsHandlerCallback::class.java -> JsHandlerCallback(
                WeakReference(webView),
                argument.toString()
            )
            else -> Gson().fromJson(Gson().toJson(argument), parameter)
        }
    }
}
