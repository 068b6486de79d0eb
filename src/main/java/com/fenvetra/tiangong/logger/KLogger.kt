/*
 * Wraps the Logger library in a singleton whose init registers a pretty-printing console adapter
 * and a disk adapter. Both adapters override isLoggable to return false, so neither writes the
 * messages routed to them. Each level has two overloads: one takes format arguments as varargs and
 * one takes a single list. Every call sets a one-call tag with Logger.t and then logs, and any
 * Exception is swallowed so logging never throws into the caller.
 */
package com.fenvetra.tiangong.logger

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object KLogger {
    /**
     * Runs once, on the first access to KLogger, so the adapters are registered before any log
     * call goes through.
     */
    init {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .build();
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        Logger.addLogAdapter(object : DiskLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    /**
     * Verbose
     */
    fun v(msg: String, vararg params: String, tag: String? = null) {
        // Because params is a vararg declared before tag, a tag has to be passed by name, as in
        // v("x=%s", "1", tag = "Net"). A bad format, such as a %d given a String, throws inside
        // the try and is dropped silently.
        try {
            Logger
                .t(tag)
                .v(msg, *params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Verbose
     */
    fun v(msg: String, tag: String? = null, params: List<String>?) {
        // The list reaches Logger as one format argument rather than being spread out, so d("ids
        // %s", params = listOf("a", "b")) formats as "ids [a, b]", and a null list prints "null".
        try {
            Logger
                .t(tag)
                .v(msg, params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Debug
     */
    fun d(msg: String, vararg params: String, tag: String? = null) {
        try {
            Logger
                .t(tag)
                .d(msg, *params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Debug
     */
    fun d(msg: String, tag: String? = null, params: List<String>?) {
        try {
            Logger
                .t(tag)
                .d(msg, params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Info
     */
    fun i(msg: String, vararg params: String, tag: String? = null) {
        try {
            Logger
                .t(tag)
                .i(msg, *params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Info
     */
    fun i(msg: String, tag: String? = null, params: List<String>?) {
        try {
            Logger
                .t(tag)
                .i(msg, params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Error
     */
    fun e(msg: String, vararg params: String, tag: String? = null, e: Throwable? = null) {
        // The throwable, which may be null, is passed ahead of the message, as Logger.e expects.
        try {
            Logger
                .t(tag)
                .e(e, msg, *params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * Error
     */
    fun e(msg: String, tag: String? = null, e: Throwable? = null, params: List<String>?) {
        try {
            Logger
                .t(tag)
                .e(e, msg, params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * wtf
     */
    fun wtf(msg: String, vararg params: String, tag: String? = null) {
        try {
            Logger
                .t(tag)
                .wtf(msg, *params)
        } catch (ex: java.lang.Exception) { }
    }

    /**
     * wtf
     */
    fun wtf(msg: String, tag: String? = null, params: List<String>?) {
        try {
            Logger
                .t(tag)
                .wtf(msg, params)
        } catch (ex: java.lang.Exception) { }
    }
}
