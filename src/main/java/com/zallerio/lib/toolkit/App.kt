/*
 * A singleton that finds the running Application once, on first access, by reflection. It tries
 * AppGlobals.getInitialApplication and then ActivityThread.currentApplication, and throws
 * IllegalStateException if both give null. Each reflection failure is logged through LogRegistry.
 */
package com.zallerio.lib.toolkit

import android.annotation.SuppressLint
import android.app.Application

import app.landemex.LogRegistry

import marker.GeneratedServiceMarker

@GeneratedServiceMarker
object App {
    @GeneratedServiceMarker
    @JvmField
    val app: Application = getApplication()

    @SuppressLint("PrivateApi")
    private fun getApplication(): Application {
        return getCurrentApplicationFromAppGlobal()
            ?: getCurrentApplicationFromActivityThread()
            ?: throw IllegalStateException("Failed to get current Application.")
    }

    private fun getCurrentApplicationFromAppGlobal(): Application? {
        return try {
            // invoke(null) calls the static method. The safe cast yields null for a
            // non-Application result, which sends the lookup to the fallback.
            Class.forName("android.app.AppGlobals")
                .getMethod("getInitialApplication")
                .invoke(null) as? Application
        } catch (e: Exception) {
            loge("Failed to get current application from AppGlobals.", e)
            // Returning null instead of rethrowing lets the elvis chain try the next source.
            null
        }
    }

    private fun getCurrentApplicationFromActivityThread(): Application? {
        return try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as? Application
        } catch (e: Exception) {
            loge("Failed to get current application from ActivityThread.", e)
            null
        }
    }

    // Forwards the error to every registered logger while logging is enabled.
    private fun loge(message: String, throwable: Throwable) {
        val registry = LogRegistry
        if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
            for (logger in registry.loggers) {
                logger.e("App.INSTANCE", message, throwable)
            }
        }
    }
}
