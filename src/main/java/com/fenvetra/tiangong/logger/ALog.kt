package com.fenvetra.tiangong.logger

import android.util.Log

/**
 * App log of the tiangong classes (push service, attribution, start page), written to logcat.
 * print uses the shared "ALog" tag.
 */
object ALog {
    private const val TAG = "ALog"

    fun print(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
