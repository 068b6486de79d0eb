/*
 * Copies the query parameters of a URL string into a name-to-value map, logging any parse failure
 * and returning whatever was collected.
 */
package com.altavik.webview.utils

import android.net.Uri
import android.util.Log

class UriUtils {

    companion object {
        const val TAG = "web_UriUtils"

        /**
         * 解析 URI 中的查询参数。
         */
        fun getParameters(url: String?): HashMap<String, String?> {
            val params: HashMap<String, String?> = hashMapOf()
            try {
                val uri = Uri.parse(url)
                // A repeated name keeps only its first value, because getQueryParameter returns
                // the first match.
                uri.queryParameterNames.forEach { name ->
                    params[name] = uri.getQueryParameter(name)
                }
            } catch (e: Exception) {
                Log.e(TAG, "getParameters error", e)
            }
            return params
        }
    }
}
