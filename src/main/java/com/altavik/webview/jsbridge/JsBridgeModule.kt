/*
 * Scans one class once, at construction, for methods carrying JsBridgeFunction, and indexes them
 * by annotation name. JsBridgeManager then lists and looks up these methods through this index.
 */
package com.altavik.webview.jsbridge

import java.lang.reflect.Method

class JsBridgeModule(private val clazz: Class<*>) {

    private val functions = HashMap<String, Method>()

    init {
        loadJsBridgeMethods()
    }
    private fun loadJsBridgeMethods() {
        // declaredMethods covers only methods declared on this class, not inherited ones; a
        // repeated methodName keeps whichever method is seen last.
        clazz.declaredMethods.forEach {
            it.getAnnotation(JsBridgeFunction::class.java)?.let { annotation ->
                functions[annotation.methodName] = it
            }
        }
    }

    internal fun allJsBridgeMethods(): Set<String> {
        return functions.keys
    }

    internal fun getJsBridgeImpl(name: String): Method? {
        return functions[name]
    }

    internal fun getJsBridgeClass(module: String): Class<*> {
        return clazz
    }

}
