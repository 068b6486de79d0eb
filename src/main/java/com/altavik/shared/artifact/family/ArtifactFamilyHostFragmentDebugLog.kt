/*
 * Forwards tag, message and the optional throwable unchanged to the logger's d.
 */
package com.altavik.shared.artifact.family

import logging.Logger

internal fun Logger.logDebug(tag: String, message: String, throwable: Throwable? = null) = d(tag, message, throwable)
